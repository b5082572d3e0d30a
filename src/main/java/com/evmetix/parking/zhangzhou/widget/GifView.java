/*
 * Shows an animation from a raw resource. setMovieResource decodes it as a Movie, or falls back to
 * a static Bitmap when decoding fails or yields no size. onMeasure sizes the view from whichever
 * content exists. onLayout computes one scale and offset that fit and center that content within
 * the padding, and onDraw applies them. For a Movie, onDraw also advances the frame by elapsed
 * uptime and requests another frame while mVisible is true; the visibility callbacks update that
 * flag so the redraw loop stops while hidden and restarts through invalidate.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * @describe 播放raw目录下的GIF动画（android.graphics.Movie）；无法解码为动画时只显示第一帧
 */
public class GifView extends View {

	/** 动画时长为0时每轮的默认时长 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	private Movie mMovie;
	/** Movie不可用时显示的静态图 */
	private Bitmap mFrame;
	/**
	 * Uptime of the first drawn frame; 0 means not started, so the next onDraw sets it and
	 * playback starts from the beginning.
	 */
	private long mMovieStart;
	/**
	 * mScale, mLeft and mTop are computed in onLayout and used by onDraw for both the Movie and
	 * the Bitmap; they keep their old values until a layout runs with content present.
	 */
	private float mScale = 1f;
	private float mLeft;
	private float mTop;
	private boolean mVisible = true;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置并开始播放GIF资源（R.raw.xxx）
	 */
	public void setMovieResource(int movieResId) {
		// Clearing both fields first means a failed decode leaves neither the old movie nor the
		// old frame behind.
		mMovie = null;
		mFrame = null;
		mMovieStart = 0;
		mMovie = decodeMovie(movieResId);
		// A Movie with zero width or height is treated like a failed decode.
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			mMovie = null;
			try {
				// The static fallback may still be null, and then onDraw draws nothing.
				mFrame = BitmapFactory.decodeResource(getResources(), movieResId);
			} catch (RuntimeException e) {
				mFrame = null;
			}
		}
		// requestLayout comes first because the content size, and so the measured size and scale,
		// may have changed.
		requestLayout();
		invalidate();
	}

	private Movie decodeMovie(int movieResId) {
		InputStream is = null;
		try {
			is = getResources().openRawResource(movieResId);
			// decodeStream can also return null for data it cannot parse, which the caller handles
			// the same way as a thrown failure.
			return Movie.decodeStream(is);
		} catch (Throwable e) {
			// 部分环境没有Movie的本地实现，退回静态图
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private int contentWidth() {
		if (mMovie != null) {
			return mMovie.width();
		}
		return mFrame != null ? mFrame.getWidth() : 0;
	}

	private int contentHeight() {
		if (mMovie != null) {
			return mMovie.height();
		}
		return mFrame != null ? mFrame.getHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = contentWidth();
		int h = contentHeight();
		if (w <= 0 || h <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// resolveSize follows the parent's spec: under EXACTLY the spec size wins, under AT_MOST
		// the smaller of the two, otherwise the content size plus padding.
		int measuredWidth = resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int measuredHeight = resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = contentWidth();
		int h = contentHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		// 等比缩放到控件内并居中
		mScale = Math.min(1f * availW / w, 1f * availH / h);
		// Zero or negative available space would give a useless scale, so 1 is used instead.
		if (mScale <= 0) {
			mScale = 1f;
		}
		mLeft = getPaddingLeft() + (availW - w * mScale) / 2f;
		mTop = getPaddingTop() + (availH - h * mScale) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mMovie.duration();
			if (duration <= 0) {
				duration = DEFAULT_MOVIE_DURATION;
			}
			// The elapsed time modulo the duration loops the animation; with a 1000 ms GIF, 2350
			// ms after the start shows the frame at 350 ms, and the remainder is below duration,
			// so it fits in an int.
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			canvas.save();
			canvas.translate(mLeft, mTop);
			canvas.scale(mScale, mScale);
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
			if (mVisible) {
				// Asks for the next frame on the next animation tick; skipped while hidden so the
				// loop stops, and restarted by the invalidate in the visibility callbacks.
				postInvalidateOnAnimation();
			}
		} else if (mFrame != null) {
			canvas.save();
			canvas.translate(mLeft, mTop);
			canvas.scale(mScale, mScale);
			canvas.drawBitmap(mFrame, 0, 0, null);
			canvas.restore();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == View.VISIBLE;
		invalidate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// changedView可能是上层布局，以整体是否可见为准
		mVisible = isShown();
		invalidate();
	}
}
