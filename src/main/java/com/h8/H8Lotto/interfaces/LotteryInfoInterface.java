/*
 * Declares an observer pair for draw-result updates: a subject registers and removes observers and
 * signals new lottery draw information, which observers receive through the argument-free
 * updateLotteryInfo.
 */
package com.h8.H8Lotto.interfaces;

/**
 * 开奖信息更新接口类
 */
public class LotteryInfoInterface {

    public interface ILotteryObserver {
        void updateLotteryInfo();
    }

    public interface ILotterySubject {

        /**
         * 注册观察者追彩期数更新的用户接口
         *
         * @param ob 传入类型，观察者自身
         */
        void registerLotteryObserver(ILotteryObserver ob);

        /**
         * 移除已注册的观察者接口
         *
         * @param ob 传入类型，观察者自身
         */
        void removeLotteryObserver(ILotteryObserver ob);

        /**
         * 提醒观察者有新的开奖信息
         */
        void notifyLotteryObservers();

    }
}
