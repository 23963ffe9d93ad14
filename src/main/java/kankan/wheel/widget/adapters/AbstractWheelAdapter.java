package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the wheel its rows.
 */
public abstract class AbstractWheelAdapter
{
    /** Number of rows */
    public abstract int getItemsCount();

    /** The view of row index */
    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
