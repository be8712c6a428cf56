/*
 * Tests the three searches of the home screen through the UI: city, ZIP code and state. Each
 * checks the result screen's title, the quoted query and the rows in order. Two empty text
 * searches must show the error dialog and start no screen.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchByCityListsEveryCityContainingTheText() {
		ResultListActivity list = App.searchCity("Springfield");

		assertEquals("Search by city", App.text(list, R.id.result_list_title));
		// The query is shown in quotes under the title.
		assertEquals("\"Springfield\"", App.text(list, R.id.result_list_search));
		assertEquals(List.of("Springfield 62701", "Springfield 62702", "Springfield 01103", "West Springfield 01089",
				"Springfield 65806", "Springfield 45502", "Springfield 97477"), App.rows(list));
		// Index 3 is the fourth laid-out row, and its own views must show the same city and ZIP as
		// the adapter.
		View fourthRow = list.getListView().getChildAt(3);
		assertEquals("West Springfield", ((TextView) fourthRow.findViewById(R.id.item_city)).getText().toString());
		assertEquals("01089", ((TextView) fourthRow.findViewById(R.id.item_zipcode)).getText().toString());
	}

	@Test
	public void searchByZipListsTheZipsStartingWithTheDigits() {
		ResultListActivity list = App.search(R.id.searchByPostalCodeEditText, "021", R.id.searchByPostalCodeButton);

		assertEquals("Search by ZIP code", App.text(list, R.id.result_list_title));
		assertEquals("\"021\"", App.text(list, R.id.result_list_search));
		assertEquals(List.of("Boston 02108", "Boston 02109", "Boston 02115"), App.rows(list));
	}

	@Test
	public void searchByStateListsThePickedStatesPlaces() {
		HomeActivity home = App.start();
		Spinner states = (Spinner) home.findViewById(R.id.searchByDepartmentSpinner);
		// Index 43 of the spinner is Texas, and the search then shows the state code TX, not the
		// name.
		states.setSelection(43);
		App.idle();
		assertEquals("Texas", states.getSelectedItem());
		App.tap(home, R.id.searchByDepartementButton);
		ResultListActivity list = App.follow(home, ResultListActivity.class);

		assertEquals("Search by state", App.text(list, R.id.result_list_title));
		assertEquals("\"TX\"", App.text(list, R.id.result_list_search));
		assertEquals(List.of("Houston 77002", "Austin 78701", "Dallas 75201"), App.rows(list));
	}

	@Test
	public void anEmptySearchShowsTheErrorDialogAndOpensNothing() {
		// Both text searches are tried with their fields left empty.
		for (int button : new int[] { R.id.searchByCityButton, R.id.searchByPostalCodeButton }) {
			// Resets the dialogs so the check sees only this iteration's dialog.
			ShadowAlertDialog.reset();
			HomeActivity home = App.start();
			App.tap(home, button);

			assertEquals(home.getString(R.string.error_query_empty),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// No intent was fired, so no result screen opens.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
