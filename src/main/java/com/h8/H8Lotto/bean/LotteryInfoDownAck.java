package com.h8.H8Lotto.bean;

/** 开奖号码请求应答 **/
public class LotteryInfoDownAck extends ResponeBean {

}
