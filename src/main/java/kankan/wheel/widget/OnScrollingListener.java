package kankan.wheel.widget;

/**
 * Scrolling listener interface
 */
public interface OnScrollingListener
{
    /** Scrolling update event */
    void onScroll(final int position);
}
