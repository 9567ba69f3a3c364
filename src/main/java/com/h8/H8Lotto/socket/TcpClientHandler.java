/*
 * Handles events for one connection: it forwards received lines and connection changes to an
 * ITcpHandlerListener, answers server heartbeats itself, and keeps the client reconnecting. Any
 * caught exception closes the channel. Every close reports disconnection and schedules
 * mBootstrap.connect on the shared timer after RECONNECT_DELAY seconds, which builds a fresh
 * pipeline and handler for the new attempt.
 */
package com.h8.H8Lotto.socket;

import android.util.Log;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;

/***
 * 说明 tcp链接的处理类
 * 
 */

public class TcpClientHandler extends SimpleChannelHandler {

	private final String TAG = "moss/socket";
	private final ClientBootstrap mBootstrap;
	private final Timer mTimer;
	/**
	 * Set on the first successful connect of this handler and reset to -1 after a
	 * ConnectException.
	 */
	private long mStartTime = -1;

	private ITcpHandlerListener mHandlerListener;

	/**
	 * 连接状态及消息回调
	 */
	public interface ITcpHandlerListener {
		 void onStatusChange(boolean connected, Channel channel);

		 void onReceive(String strMsg);
	}

	public TcpClientHandler(ClientBootstrap bootstrap, Timer timer,
			ITcpHandlerListener handlerListener) {
		mBootstrap = bootstrap;
		mTimer = timer;
		mHandlerListener = handlerListener;
	}

	/**
	 * Reads the address stored as a bootstrap option; it is used only in log text.
	 */
	InetSocketAddress getRemoteAddress() {
		return (InetSocketAddress) mBootstrap.getOption("remoteAddress");
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) {
		Log.w(TAG, "Disconnected from: " + getRemoteAddress());
		mHandlerListener.onStatusChange(false, null);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		Log.w(TAG, "Closed: " + getRemoteAddress());
		mHandlerListener.onStatusChange(false, null);

		Log.w(TAG, "Sleeping for: " + TcpClient.RECONNECT_DELAY + 's');

		// Each close schedules one connect attempt. A failed attempt closes again and schedules
		// the next, so retries repeat every 5 seconds until a connect succeeds or the timer is
		// stopped.
		mTimer.newTimeout(new TimerTask() {
			public void run(Timeout timeout) throws Exception {
				Log.w(TAG, "Reconnecting to: " + getRemoteAddress());
				mBootstrap.connect();
			}
		}, TcpClient.RECONNECT_DELAY, TimeUnit.SECONDS);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		if (mStartTime < 0) {
			mStartTime = System.currentTimeMillis();
		}
		mHandlerListener.onStatusChange(true, e.getChannel());
		Log.w(TAG, "Connected to: " + getRemoteAddress());
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

		String msg = (String) e.getMessage();
		// Long lines are logged in 4000-character slices. For example, 9000 characters gives
		// chunkCount 2 and slices [0,4000), [4000,8000), and then [8000,9000) from the last
		// branch.
		if (msg.length() > 4000) {
			Log.v(TAG, "sb.length = " + msg.length());
			int chunkCount = msg.length() / 4000; // integer division
			for (int i = 0; i <= chunkCount; i++) {
				int max = 4000 * (i + 1);
				if (max >= msg.length()) {
					Log.v(TAG, "chunk " + i + " of " + chunkCount + ":"
							+ msg.substring(4000 * i));
				} else {
					Log.v(TAG, "chunk " + i + " of " + chunkCount + ":"
							+ msg.substring(4000 * i, max));
				}
			}
		} else {
			Log.v(TAG, msg);
		}
		// The frame decoder has already stripped the line ending, so a bare heartbeat request
		// matches exactly; it is answered here and never forwarded.
		if (msg.equals(TcpClient.HEARTBEATREQUEST)) {
			Log.i("moss/socket","send msg: " + TcpClient.HEARTBEATRESPONSE);
			e.getChannel().write(TcpClient.HEARTBEATRESPONSE +'\n');
		} else {
            mHandlerListener.onReceive(msg);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		Throwable cause = e.getCause();
		if (cause instanceof ConnectException) {
			Log.e(TAG, "Failed to connect: " + cause.getMessage());
			mStartTime = -1;
		} else {
			Log.e(TAG, "Connect Exception: " + e.toString());
		}
		// Closing leads to channelClosed, which reports the loss and schedules the reconnect.
		ctx.getChannel().close();
	}
}
