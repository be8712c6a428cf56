package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * "city ZIP" for each row that the list shows.
	 */
	static List<String> rows(ResultListActivity list) {
		ListView listView = list.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			String[] row = (String[]) listView.getAdapter().getItem(i);
			rows.add(row[1] + " " + row[2]);
		}
		return rows;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ResultListActivity search(int field, String query, int button) {
		HomeActivity home = App.start();
		((EditText) home.findViewById(field)).setText(query);
		App.tap(home, button);
		return App.follow(home, ResultListActivity.class);
	}

	@Test
	public void searchByCityListsEveryCityContainingTheText() {
		ResultListActivity list = search(R.id.searchByCityEditText, "Springfield", R.id.searchByCityButton);

		assertEquals("Search by city", text(list, R.id.result_list_title));
		assertEquals("\"Springfield\"", text(list, R.id.result_list_search));
		assertEquals(List.of("Springfield 62701", "Springfield 62702", "Springfield 01103", "West Springfield 01089",
				"Springfield 65806", "Springfield 45502", "Springfield 97477"), rows(list));
		View fourthRow = list.getListView().getChildAt(3);
		assertEquals("West Springfield", ((TextView) fourthRow.findViewById(R.id.item_city)).getText().toString());
		assertEquals("01089", ((TextView) fourthRow.findViewById(R.id.item_zipcode)).getText().toString());
	}

	@Test
	public void searchByZipListsTheZipsStartingWithTheDigits() {
		ResultListActivity list = search(R.id.searchByPostalCodeEditText, "021", R.id.searchByPostalCodeButton);

		assertEquals("Search by ZIP code", text(list, R.id.result_list_title));
		assertEquals("\"021\"", text(list, R.id.result_list_search));
		assertEquals(List.of("Boston 02108", "Boston 02109", "Boston 02115"), rows(list));
	}

	@Test
	public void searchByStateListsThePickedStatesPlaces() {
		HomeActivity home = App.start();
		Spinner states = (Spinner) home.findViewById(R.id.searchByDepartmentSpinner);
		states.setSelection(43);
		App.idle();
		assertEquals("Texas", states.getSelectedItem());
		App.tap(home, R.id.searchByDepartementButton);
		ResultListActivity list = App.follow(home, ResultListActivity.class);

		assertEquals("Search by state", text(list, R.id.result_list_title));
		assertEquals("\"TX\"", text(list, R.id.result_list_search));
		assertEquals(List.of("Houston 77002", "Austin 78701", "Dallas 75201"), rows(list));
	}

	@Test
	public void anEmptySearchShowsTheErrorDialogAndOpensNothing() {
		for (int button : new int[] { R.id.searchByCityButton, R.id.searchByPostalCodeButton }) {
			ShadowAlertDialog.reset();
			HomeActivity home = App.start();
			App.tap(home, button);

			assertEquals(home.getString(R.string.error_query_empty),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
