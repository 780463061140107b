package com.fentero.datepicker;

/**
 * AbstractWheel item clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 * 用于监听被点中的项item
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
