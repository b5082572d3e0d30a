/*
 * Implements pulling by moving one value: the header's top margin. The header starts at -height,
 * above the visible area, and because the layout is vertical, changing that margin moves the
 * content and footer with it. isRefreshViewScroll is called from both touch callbacks to decide
 * whether a drag belongs to this view and in which direction. It uses the drag direction and
 * whether the scrolling child is at its top or bottom. Moves then go through
 * changingHeaderViewTopMargin and update the header or footer text, and a release past the
 * threshold calls the matching listener. The footer is added in onFinishInflate, after the
 * inflated content, so a view built in code has no footer and the footer paths are skipped by
 * their null checks.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @describe 下拉刷新、上拉加载更多的容器。
 * 布局中只放一个内容控件（ListView/GridView/ScrollView或包含它们的布局）；
 * 头部在内容上方（负的topMargin隐藏），尾部在内容下方。
 * 内容在顶部时向下拖动出现头部，松开后回调OnHeaderRefreshListener；
 * 内容在底部时向上拖动出现尾部，松开后回调OnFooterRefreshListener。
 * 刷新结束后调用onHeaderRefreshComplete()/onFooterRefreshComplete()收起。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header and footer states: PULL_TO_REFRESH before the threshold, RELEASE_TO_REFRESH past it,
	 * REFRESHING from release until the matching complete call; while either is REFRESHING no new
	 * drag is claimed.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Direction of the current drag, chosen once per gesture by isRefreshViewScroll and reset to
	 * PULL_NONE on down, up and cancel.
	 */
	private static final int PULL_NONE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** 手指移动距离与头部移动距离之比 */
	private static final float FRICTION = 0.5f;

	/**
	 * Raw screen Y of the last handled event; each delta is measured from it, and it is updated
	 * after every handled move.
	 */
	private int mLastMotionY;
	/**
	 * Minimum drag in pixels before a move counts as a pull, so taps and small jitters still reach
	 * the content.
	 */
	private int mTouchSlop;

	private View mHeaderView;
	private View mFooterView;
	/**
	 * Measured once when each view is added; these heights define the hidden offset and both
	 * release thresholds.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;

	/** 是否允许上拉加载更多 */
	private boolean mFootRefresh = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		addHeaderView();
	}

	private void addHeaderView() {
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured before any layout so its height is known for the negative top
		// margin that hides it.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 头部隐藏在顶部之外
		params.topMargin = -mHeaderViewHeight;
		// Index 0 places the header before every inflated child.
		addView(mHeaderView, 0, params);
	}

	private void addFooterView() {
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
		// 内容控件占满本控件，尾部在可见区域下方
		addView(mFooterView, params);
		// The footer stays GONE if setFootRefresh(false) was called before inflation finished.
		mFooterView.setVisibility(mFootRefresh ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
	}

	/**
	 * Measures a view that has not been laid out yet: the width spec comes from a zero parent
	 * size, and the height is EXACTLY for a fixed layout height, otherwise UNSPECIFIED, so the
	 * view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 找到内容中负责滚动的控件（AdapterView或ScrollView）；没有时返回内容控件本身
	 */
	private View findContentView() {
		// The first child that is neither header nor footer is taken as the content.
		View content = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				content = child;
				break;
			}
		}
		if (content == null) {
			return null;
		}
		// Breadth-first search over visible views: the shallowest AdapterView or ScrollView wins,
		// and children of hidden groups are skipped.
		List<View> queue = new ArrayList<View>();
		queue.add(content);
		while (!queue.isEmpty()) {
			View v = queue.remove(0);
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (v instanceof AdapterView || v instanceof ScrollView) {
				return v;
			}
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				for (int i = 0; i < group.getChildCount(); i++) {
					queue.add(group.getChildAt(i));
				}
			}
		}
		return content;
	}

	/**
	 * An empty AdapterView, or any view that is neither an AdapterView nor a ScrollView, counts as
	 * at the top, so plain content can always be pulled down.
	 */
	private boolean isContentAtTop(View content) {
		if (content instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			View first = adapterView.getChildAt(0);
			if (first == null) {
				return true;
			}
			// The -1 allows one pixel of tolerance above the top padding.
			return adapterView.getFirstVisiblePosition() == 0 && first.getTop() >= adapterView.getPaddingTop() - 1;
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		return true;
	}

	/**
	 * Mirrors isContentAtTop: the last adapter item must be visible with its bottom within one
	 * pixel of the bottom padding, and a ScrollView is at the bottom when its child's measured
	 * height fits within scrollY plus its own height.
	 */
	private boolean isContentAtBottom(View content) {
		if (content instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			int count = adapterView.getChildCount();
			if (count == 0) {
				return true;
			}
			View last = adapterView.getChildAt(count - 1);
			return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom() + 1;
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			return child == null || child.getMeasuredHeight() <= content.getScrollY() + content.getHeight();
		}
		return true;
	}

	/**
	 * 判断这次移动是否由本控件处理（拉出头部或尾部），并记下方向
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// While a refresh runs no drag is claimed, so the content scrolls normally.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		View content = findContentView();
		// Pulling down is claimed only with a header listener set; pulling up also needs the
		// footer enabled and present, plus a footer listener.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isContentAtTop(content)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && mFootRefresh && mOnFooterRefreshListener != null && mFooterView != null
				&& isContentAtBottom(content)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event only records the start and clears the direction without intercepting,
			// so children receive the gesture unless a later move is claimed.
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				// The baseline moves to the point of interception, so the slop distance is not
				// added to the pull.
				mLastMotionY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子控件接收的按下，由本控件判断之后的拖动
			mLastMotionY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// When the gesture reaches here without an interception, the direction is decided on
			// the first move past the slop, and that move only sets the baseline.
			if (mPullState == PULL_NONE) {
				if (!isRefreshViewScroll(deltaY)) {
					return true;
				}
				mLastMotionY = y;
				return true;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both directions are judged from the header's top margin, which records how far the
			// content has moved.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// Pulling down refreshes only when the header is fully shown (margin >= 0) and the
				// gesture ended with UP; a cancel or a shorter pull snaps back to -height.
				if (topMargin >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					resetHeader();
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Pulling up refreshes once the margin reaches -(header height + footer height),
				// meaning the footer is fully in view; with a 60 pixel header and a 50 pixel
				// footer that is -110 or lower.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight
						&& event.getAction() == MotionEvent.ACTION_UP) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					resetFooter();
				}
			}
			mPullState = PULL_NONE;
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The text and arrow change only when the threshold is crossed, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开刷新");
			mHeaderImageView.setRotation(180f);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderImageView.setRotation(0f);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开加载更多");
			mFooterImageView.setRotation(180f);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterImageView.setRotation(0f);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按手指移动距离移动头部（从而移动整个内容），返回新的topMargin
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Example: with a 60 pixel header at margin -60, a 30 pixel downward move gives -60 + 15 =
		// -45, so the content moves half as far as the finger.
		int newTopMargin = (int) (params.topMargin + deltaY * FRICTION);
		if (mPullState == PULL_DOWN_STATE) {
			// 下拉时不能推到初始位置之上，最多拉出两个头部高度
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
			newTopMargin = Math.min(newTopMargin, mHeaderViewHeight);
		} else if (mPullState == PULL_UP_STATE) {
			// 上拉时不能回到初始位置之下，最多拉出两个尾部高度
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
			// With a 60 pixel header and a 50 pixel footer, the upward range is -160 to -60.
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight - 2 * mFooterViewHeight);
		}
		// Applied at once so the content follows the finger; the returned value drives the
		// threshold checks.
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the header fully visible while refreshing.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.setRotation(0f);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			// The listener is called on the touch thread; the header stays open until
			// onHeaderRefreshComplete.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// This margin keeps the footer fully in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterImageView.setRotation(0f);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void resetHeader() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0f);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
	}

	private void resetFooter() {
		if (mFooterView == null) {
			return;
		}
		mFooterState = PULL_TO_REFRESH;
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0f);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		// setLayoutParams triggers a new layout, which moves the header and everything below it.
		invalidate();
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// The state is read before resetHeader sets it to PULL_TO_REFRESH, so the update time is
		// written only after a real refresh.
		boolean wasRefreshing = mHeaderState == REFRESHING;
		setHeaderTopMargin(-mHeaderViewHeight);
		resetHeader();
		if (wasRefreshing) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText("最近更新: "
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
	}

	/**
	 * 上拉加载结束，收起尾部
	 */
	public void onFooterRefreshComplete() {
		// Also snaps back a header left partly pulled, since both directions share the header
		// margin.
		setHeaderTopMargin(-mHeaderViewHeight);
		resetFooter();
	}

	/**
	 * 打开或关闭上拉加载更多
	 */
	public void setFootRefresh(boolean footRefresh) {
		mFootRefresh = footRefresh;
		// Before inflation finishes the footer does not exist yet, and addFooterView applies the
		// flag when it is created.
		if (mFooterView != null) {
			mFooterView.setVisibility(footRefresh ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新回调
	 */
	public interface OnHeaderRefreshListener {
		/**
		 * Called when a pull is released past the threshold; onHeaderRefreshComplete must follow,
		 * because new pulls are ignored while the header is REFRESHING.
		 */
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多回调
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
