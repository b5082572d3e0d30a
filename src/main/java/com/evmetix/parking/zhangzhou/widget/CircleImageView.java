/*
 * ImageView that draws its image as a circle. On every onDraw it center-crops the bitmap to a
 * square, scales the square to the smaller side of the view, and masks it with a circle in an
 * offscreen ARGB bitmap before copying that bitmap to the canvas. When no drawable is set, it
 * decodes R.drawable.app_icon instead. isStroke optionally adds an outline circle drawn over the
 * image.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evmetix.parking.zhangzhou.R;

/**
 * 自绘圆形图片控件
 * 
 *
 */
public class CircleImageView extends ImageView {
	
	private Bitmap mBitmap;
	private Paint mPaint;
	private Matrix mMatrix;
	private Paint mStrokePaint;
	private int strokeWidth;

	
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CircleImageView(Context context) {
		this(context, null);
	}


	private void initView(){
		mPaint = new Paint();		
		mPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//获取此控件的尺寸
		int viewW = getWidth();
		int viewH = getHeight();
		// The drawable must be a BitmapDrawable; any other type throws ClassCastException at this
		// cast.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		Bitmap srcBitmap;
		if(bitmapDrawable==null){
			srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		}else{
			//获取图片资源图进行裁剪
			srcBitmap = bitmapDrawable.getBitmap();
		}
		
		
		// Center crop example: a 200x100 bitmap gives picMin 100 and a 100x100 crop starting at x
		// = 50, y = 0.
		int picW = srcBitmap.getWidth();
		int picH = srcBitmap.getHeight();
		//首先创建正方形的裁剪框（如果是长方形则会裁剪）
		int picMin = picW > picH ? picH : picW;
		//按照裁剪框的框框裁剪  以（picW - picMin) / 2和（picH - picMin) / 2为起点，裁剪一个尺寸为picMin*picMin的区域
		srcBitmap = Bitmap.createBitmap(srcBitmap, (picW-picMin)/2 , (picH-picMin)/2, picMin, picMin);
		
		//确定裁剪出的图（最小）与显示控件（view）的关系
		int min = viewW <= viewH ? viewW : viewH;
		// Continuing the example, a 120x80 view gives min 80, radius 40 and scale 80 / 100 = 0.8,
		// so the crop becomes 80x80.
		int radius = min/2;
		mMatrix = new Matrix();
		float scale = (float)min/(float)picMin;
		//设置宽高的等缩放大小
		mMatrix.postScale(scale, scale);
		//将裁剪后的正方形图根据此mMatrix矩阵宽高进行缩放操作
		srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, picMin, picMin, mMatrix, false);
		
		// mBitmap is reassigned on every draw; onDetachedFromWindow recycles only the one held at
		// that moment.
		mBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(mBitmap);
		canvas2.drawCircle(radius, radius, radius, mPaint);  
		// The circle is drawn first in normal mode; SRC_ATOP then keeps image pixels only where
		// the circle already has alpha, leaving the corners transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)); 
		// 裁剪图从图层左上角开始作图，缩放将裁剪后的图作上圆裁剪
		canvas2.drawBitmap(srcBitmap, 0, 0, mPaint);  
		//真正承载控件的canvas绘制作图
		canvas.drawBitmap(mBitmap, 0, 0, null);
		// Clearing the mode keeps the shared paint normal for the circle on the next draw.
		mPaint.setXfermode(null);
		// createBitmap can return its source unchanged, so the identity check keeps the drawable's
		// own bitmap from being recycled while the scaled copy is freed.
		if (bitmapDrawable == null || srcBitmap != bitmapDrawable.getBitmap()) {
			srcBitmap.recycle();
		}
		if (mStrokePaint != null) {
			
			// The stroke is centered on the circle's edge, so half of strokeWidth falls outside
			// the radius and can be clipped at the view bounds.
			canvas.drawCircle(radius, radius, radius, mStrokePaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}
	
	/**
	 * 是否需要描边
	 * @param is
	 */
	public void isStroke(boolean is, int width){
		// Passing false leaves any earlier stroke paint in place.
		if(is){
			mStrokePaint = new Paint();
			mStrokePaint.setColor(getResources().getColor(R.color.blue_glory));
			mStrokePaint.setStyle(Paint.Style.STROKE);
			// 宽度
			mStrokePaint.setStrokeWidth(width);
			mStrokePaint.setAntiAlias(true);
			strokeWidth = width;
			invalidate();
		}
		return;
	}
}
