package com.evmetix.parking.zhangzhou.widget.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted and  onScrollingFinished method is called
 * when the wheel stopped/started scrolled
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);

}
