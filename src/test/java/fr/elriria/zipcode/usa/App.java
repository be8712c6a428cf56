/*
 * Helpers that start the app from its launch intent and move between screens by following the
 * intents each screen fires. Each call that acts on the UI then idles the main looper, so the
 * state a test checks next is settled. A search opens the home screen, types the query, taps the
 * button and follows the result screen. Rows are read back as "city ZIP" strings.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app in tests as a user would: started from its launcher, screens followed through
 * the intents they fire.
 */
final class App {

	/**
	 * Only static helpers; never instantiated.
	 */
	private App() {
	}

	/**
	 * Starts the launcher activity that the manifest names.
	 */
	static ActivityController<HomeActivity> launch() {
		// Resolved through the package manager as a launcher would; the assert makes a change to
		// the manifest's launcher fail here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume before the posted work is
		// run.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		idle();
		return home;
	}

	static HomeActivity start() {
		return launch().get();
	}

	/**
	 * Opens the screen that the last intent fired from the given one starts.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Takes the next intent the screen started off Robolectric's queue, so one intent can be
		// followed only once; null means nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return next;
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Taps the action bar item that shows the given word.
	 */
	static void tapBarItem(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<>();
		activity.findViewById(com.sybevo.android.greendroid.R.id.gd_action_bar)
				.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must carry the word, and the failure message names it.
		assertEquals(word, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	static ResultListActivity search(int field, String query, int button) {
		HomeActivity home = start();
		((EditText) home.findViewById(field)).setText(query);
		tap(home, button);
		return follow(home, ResultListActivity.class);
	}

	static ResultListActivity searchCity(String city) {
		return search(R.id.searchByCityEditText, city, R.id.searchByCityButton);
	}

	static DetailResultActivity tapRow(ResultListActivity list, int position) {
		ListView listView = list.getListView();
		// The row must already be laid out, because its child view is looked up by position; the
		// position is also passed as the row id.
		listView.performItemClick(listView.getChildAt(position), position, position);
		return follow(list, DetailResultActivity.class);
	}

	/**
	 * "city ZIP" for each row that the list shows.
	 */
	static List<String> rows(ResultListActivity list) {
		ListView listView = list.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Each adapter item is a database row array whose columns 1 and 2 hold the city and
			// the ZIP.
			String[] row = (String[]) listView.getAdapter().getItem(i);
			rows.add(row[1] + " " + row[2]);
		}
		return rows;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		// Runs every task queued on the main looper, including messages the screens post to
		// themselves.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
