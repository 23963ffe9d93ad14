/*
 * A HorizontalScrollView whose onTouchEvent always returns false without calling the superclass.
 * Each touch it receives is reported as unhandled instead of being passed to the scrolling code.
 * setTouchListener only stores the listener.
 */
package cz.alvivel.alcotest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollContainer extends HorizontalScrollView {

	private OnTouchListener listener;

	public HorizontalScrollContainer(Context context) {
		super(context);
	}

	public HorizontalScrollContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchListener(OnTouchListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
