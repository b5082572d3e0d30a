/*
 * Runs a caller-supplied ThreadListener on a fresh background thread, handing it the stored params
 * and handler. startICEThread interrupts any live previous thread before starting the next.
 * Interrupt only sets a flag, so the listener must check it to stop.
 */
package com.evmetix.parking.zhangzhou.http;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 线程类 handler
 * 
 * 
 */
public class HttpThread {
	private OnICEThread onICEThread;
	// 回调方法监听
	public ThreadListener mThreadListener = null;

	private Handler handler;
	
	private JSONObject params;

	public HttpThread() {
	}

	public HttpThread(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 用来向上提供回调方法
	 * 
	 * @param mThreadListener
	 */
	public void setThreadListener(ThreadListener mThreadListener) {
		this.mThreadListener = mThreadListener;
	}

	/**
	 * 
	 * @param params
	 *            参数，可以为空
	 */
	public void startICEThread(JSONObject params) {
		this.params = params;
		if (onICEThread != null) {
			if (onICEThread.isAlive()) {
				onICEThread.interrupt();
			}
		}
		onICEThread = new OnICEThread();
		onICEThread.start();
	}

	/**
	 * 停止线程
	 */
	public void stopICEThread() {
		if (onICEThread != null) {
			onICEThread.interrupt();
		}
	}
	public void endICEThread() {
		if (onICEThread != null) {
			onICEThread.interrupt();
		}
	}
	private class OnICEThread extends Thread {
		public OnICEThread() {
		}

		@Override
		public void run() {
			// params and mThreadListener are read when run starts, so a later startICEThread call
			// can replace the params seen by a thread that has not yet reached this line.
			if (mThreadListener != null) {
				// 调用回调方法
				mThreadListener.setRunOperation(params, handler);
			}
		}

	}

	/**
	 * 回调方法定义,用于监听线程回传数据
	 * 
	 * 
	 */
	public interface ThreadListener {
		public void setRunOperation(JSONObject params, Handler h);
	}
}
