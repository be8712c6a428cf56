/*
 * Tests SaveData's favorites store: null when empty, order and duplicates on adding, and removal
 * by position that stores what remains.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

	/**
	 * The store is the application's shared instance.
	 */
	private final SaveData saveData = SaveData.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void anEmptyStoreHasNoFavorites() {
		// An empty store gives null, not an empty array.
		assertNull(saveData.getFavoriteList());
	}

	@Test
	public void addingKeepsTheOrderAndIgnoresADuplicate() {
		saveData.addFavorite("3");
		saveData.addFavorite("7");
		saveData.addFavorite("3");

		assertArrayEquals(new String[] { "3", "7" }, saveData.getFavoriteList());
	}

	@Test
	public void removingDropsOnlyThatPositionAndStoresTheRest() {
		for (String id : new String[] { "3", "7", "9" }) {
			saveData.addFavorite(id);
		}

		// Position 1 of 3, 7, 9 is "7"; the result is returned and also stored.
		assertArrayEquals(new String[] { "3", "9" }, saveData.removeFavorite(saveData.getFavoriteList(), 1));
		assertArrayEquals(new String[] { "3", "9" }, saveData.getFavoriteList());
		saveData.removeFavorite(saveData.getFavoriteList(), 0);
		saveData.removeFavorite(saveData.getFavoriteList(), 0);
		// Removing the last entry leaves the store empty again, so it reads back null.
		assertNull(saveData.getFavoriteList());
	}
}
