package kankan.wheel.widget;

/**
 * Wheel clicked listener interface
 */
public interface OnWheelClickedListener
{
    /** Called when an item of the wheel is tapped */
    void onItemClicked(WheelView wheel, int itemIndex);
}
