/*
 * Prints, rather than asserts, what the home screen shows when the app starts from the launch
 * intent the manifest gives. That covers the application class, the screen class, the action bar's
 * texts, each search field's hint and button, the state spinner and the banner's texts. Nothing
 * here fails unless the launch itself throws.
 */
package fr.elriria.zipcode.usa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the device does, from the launcher activity that the manifest names, and
 * prints what the home screen shows. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded by the name in the launch intent, so the home screen class is not
		// assumed.
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Application: " + home.getApplication().getClass().getName());
		System.out.println("Started:     " + home.getClass().getName());
		System.out.println("Action bar:  " + texts(home.findViewById(com.sybevo.android.greendroid.R.id.gd_action_bar)));
		System.out.println("City field:  hint \"" + ((EditText) home.findViewById(R.id.searchByCityEditText)).getHint() + "\", search button "
				+ visible(home.findViewById(R.id.searchByCityButton)));
		System.out.println("ZIP field:   hint \"" + ((EditText) home.findViewById(R.id.searchByPostalCodeEditText)).getHint() + "\", search button "
				+ visible(home.findViewById(R.id.searchByPostalCodeButton)));
		Spinner states = (Spinner) home.findViewById(R.id.searchByDepartmentSpinner);
		// The spinner's selected item is printed with the number of entries it offers.
		System.out.println("State:       \"" + states.getSelectedItem() + "\" of " + states.getCount() + " states, search button "
				+ visible(home.findViewById(R.id.searchByDepartementButton)));
		System.out.println("Banner:      " + texts(home.findViewById(R.id.adMobView)));
	}

	/**
	 * Any visibility other than VISIBLE, such as GONE, prints as hidden.
	 */
	private static String visible(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	/**
	 * Walks the view tree depth first, concatenating each TextView's text in brackets; other leaf
	 * views add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder texts = new StringBuilder();
		// The instanceof check is part of the loop condition, so a view that is not a group ends
		// the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
