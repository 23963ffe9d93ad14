/*
 * Runs MainActivity against a real HTTP report server started as a separate Java process, which
 * appends every received report to a file as one line of tab-separated name=value pairs. The test
 * logs four drinks, clears them from the menu dialog and reads the file to check the fields sent.
 * It then checks that the send time is stored and that closing the activity sends nothing more on
 * the same day.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** report.example points at this machine through the test hosts file; the stub listens on port 80. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Polls every 100 ms for up to about 10 seconds until the file exists and holds at least count
	 * lines, then reads it regardless; if the file still does not exist, the read throws.
	 */
	private static List<String> waitForLines(File file, int count) throws Exception {
		for (int i = 0; i < 100 && (!file.exists() || Files.readAllLines(file.toPath()).size() < count); i++)
			Thread.sleep(100);
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void clearSendsOneReportADayWithTheDrinks() throws Exception {
		// Deleted right away so only the path, unique to this run, is kept; the server creates the
		// file on its first report, which is what waitForLines waits for.
		File reports = File.createTempFile("reports", ".txt");
		reports.delete();
		// Starts the server with the java launcher of the running JDK in single-file source mode,
		// listening on port 80 and writing to the temporary file.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ReportServer.java", "80",
				reports.getPath()).redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its first line, so the app does not send before the
			// server listens.
			assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
			// A man of 30 and 80 kg with a drink set, matching the pohlavi, vek and hmotnost
			// fields checked below.
			pref.edit().putBoolean("isman", true).putInt("vek", 30).putInt("vaha", 80).putBoolean("drinkset", true).commit();
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = controller.get();
			// Two beers, one wine and my drink, which are counted as pocet_n1, pocet_n3 and
			// pocet_n6.
			main.findViewById(R.id.TextViewBeer).performClick();
			main.findViewById(R.id.TextViewBeer).performClick();
			main.findViewById(R.id.TextViewWine).performClick();
			main.findViewById(R.id.textViewMuj).performClick();
			main.findViewById(R.id.imageButtonMenu).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.ButtonClear).performClick();

			List<String> lines = waitForLines(reports, 1);
			assertEquals(1, lines.size());
			// Each field is split at its first '=', so values may contain '='; the line's trailing
			// tab yields no empty field because String.split drops trailing empty strings.
			Map<String, String> report = new HashMap<String, String>();
			for (String field : lines.get(0).split("\t"))
				report.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
			assertEquals("2", report.get("pocet_n1"));
			assertEquals("1", report.get("pocet_n3"));
			assertEquals("1", report.get("pocet_n6"));
			assertEquals("0", report.get("pocet_n4"));
			// Total grams of the four drinks: the two beers give 40 (20 each, as in
			// AlcoMeterTest), leaving 21.6 for the wine and my drink.
			assertEquals("61.6", report.get("mnozstvi"));
			assertEquals("muz", report.get("pohlavi"));
			assertEquals("30", report.get("vek"));
			assertEquals("80", report.get("hmotnost"));
			assertEquals(pref.getString("ID", null), report.get("id_aplikace"));
			// The send time can be stored later than the file write, so it is polled for up to
			// about 10 seconds.
			for (int i = 0; i < 100 && !pref.contains("reporttime"); i++)
				Thread.sleep(100);
			assertTrue(pref.getLong("reporttime", 0) > 0);

			// Ending the activity must not send a second report on the same day; the one-second
			// pause gives any stray request time to reach the file.
			controller.pause().stop().destroy();
			Thread.sleep(1000);
			assertEquals(1, Files.readAllLines(reports.toPath()).size());
		} finally {
			// Stops the server process even when an assertion fails, so it does not keep holding
			// port 80.
			server.destroy();
		}
	}
}
