/*
 * Supplies a wheel widget with a time scale of four rows per hour. Every fourth row is a clock
 * label and the other three are dots, and all rows share the meter background. Each request
 * inflates a new view.
 */
package cz.alvivel.alcotest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.kazda.util.TimeUtils;
import cz.alvivel.alcotest.R;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Adapter
 * 
 */
public class MainWheelAdapter extends AbstractWheelAdapter
{
	public static final int HOURS_COUNT = 66;
	
    // LayoutInflater
    private LayoutInflater inflater;

    public MainWheelAdapter(final LayoutInflater inflater)
    {
        this.inflater = inflater;
    }
    
    @Override
    public int getItemsCount()
    {
        // 66 * 4 = 264 rows.
        return HOURS_COUNT * 4;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        View view;
        if(index % 4 == 0)
        {
            view = inflater.inflate(R.layout.time, null);
            // Index 100 gives 100 / 4 = 25, and % 24 turns that into 1, so the label reads 01:00.
            // Labels restart at midnight twice across the 66 hours.
            int hours = (index / 4) % 24;
            TextView tv = (TextView)view.findViewById(R.id.textView1);
            tv.setText(TimeUtils.getTwoDigitsString(hours)+":00");
        }
        else
        {
            view = inflater.inflate(R.layout.dot, null);
        }
        
        // The background is set after either branch so labels and dots share it.
        view.setBackgroundResource(R.drawable.meter);
        
        return view;
    }

}
