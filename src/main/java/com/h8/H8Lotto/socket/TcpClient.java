/*
 * Builds a Netty 3 client over blocking sockets that exchanges newline-delimited UTF-8 text with
 * one server and reports connection changes and received lines to an ITcpReceiveListener. The
 * constructor starts connecting at once. Each new channel gets a pipeline that splits frames on
 * line endings, decodes and encodes strings, closes on long read silence, and ends in a
 * TcpClientHandler. That handler calls back into onStatusChange and onReceive, and onStatusChange
 * keeps the live channel that send uses. The HashedWheelTimer is shared with the handlers for read
 * timeouts and reconnect delays, and close stops it.
 */
package com.h8.H8Lotto.socket;

import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

/**
 * 创建网络链接Tcp链接，客户端和服务器链接
 * 
 */

public class TcpClient implements TcpClientHandler.ITcpHandlerListener {

	public final static String HEARTBEATREQUEST = "HEARTBEATREQUEST";
	public final static String HEARTBEATRESPONSE = "HEARTBEATRESPONSE";
	/**
	 * Upper bound for one frame, 2 MiB; the frame decoder raises an error for a longer line
	 * without a delimiter.
	 */
	public static final int BUFFER_SIZE = 1024 * 1024 * 2;
	/**
	 * ReadTimeoutHandler takes seconds, so 1000 seconds (16 min 40 s) without incoming data raises
	 * an exception. The handler then closes the channel, which triggers a reconnect.
	 */
	private static final int READ_TIMEOUT = 1000; /* second */
	/** 断线重连延时(秒)，供 TcpClientHandler 使用 */
	final static int RECONNECT_DELAY = 5;

	/**
	 * 接收Socket服务器返回消息监听
	 */
	public interface ITcpReceiveListener {
		 void onReceiveMsg(String msg);

		 void onStatusChange(boolean connected);
		 
		 void onSocketCreated(boolean connected);
	}

	private Channel mChannel = null;
	private ClientBootstrap mBootstrap;
	private Timer mTimer;

	private ITcpReceiveListener mReceiveListener;
	/**
	 * False until the first status callback, which is reported as socket creation rather than as a
	 * status change.
	 */
	private boolean mInitial = false;

	public TcpClient(String hostIP, int hostPort,
			ITcpReceiveListener receiveListener) {
		mReceiveListener = receiveListener;
		initialize(hostIP, hostPort);
	}

	private void initialize(String hostIP, int hostPort) {
		mTimer = new HashedWheelTimer();
		mBootstrap = new ClientBootstrap(new OioClientSocketChannelFactory(
				Executors.newCachedThreadPool()));
		mBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			// Runs for each new channel, including reconnects, so every connection gets its own
			// TcpClientHandler while sharing mBootstrap and mTimer.
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("frameDecoder",
						new DelimiterBasedFrameDecoder(BUFFER_SIZE,
								Delimiters.lineDelimiter()));
				pipeline.addLast("stringDecoder", new StringDecoder(
						Charset.forName("utf-8")));
				pipeline.addLast("stringEncoder", new StringEncoder(
						Charset.forName("utf-8")));
				pipeline.addLast("timehandler", new ReadTimeoutHandler(mTimer,
						READ_TIMEOUT));
				pipeline.addLast("handler", new TcpClientHandler(mBootstrap,
						mTimer, TcpClient.this));
				return pipeline;
			}
		});

		mBootstrap.setOption("remoteAddress", new InetSocketAddress(hostIP,
				hostPort));
		mBootstrap.setOption("tcpNoDelay", true);
		mBootstrap.setOption("keepAlive", true);

		// connect is called on a new thread, so the constructor returns without waiting on it; the
		// outcome arrives later through the handler callbacks.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mBootstrap.connect();
			}
		});
		t.start();
	}

	/**
	 * Returns null when no channel is connected, which SocketService reads as a quick failure.
	 * Otherwise the line is written with a CRLF ending so the peer can frame it.
	 */
	public ChannelFuture send(String message) {
		ChannelFuture f = null;
		if (mChannel != null) {
			Log.i("moss/socket","send msg: " + message);
			f = mChannel.write(message + "\r\n");
		}
		return f;
	}

	/**
	 * Stopping mTimer also halts the read timeout and any pending reconnect scheduled by the
	 * handler.
	 */
	public void close() {
		if (mChannel != null) {
			mChannel.close();
		}
		if (mTimer != null) {
			mTimer.stop();
		}
	}

	public class Heartbeat extends IdleStateAwareChannelHandler {
		@Override
		public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {
			if (e.getState() == IdleState.READER_IDLE) {
				e.getChannel().write(HEARTBEATREQUEST);
			} else if (e.getState() == IdleState.WRITER_IDLE) {
				e.getChannel().write(HEARTBEATREQUEST);
			}
		}
	}

	@Override
	public void onStatusChange(boolean connected, Channel channel) {
		this.mChannel = channel;
		if (!mInitial){
			mInitial = true;
			mReceiveListener.onSocketCreated(connected);
		}else{
			if (mChannel != null)
				mReceiveListener.onStatusChange(true);
			else
				mReceiveListener.onStatusChange(false);
		}
		
	}

	@Override
	public void onReceive(String msg) {
		mReceiveListener.onReceiveMsg(msg);
	}
}
