/*
 * Splash screen that, after one second, opens MainActivity when the "isman" pref exists, or
 * otherwise PersonalActivity with the extra "first" set to true, and then finishes. Going back or
 * being destroyed sets cancel, so the delayed step then does nothing.
 */
package cz.alvivel.alcotest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Launcher extends BaseActivity {
	private boolean cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				// A message with what 1 is ignored; the only message sent here has what 2.
				if (msg.what == 1 || cancel)
					return;
				if (pref.contains("isman")) {// setted before
					startActivity(new Intent(Launcher.this, MainActivity.class));
					finish();
				} else {

					Intent i = new Intent(Launcher.this,
							PersonalActivity.class);
					i.putExtra("first", true);
					startActivity(i);
					finish();
				}
			};
		};
		h.sendEmptyMessageDelayed(2, 1000);
	};

	@Override
	public void onBackPressed() {

		cancel = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash destroyed early, e.g. recreated on rotation, leaves the next screen to its
		// successor.
		cancel = true;
	}

}
