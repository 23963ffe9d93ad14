/*
 * A plain ScrollView with only the constructor that layout inflation needs.
 */
package cz.alvivel.alcotest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollContainer extends ScrollView {

	public ScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
