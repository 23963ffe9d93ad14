package kankan.wheel.widget;

/**
 * Wheel changed listener interface
 */
public interface OnWheelChangedListener
{
    /** Called when the current item of the wheel changes */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
