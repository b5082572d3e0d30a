/*
 * TextView that counts down from mCountMillSecond in one-second steps, showing the remaining time
 * followed by "秒后重新获取". A Handler posts HANDLER_CLOCK every 1000 ms; each message subtracts 1000
 * and redraws the text. While time remains it reposts; at zero or below it calls the
 * TimeOutListener, re-enables the view and shows a finished label. start() runs on attach, so
 * setCountMillSecond should be called before the view is attached.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.TimeUtils;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 自制的订单超时控件，也可以用来作为不同活动界面的超时控件，传入超时时间即可（单位为毫秒）
 * 
 * 
 */
public class CountDownClock extends TextView {
	private Context mContext;
	/** 超时时间（毫秒） */
	private long mCountMillSecond;
	private TimeHandler mTimeHandler;
	private final static int HANDLER_CLOCK = 0;
	private String mTextInfo;
	private TimeOutListener mTimeOutListener;
	public CountDownClock(Context context) {
		super(context);
		mContext = context;
		mTimeHandler = new TimeHandler(this);
	}

	public CountDownClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTimeHandler = new TimeHandler(this);
	}
	
	/**
	 * 设置超时时长
	 * @param millSecond
	 */
	public void setCountMillSecond(long millSecond) {
		this.mCountMillSecond = millSecond;
	}
	
	/**
	 * 获取设置的超时时长
	 * @return
	 */
	public long getCountMillSecond(){
		return mCountMillSecond;
	}
	
	/**
	 * 暂停超时计时
	 * 暂停后需要手动调用{@link #start()}方法开始计时
	 */
	public void pause() {
		// Removing the pending message freezes the count at its current value, and start resumes
		// from there.
		if (mTimeHandler.hasMessages(HANDLER_CLOCK)) {
			mTimeHandler.removeMessages(HANDLER_CLOCK);
		}	
	}

	/**
	 * 开启计时
	 */
	public void start() {
		// The view is disabled while counting; the hasMessages check keeps repeated start calls
		// from running two message chains at double speed.
		setEnabled(false);
		if (!mTimeHandler.hasMessages(HANDLER_CLOCK)) {
			mTimeHandler.sendEmptyMessageDelayed(HANDLER_CLOCK, 1000);
		}
	}

	public void setTextInfo(String texInfo) {
		mTextInfo = texInfo;
		setText(texInfo);
	}

	@Override
	protected void onAttachedToWindow() {
		// Counting begins as soon as the view is attached, without an explicit start call.
		start();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@SuppressLint("HandlerLeak")
	private class TimeHandler extends Handler {
		private final WeakReference<CountDownClock> mTarget;
		
		@SuppressLint("HandlerLeak")
		TimeHandler(CountDownClock target) {
			mTarget = new WeakReference<CountDownClock>(target);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_CLOCK:
				CountDownClock target = mTarget.get();
				
				// Example: from 60000 ms the first tick, one second in, sets 59000 and shows that
				// value; the sixtieth tick reaches 0 and ends.
				target.setCountMillSecond(mCountMillSecond - 1000);
				target.setText(TimeUtils.getTimeFromSecond(mCountMillSecond)
						+ "秒后重新获取");
				target.setBackgroundResource(R.drawable.shape_my_collection);
				// A value that is not a multiple of 1000, e.g. 2500, goes 1500, 500, -500 and ends
				// on the third tick.
				if (mCountMillSecond <= 0) {
					if(mTimeOutListener!=null){
						mTimeOutListener.timeOut();
					}
					setEnabled(true);
					// 结束后的状态显示
					if (StringUtils.isEmpty(mTextInfo)) {
						// With no text set through setTextInfo, the finished state shows this
						// default label in blue; otherwise it shows that text in gray on the gray
						// background.
						setText("获取验证码");
						setTextColor(CountDownClock.this.getResources().getColor(R.color.parking_blue));
						setBackgroundResource(R.drawable.shape_my_collection);
					} else {
						setText(mTextInfo);
						setTextColor(CountDownClock.this.getResources().getColor(R.color.parking_gray));
						setBackgroundResource(R.drawable.shape_login_get_code_gray);
						
					}
				} else {
					// Reposting only while time remains lets the chain stop by itself after the
					// timeout.
					mTimeHandler.sendEmptyMessageDelayed(HANDLER_CLOCK, 1000);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 超时事件调用	
	 * @param timeOutListener
	 */
	public void  setTimeOutListener(TimeOutListener timeOutListener){
		this.mTimeOutListener = timeOutListener;
	}
	public interface TimeOutListener{
		/**
		 * 超时事件调用	
		 */
		public void timeOut();
	}

}
