/*
 * Implements a touch-driven vertical picker on a LinearLayout. setViewAdapter creates every row up
 * front, and the view scrolls its own content so that the current item sits in the middle.
 * currentItem and dragOffset together fix the scroll position, and updateScroll turns them into a
 * scrollTo and a callback after each layout, each setCurrentItem and each drag step. limit always
 * clamps the selection to the last row and to maxItem, and changed listeners fire only when the
 * clamped index really differs.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Vertical wheel holding every row of its adapter, all rows one item high. The current item stands
 * in the middle. A drag moves the rows, a release snaps to the nearest item, and a tap clicks the
 * item under the finger.
 */
public class WheelView extends LinearLayout
{
    private int currentItem;
    /**
     * Upper bound on the selectable index; MAX_VALUE leaves the row count as the only bound.
     */
    private int maxItem = Integer.MAX_VALUE;
    /** Pixels the rows are dragged past the current item */
    private int dragOffset;
    /**
     * The down time of the gesture being tracked; it is compared on every event to spot a new
     * gesture.
     */
    private long downTime;
    /**
     * Where the tracked gesture started, measured against touchSlop to decide when a drag begins.
     */
    private float downY;
    /**
     * The Y of the previous move while dragging; each move adds the difference to dragOffset.
     */
    private float lastY;
    private boolean dragging;
    /**
     * Pixels a finger may move before the gesture counts as a drag, taken from the platform's
     * scaled value.
     */
    private final int touchSlop;

    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final ArrayList<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    /**
     * A single listener, replaced by each call to setOnScrollingListener.
     */
    private OnScrollingListener scrollListener;

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter)
    {
        removeAllViews();
        // Each row is created with a null convertView and kept for good; currentItem is left as it
        // was.
        for (int i = 0; i < adapter.getItemsCount(); i++)
            addView(adapter.getItem(i, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener)
    {
        clickingListeners.add(listener);
    }

    /** Told of every move with the position of the first row's top in this view */
    public void setOnScrollingListener(OnScrollingListener listener)
    {
        scrollListener = listener;
    }

    /** Highest item that can be selected */
    public void setMaxItem(int maxItem)
    {
        this.maxItem = maxItem;
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    public void setCurrentItem(int index)
    {
        setCurrentItem(index, false);
    }

    /** An animated change is reported as a scroll that starts and stops on the item. */
    public void setCurrentItem(int index, boolean animated)
    {
        if (animated)
            notifyScrollingStarted();
        // The leftover drag is dropped so that the item lands exactly in the middle.
        dragOffset = 0;
        selectItem(index);
        updateScroll();
        if (animated)
            notifyScrollingFinished();
    }

    private void notifyScrollingStarted()
    {
        for (OnWheelScrollListener listener : scrollingListeners)
            listener.onScrollingStarted(this);
    }

    private void notifyScrollingFinished()
    {
        for (OnWheelScrollListener listener : scrollingListeners)
            listener.onScrollingFinished(this);
    }

    private int limit(int index)
    {
        // The index is clamped to 0 through min(maxItem, rows - 1); with 264 rows and maxItem 259,
        // 300 gives 259 and -4 gives 0. With no rows the bound is -1, and the outer max still
        // returns 0.
        return Math.max(0, Math.min(index, Math.min(maxItem, getChildCount() - 1)));
    }

    private void selectItem(int index)
    {
        index = limit(index);
        // Selecting the index that is already current notifies no one.
        if (index != currentItem) {
            int oldValue = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners)
                listener.onChanged(this, oldValue, index);
        }
    }

    private int getItemHeight()
    {
        // The first row's height stands for all rows; it is 0 before layout or with no rows, and
        // then drags are ignored.
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /** Puts the current item in the middle, moved by the drag, and reports the first row's top. */
    private void updateScroll()
    {
        // For example, a height of 500, rows 50 high, currentItem 3 and dragOffset 10 give top =
        // 225 - 150 - 10 = 65, so the content is scrolled to -65.
        int top = (getHeight() - getItemHeight()) / 2 - currentItem * getItemHeight() - dragOffset;
        scrollTo(0, -top);
        if (scrollListener != null)
            scrollListener.onScroll(top);
    }

    /** The rows keep their own height however many there are; the wheel takes what it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measuring the children with an unspecified height lets the layout add up all the rows.
        // resolveSize then fits the wheel to what the parent allows instead of the full height of
        // the content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The centring depends on the view and row heights, which are only known after layout.
        updateScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float y = event.getY();
        int itemHeight = getItemHeight();
        // a gesture handed over by a parent after it began starts where it is handed over
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getDownTime() != downTime) {
            downTime = event.getDownTime();
            downY = lastY = y;
            dragging = false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // A drag starts only once the finger is more than touchSlop from downY; smaller moves
            // still count as a tap on release.
            if (!dragging && Math.abs(y - downY) > touchSlop) {
                dragging = true;
                notifyScrollingStarted();
            }
            if (dragging && itemHeight > 0) {
                // A finger moving up makes y smaller, so the offset grows and later items come
                // into the middle.
                dragOffset += (int) (lastY - y);
                lastY = y;
                // With rows 50 high and dragOffset 130, round(2.6) moves the selection 3 items and
                // leaves an offset of 130 - 150 = -20. If limit clamps, only the steps actually
                // taken are subtracted, and the check below zeroes the rest.
                int index = limit(currentItem + Math.round((float) dragOffset / itemHeight));
                dragOffset -= (index - currentItem) * itemHeight;
                selectItem(index);
                // the rows stop at the first and the last selectable item
                if (currentItem == 0 && dragOffset < 0 || currentItem == limit(Integer.MAX_VALUE) && dragOffset > 0)
                    dragOffset = 0;
                updateScroll();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                // setCurrentItem without animation zeroes the offset, which snaps the current item
                // to the middle. Finished is then reported once here.
                setCurrentItem(currentItem);
                notifyScrollingFinished();
            } else if (event.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
                // getScrollY plus y turns the view's Y into the content's Y. With a scroll of
                // -225, y 280 and rows 50 high, floor(55 / 50) gives row 1. Floor makes taps above
                // row 0 give -1, which is then ignored, and maxItem is not applied to taps.
                int index = (int) Math.floor((getScrollY() + y) / itemHeight);
                if (index >= 0 && index < getChildCount())
                    for (OnWheelClickedListener listener : clickingListeners)
                        listener.onItemClicked(this, index);
            }
            break;
        }
        // Always claiming the event keeps the rest of the gesture coming to the wheel.
        return true;
    }
}
