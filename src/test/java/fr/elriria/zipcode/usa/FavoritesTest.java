/*
 * Covers favorites from starring to deletion, driven through the screens. Starring on a detail
 * screen stores the ZIP in SaveData, and the home screen's Star item lists the stored ZIPs. A long
 * press on a listed row deletes it. Each check reads the store directly as well as the list on
 * screen.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private static String[] stored() {
		// Reads the store directly, past the screens; it returns null when nothing is stored.
		return SaveData.getInstance(RuntimeEnvironment.getApplication()).getFavoriteList();
	}

	private static void star(String city, int row) {
		// Searches the city, opens the given row and taps Star on its detail screen.
		App.tapBarItem(App.tapRow(App.searchCity(city), row), "Star");
	}

	private static ResultListActivity favorites() {
		HomeActivity home = App.start();
		App.tapBarItem(home, "Star");
		return App.follow(home, ResultListActivity.class);
	}

	@Test
	public void starOnTheDetailScreenStoresTheZipOnce() {
		star("Beverly Hills", 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorite_added),
				ShadowToast.getTextOfLatestToast());
		// Starring the same place again must not add a second entry.
		star("Beverly Hills", 0);

		assertArrayEquals(new String[] { "90210" }, stored());
	}

	@Test
	public void starOnTheHomeScreenListsTheStoredFavorites() {
		ResultListActivity none = favorites();
		// With nothing stored, the list opens empty.
		assertEquals(0, none.getListView().getAdapter().getCount());

		star("Beverly Hills", 0);
		star("Chicago", 1);
		ResultListActivity list = favorites();

		assertEquals("Favorites", App.text(list, R.id.result_list_title));
		assertEquals("", App.text(list, R.id.result_list_search));
		// Chicago comes first although it was starred second, so the rows follow the database's
		// order, not the starring order.
		assertEquals(List.of("Chicago 60614", "Beverly Hills 90210"), App.rows(list));
	}

	@Test
	public void aLongPressDeletesThePressedFavorite() {
		star("Beverly Hills", 0);
		star("New York", 0);
		ResultListActivity list = favorites();
		assertEquals(List.of("New York 10001", "Beverly Hills 90210"), App.rows(list));

		ListView listView = list.getListView();
		// Row 0 is New York 10001; the long press opens a dialog whose first item deletes it.
		listView.getChildAt(0).performLongClick();
		App.idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.delete_favorite), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		App.idle();

		assertArrayEquals(new String[] { "90210" }, stored());
		// The open list is refreshed as well as the store.
		assertEquals(List.of("Beverly Hills 90210"), App.rows(list));
	}
}
