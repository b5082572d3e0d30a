/*
 * Show and hide contract; ViewSingle implements both as empty methods.
 */
package com.evmetix.parking.zhangzhou.widget;

public interface ViewBaseAction {
    void show();

    void hide();
}
