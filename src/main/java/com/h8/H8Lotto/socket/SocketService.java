/*
 * Wraps one TcpClient behind a process-wide singleton that turns Java objects into JSON requests
 * and routes replies back to callers on the Android main thread. Network, timer and receive events
 * arrive on background threads and are posted to mHandler, so the listener callbacks it makes run
 * on the main looper. Outgoing objects are serialized with Gson and wrapped under their simple
 * class name. Incoming lines are parsed as JSON and go first to a topic handler added with
 * registerHandler, otherwise to the request listener whose key matches the reply's seq field.
 * getService(Context) must run before the no-argument getService or createConnector, since it
 * loads the server address from resources.
 */
package com.h8.H8Lotto.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.h8.H8Lotto.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SocketService说明： 对外封装service 接口
 * 
 */
public final class SocketService {
	// 请求超时时间(秒)
	private static final int TIME_OUT = 20;
	// 单例实例
	private static SocketService uniqueInstance = null;

	// Handler 消息类型
	protected static final int MSG_TIMEOUT = 0;
	protected static final int MSG_RECEIVE = 1;
	protected static final int MSG_RECONNECT = 2;
	protected static final int MSG_CREATED = 3;
	protected static final int MSG_STATUS_CHANGE = 4;

	/**
	 * Host and port are reloaded from string resources on every getService(Context) call and read
	 * by createConnector when it builds a client.
	 */
	public static int mServerPort = 0;
	private static String mServerIp;

	private boolean isConnected;

	public interface IConnectListener {
		void OnResult(boolean bState);
	}

	private IConnectListener mConnectListener;

	/**
	 * The address is refreshed before the null check, so a later call still updates host and port
	 * for the next createConnector. The double-checked lock keeps concurrent first calls to one
	 * instance.
	 */
	public static SocketService getService(Context activity) {
		mServerIp = activity.getString(R.string.socket_server_host_ip);
		mServerPort = Integer.valueOf(activity.getString(R.string.socket_server_host_port));
		if (uniqueInstance == null)
			synchronized (SocketService.class) {
				if (uniqueInstance == null)
					uniqueInstance = new SocketService();
			}
		return uniqueInstance;
	}

	/**
	 * Returns null until getService(Context) has created the instance.
	 */
	public static SocketService getService() {
		return uniqueInstance;
	}

	private SocketService() {
		super();
	}

	public void freeService() {
		mTcpClient.close();
	}

	// 请求响应接口
	public interface IRequestListener {
		void OnResult(String strMsg);
	}

	public interface IHandlerListener {
		void OnResult(String strMsg);
	}

	// TCP 连接
	private static TcpClient mTcpClient;

	/**
	 * Replaces any existing client. The old one is detached first so sends go to the new client,
	 * and it is closed on a separate thread so the caller does not wait on closing. The new
	 * TcpClient starts connecting in its constructor, and its callbacks only post messages to
	 * mHandler, which later reports the first connect outcome to listener.
	 */
	public void createConnector(IConnectListener listener) {
		mConnectListener = listener;
		if (mTcpClient != null) {
			final TcpClient tcpClient = mTcpClient;
			mTcpClient = null;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					tcpClient.close();
				}
			});
			t.start();
		}
		mTcpClient = new TcpClient(mServerIp, mServerPort,
			new TcpClient.ITcpReceiveListener() {

				@Override
				public void onReceiveMsg(String msg) {
					Message activityMsg = Message.obtain(mHandler, MSG_RECEIVE);
					activityMsg.obj = msg;
					activityMsg.sendToTarget();

					/** LoginAck 消息后添加延时 */
					if (msg.contains("LoginAck")) {
						// Blocks the thread delivering received frames for 3 seconds after any
						// frame containing LoginAck, so following frames reach mHandler no sooner
						// than that. The LoginAck message itself was already posted just above.
						SystemClock.sleep(3000);
					}
				}

				@Override
				public void onSocketCreated(boolean created) {
					Message activityMsg = Message.obtain(mHandler,
						MSG_CREATED);
					activityMsg.obj = created;
					activityMsg.sendToTarget();
				}

				@Override
				public void onStatusChange(boolean connected) {
					Message activityMsg = Message.obtain(mHandler,
						MSG_STATUS_CHANGE);
					activityMsg.obj = connected;
					activityMsg.sendToTarget();
				}
			});
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void destoryConnector() {
		if (mTcpClient != null) {
			final TcpClient tcpClient = mTcpClient;
			mTcpClient = null;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					tcpClient.close();
				}
			});
			t.start();
		}
	}

	private int mSequence = 1;
	private SparseArray<IRequestListener> mRequestMap = new SparseArray<IRequestListener>();
	private HashMap<String, IHandlerListener> mHandlerMap = new HashMap<String, IHandlerListener>();

	public void registerHandler(String topic, IHandlerListener listener) {
		mHandlerMap.put(topic, listener);
	}

	/**
	 * The sequence still advances so it stays in step with the listener variant, but no listener
	 * or timeout is registered.
	 */
	public void request(Object msg) {
		String message = "";
		try {
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(msg);
			message = insertJsonRootKey(json, msg.getClass().getSimpleName());
		} catch (Exception e) {
		}
		mSequence++;
		mTcpClient.send(message);

	}

	/**
	 * Stores listener under the current sequence and arms a timeout. Whichever of the reply or the
	 * timeout reaches mHandler first removes the entry, so the other finds nothing and the
	 * listener is called once; a timeout calls it with null. Replies are matched by their own seq
	 * field: this method does not write the sequence into the message, and getSequence exposes the
	 * value the next request will use.
	 */
	public void request(Object msg, IRequestListener listener) {
		String message = "";
		try {
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(msg);
			message = insertJsonRootKey(json, msg.getClass().getSimpleName());
		} catch (Exception e) {
		}
		final int sequence = mSequence;
		mRequestMap.put(sequence, listener);
		mSequence++;

		ChannelFuture f = mTcpClient.send(message);
		int time = TIME_OUT;
		// A null future means the client had no channel, so the timeout shrinks to 1 second and
		// the listener gets null quickly instead of after 20.
		if (f == null) {
			time = 1;
		}
		mTimer.newTimeout(new TimerTask() {
			public void run(Timeout timeout) throws Exception {
				Message msg = Message.obtain(mHandler, MSG_TIMEOUT);
				msg.arg1 = sequence;
				msg.sendToTarget();
			}
		}, time, TimeUnit.SECONDS);

	}

	/**
	 * Shared timer thread for request timeouts; its tasks only post MSG_TIMEOUT, leaving the map
	 * work to the main thread.
	 */
	final Timer mTimer = new HashedWheelTimer();

	
	/**
	 * For example, a LoginReq object serialized as {"a":1} becomes {"LoginReq":{"a":1}}, which is
	 * the key handleReceiveMsg-style routing relies on at the server side.
	 */
	private String insertJsonRootKey(String json, String rootKey) {
		return "{\"" + rootKey + "\":" + json + "}";
	}
	private boolean msgFlag = false;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMEOUT:
				IRequestListener listener = mRequestMap.get(msg.arg1);
				if (listener != null) {
					listener.OnResult(null);
				}
				mRequestMap.remove(msg.arg1);
				break;
			case MSG_RECEIVE:
				handleReceiveMsg((String) msg.obj);
				break;
			case MSG_CREATED:
				// The first connect result sets isConnected before the connect listener is told.
				isConnected = (Boolean) msg.obj;
				mConnectListener.OnResult((Boolean) msg.obj);
				break;
			case MSG_STATUS_CHANGE:
				// Later connection changes update isConnected; on reconnect an MSG_RECONNECT
				// message is posted back to this same handler.
				isConnected = (Boolean) msg.obj;
				if (isConnected) {
					msgFlag = false;
					Message activityMsg = Message.obtain(mHandler,
						MSG_RECONNECT);
					activityMsg.sendToTarget();
					 
				} else {
					if (!msgFlag) {
						msgFlag = true;
					}
				}
				
				break;
			}
		}
	};

	/**
	 * Topic handlers take priority: the first registered topic found as a top-level key gets that
	 * key's object and processing ends. When several topics match, HashMap iteration order decides
	 * which one wins.
	 */
	private void handleReceiveMsg(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			// 先分发给已注册的处理者，命中即返回
			Iterator<String> it = mHandlerMap.keySet().iterator();
			while (it.hasNext()) {
				String topic = it.next();
				if (json.has(topic)) {
					JSONObject dataJSONObject = json.getJSONObject(topic);
						mHandlerMap.get(topic).OnResult(
							dataJSONObject.toString());
					return;
				}
			}


			// 否则按 seq 回调对应的请求监听
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				int seq = json.getJSONObject(key).optInt("seq");
				IRequestListener listener = mRequestMap.get(seq);
				if (listener != null) {
					JSONObject dataJSONObject = json.getJSONObject(key);
					listener.OnResult(dataJSONObject.toString());
				}
				mRequestMap.remove(seq);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the key the next request will be stored under.
	 */
	public int getSequence() {
		return mSequence;
	}
}
