/*
 * Draws a vertical picker from an AbstractWheelTextAdapter by measuring each item view against an
 * offscreen FrameLayout and drawing it straight onto the canvas around the center row. Position is
 * currentItem plus a pixel scrollingOffset; drags feed doScroll directly, while flings and taps
 * drive a Scroller whose frames scrollRunnable turns into doScroll deltas. Scrolls end in justify,
 * which animates the offset back to 0 through justifyRunnable and then calls finishScrolling, so
 * listeners see one start and one finish per scroll session. Cached item views and height are
 * dropped when the data or the width changes.
 */
package com.evmetix.parking.zhangzhou.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evmetix.parking.zhangzhou.widget.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 竖直滚轮：中间一行是当前项，上下各显示若干项；手指拖动或快速滑动切换，停下时对齐到最近一项
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;
	/** 上下淡出的最小透明度 */
	private static final float MIN_ALPHA = 0.3f;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	/** 内容相对当前项的偏移（像素），正数表示向下拖动 */
	private int scrollingOffset = 0;
	/**
	 * True from the first scroll, fling or tap-scroll until finishScrolling; guards the listener
	 * calls so each fires once per session.
	 */
	private boolean isScrollingPerformed = false;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y already applied; each frame applies only the difference, and it is reset to 0
	 * before every new scroll because each one starts at Y 0.
	 */
	private int lastScrollY;

	/** 已生成的每项视图 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/** 测量和绘制项视图用的容器（不显示） */
	private FrameLayout itemParent;
	/**
	 * 0 means unknown; set from item 0's measured height and cleared together with the view cache.
	 */
	private int itemHeight = 0;

	private Paint linePaint;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Adapter changes drop the cache and pull currentItem back into range through invalidateItems.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		itemParent = new FrameLayout(context);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
	}

	/**
	 * Unregisters from the previous adapter so its changes stop reaching this wheel, then resets
	 * to item 0 with no offset.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = 0;
		scrollingOffset = 0;
		invalidateItems();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		// Zero or negative counts become 1; layout is requested because the measured height is
		// item height times this count.
		visibleItems = count > 0 ? count : 1;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；循环滚轮时超出范围的下标取模，否则限制在范围内
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With 5 items, a cyclic wheel turns -1 into 4 and 7 into 2, while a non-cyclic one clamps
		// 7 to 4; an empty adapter leaves the state untouched.
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void invalidateItems() {
		itemViews.clear();
		itemHeight = 0;
		int count = getItemsCount();
		// After the data shrank, e.g. item 6 with now 4 items becomes 2 when cyclic and 3
		// otherwise.
		if (count > 0 && currentItem >= count) {
			currentItem = isCyclic ? currentItem % count : count - 1;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 取第index项的视图，并按控件宽度测量、布局
	 */
	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItemView(index, null, itemParent);
			if (view == null) {
				return null;
			}
			itemViews.put(index, view);
		}
		// Items are measured to the content width exactly, and again whenever that width changes
		// or the view asks for layout; before any width exists the width is unspecified. Height is
		// unspecified unless the layout params give a fixed positive height.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (view.getMeasuredWidth() != width || view.isLayoutRequested()) {
			int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}
			view.measure(widthSpec, heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// Falls back in order to item 0's measured height (cached), this view's height divided by
		// visibleItems, e.g. 250 / 5 = 50 (not cached), then 40dp before any layout.
		if (getItemsCount() > 0) {
			View view = getItemView(0);
			if (view != null && view.getMeasuredHeight() > 0) {
				itemHeight = view.getMeasuredHeight();
				return itemHeight;
			}
		}
		if (getHeight() > 0) {
			return Math.max(1, getHeight() / visibleItems);
		}
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		// Without an exact width, the widest item plus padding is used, capped by an AT_MOST
		// limit.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int maxWidth = 0;
			for (int i = 0; i < getItemsCount(); i++) {
				View view = getItemView(i);
				if (view != null) {
					maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
				}
			}
			width = maxWidth + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		// Item height 50, 5 visible items and 10px padding on each side give 270 before
		// resolveSize applies the parent's limits.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// 宽度变化后重新测量各项
			itemViews.clear();
			itemHeight = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemH = getItemHeight();
		int contentTop = getPaddingTop();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Top of the center row; item i is drawn i rows away from it, shifted by scrollingOffset.
		float centerTop = contentTop + (contentHeight - itemH) / 2f;
		if (count > 0) {
			// One extra row past each visible half, e.g. 5 visible items give half 3 and rows
			// -3..3, so rows sliding in at the edges are drawn; the clip hides what falls outside
			// the padding.
			int half = visibleItems / 2 + 1;
			canvas.save();
			canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				View view = getItemView(index);
				if (view == null) {
					continue;
				}
				float top = centerTop + i * itemH + scrollingOffset;
				// 离中间越远越淡
				float distance = Math.abs(top - centerTop) / (itemH * (half + 0.5f));
				// Distance is normalized by half + 0.5 rows: with itemH 50 and half 3, row 1 at
				// rest gives 50/175 ≈ 0.29 and alpha 182, while row 3 gives 0.86 and is floored at
				// MIN_ALPHA, alpha 76.
				int alpha = (int) (255 * Math.max(MIN_ALPHA, 1f - distance));
				canvas.save();
				canvas.translate(getPaddingLeft(), top);
				// Layer bounds are in translated space, so the item's own size at the row origin;
				// the two restores below undo this layer and the translate, and the one after the
				// loop undoes the clip.
				canvas.saveLayerAlpha(0, 0, view.getWidth(), view.getHeight(), alpha);
				view.draw(canvas);
				canvas.restore();
				canvas.restore();
			}
			canvas.restore();
		}
		// 当前项上下的分隔线
		canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
		canvas.drawLine(getPaddingLeft(), centerTop + itemH, getWidth() - getPaddingRight(), centerTop + itemH, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so the wheel keeps receiving the rest of the gesture; when disabled
		// or empty it swallows touches without moving.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 滚动时不让外层控件抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// A release the detector did not consume as a fling or tap ends a drag, so the wheel snaps
		// to the nearest item.
		if (!handled && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			if (isScrollingPerformed) {
				justify();
			}
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				// A touch during a running animation stops it where it is so the finger takes
				// over.
				scroller.forceFinished(true);
				removeCallbacks(scrollRunnable);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is positive when the finger moves up, so it is negated to make the content
			// follow the finger.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			int maxY = Integer.MAX_VALUE;
			// Starts at Y 0 with bounds of plus and minus Integer.MAX_VALUE so only the velocity
			// limits travel; scrollRunnable stops early at a non-cyclic end.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			postOnAnimation(scrollRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点中上方或下方的项时滚到该项
			int itemH = getItemHeight();
			float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
			// Center 135, itemH 50 and a tap at y 240 give (240 - 135) / 50 = 2.1, rounded to 2;
			// scrolling -100px then moves two items forward, selecting the row tapped below.
			int items = Math.round((e.getY() - center) / itemH);
			if (items != 0) {
				startScrolling();
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, -items * itemH, JUSTIFY_DURATION);
				postOnAnimation(scrollRunnable);
			} else if (isScrollingPerformed) {
				justify();
			}
			return true;
		}
	};

	/** 推进fling或对齐动画 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 非循环滚轮到头后不再继续
			if (more && Math.abs(currY - scroller.getFinalY()) > 0 && !isAtEdge(delta)) {
				postOnAnimation(this);
			} else {
				scroller.forceFinished(true);
				justify();
			}
		}
	};

	private boolean isAtEdge(int delta) {
		if (isCyclic) {
			return false;
		}
		// True only on a non-cyclic wheel pressed against an end, where doScroll has clamped the
		// offset to half an item, with delta pushing further past it.
		int half = getItemHeight() / 2;
		return (delta > 0 && currentItem == 0 && scrollingOffset >= half)
				|| (delta < 0 && currentItem == getItemsCount() - 1 && scrollingOffset <= -half);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 移到最近一项；已对齐时结束滚动并通知
	 */
	private void justify() {
		removeCallbacks(scrollRunnable);
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			scroller.forceFinished(true);
			// Animates the offset back to 0, e.g. offset 18 scrolls -18 over 300ms through
			// justifyRunnable.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			postOnAnimation(justifyRunnable);
		} else {
			finishScrolling();
		}
	}

	private Runnable justifyRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && scrollingOffset != 0) {
				postOnAnimation(this);
			} else {
				scroller.forceFinished(true);
				// Forces an exact 0 in case the animation ended before the offset got there.
				scrollingOffset = 0;
				invalidate();
				finishScrolling();
			}
		}
	};

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 移动delta像素；越过半项时切换当前项
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemH = getItemHeight();
		// Crossing half an item switches the current item: with itemH 50 and item 3 at offset 10,
		// delta +40 gives 50 > 25, so item 2 becomes current at offset 0. A non-cyclic wheel
		// instead clamps the offset at plus or minus half at its ends.
		int half = itemH / 2;
		scrollingOffset += delta;
		// 向下拖动，露出前面的项
		while (scrollingOffset > half) {
			if (!isCyclic && currentItem == 0) {
				scrollingOffset = half;
				break;
			}
			currentItem = isCyclic ? (currentItem - 1 + count) % count : currentItem - 1;
			scrollingOffset -= itemH;
		}
		// 向上拖动，露出后面的项
		while (scrollingOffset < -half) {
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = -half;
				break;
			}
			currentItem = isCyclic ? (currentItem + 1) % count : currentItem + 1;
			scrollingOffset += itemH;
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops pending frames so neither runnable keeps running after the view leaves the window.
		removeCallbacks(scrollRunnable);
		removeCallbacks(justifyRunnable);
	}
}
