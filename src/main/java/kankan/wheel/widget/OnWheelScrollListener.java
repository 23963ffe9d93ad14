package kankan.wheel.widget;

/**
 * Wheel scroll listener interface
 */
public interface OnWheelScrollListener
{
    /** Called when the wheel starts to move */
    void onScrollingStarted(WheelView wheel);

    /** Called when the wheel has stopped on an item */
    void onScrollingFinished(WheelView wheel);
}
