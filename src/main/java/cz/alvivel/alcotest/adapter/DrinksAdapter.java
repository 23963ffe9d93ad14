/*
 * Supplies a wheel widget with rows, each a new view inflated from the line layout without a
 * parent. Every index, even or odd, gets the same layout.
 */
package cz.alvivel.alcotest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.alvivel.alcotest.R;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Adapter
 * 
 */
public class DrinksAdapter extends AbstractWheelAdapter
{
    // LayoutInflater
    private LayoutInflater inflater;

    private final int HOURS_COUNT = 24;
    
    public DrinksAdapter(final LayoutInflater inflater)
    {
        this.inflater = inflater;
    }
    
    @Override
    public int getItemsCount()
    {
        // 24 * 2 gives 48 rows, two per hour.
        return HOURS_COUNT * 2;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        View view;
        if(index % 2 == 0)
        {
            // With a null parent the inflated row takes no layout parameters from the wheel's
            // container.
            view = inflater.inflate(R.layout.line, null);
        }
        else
        {
            view = inflater.inflate(R.layout.line, null);
        }
        
        return view;
    }

}
