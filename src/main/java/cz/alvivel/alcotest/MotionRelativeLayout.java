/*
 * A RelativeLayout that hands each touch event it receives to the listener set by setTouchListener
 * and returns that listener's result. With no listener set, it reports the event as unhandled.
 */
package cz.alvivel.alcotest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MotionRelativeLayout extends RelativeLayout {

	private OnTouchListener listener;
	

	public MotionRelativeLayout(Context context) {
		super(context);
	}

	public MotionRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MotionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchListener(OnTouchListener l) {
		listener = l;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(listener != null)
		return listener.onTouch(this, ev);
		return false;
	}

}
