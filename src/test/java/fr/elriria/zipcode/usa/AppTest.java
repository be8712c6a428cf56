/*
 * Robolectric tests of the home screen as the launcher opens it and of the "what's new" dialog.
 * That dialog appears when the version stored in the shared preferences is below ZipCode.VERSION.
 * Each start goes through App, so the checks run after the main looper has idled.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startsFromTheLauncherWithItsSearchesBarAndBanner() {
		HomeActivity home = App.start();

		assertTrue(home.getApplication() instanceof ZipCode);
		for (int id : new int[] { R.id.searchByCityEditText, R.id.searchByCityButton, R.id.searchByPostalCodeEditText,
				R.id.searchByPostalCodeButton, R.id.searchByDepartementButton }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		Spinner states = (Spinner) home.findViewById(R.id.searchByDepartmentSpinner);
		// The states spinner is expected to offer 51 entries.
		assertEquals(51, states.getCount());
		ArrayList<View> star = new ArrayList<>();
		home.getGDActionBar().findViewsWithText(star, "Star", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, star.size());
		LinearLayout banner = (LinearLayout) home.findViewById(R.id.adMobView);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void showsWhatsNewOnceAfterAnUpdateAndNotOnAFreshInstall() {
		App.start();
		// On a fresh install no version is stored yet, and no dialog must appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A stored version one below the current one makes the next start look like an update.
		RuntimeEnvironment.getApplication().getSharedPreferences("ZIPCODE_US_PREFS", Context.MODE_PRIVATE).edit()
				.putInt("Version", ZipCode.VERSION - 1).commit();
		App.start();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog whatsNew = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nouveaute), whatsNew.getMessage());
		assertEquals("Nouveaut\u00e9s", whatsNew.getTitle().toString());

		// Clears the dialog from the previous start so that a new one would be seen; the third
		// start must show none because the version was stored by the second.
		ShadowAlertDialog.reset();
		App.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
