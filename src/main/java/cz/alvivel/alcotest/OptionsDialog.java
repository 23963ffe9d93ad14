/*
 * A themed dialog that cancels itself when the options menu is about to be prepared.
 */
package cz.alvivel.alcotest;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;

public class OptionsDialog extends Dialog {

	public OptionsDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		cancel();
		return true;
	}

}
