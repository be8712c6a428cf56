/*
 * Runs the database helper's queries directly against the database copied from the assets. Each
 * test builds that copy and opens it in setup, and closes it afterwards. The tests pin the
 * matching rules: substring match for cities, prefix match for ZIP codes and exact match for state
 * codes. They also pin the coordinate lookup and the one-time copy.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own helper.
	 */
	private final DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());

	@Before
	public void open() throws Exception {
		dbHelper.createDataBase();
		dbHelper.openDatabase();
	}

	@After
	public void close() {
		dbHelper.close();
	}

	/**
	 * Joins column 2, the ZIP, with single spaces; no rows give "".
	 */
	private static String zips(String[][] rows) {
		StringBuilder zips = new StringBuilder();
		for (String[] row : rows) {
			zips.append(zips.length() == 0 ? "" : " ").append(row[2]);
		}
		return zips.toString();
	}

	@Test
	public void cityMatchesASubstringOfTheTrimmedText() {
		// Spaces around the text are trimmed and "pringfiel" matches inside names, so West
		// Springfield 01089 is listed too.
		assertEquals("62701 62702 01103 01089 65806 45502 97477", zips(dbHelper.queryByCity("  pringfiel ")));
		assertEquals(0, dbHelper.queryByCity("Nowhere").length);
	}

	@Test
	public void zipMatchesAPrefixOnly() {
		assertEquals("10001 10002 10003", zips(dbHelper.queryByCodePostal("10")));
	}

	@Test
	public void stateMatchesTheWholeCodeAndGivesEveryColumn() {
		// "M" alone matches nothing, because only the whole code counts.
		assertEquals("", zips(dbHelper.queryByDepartement("M")));
		String[][] rows = dbHelper.queryByDepartement(" MO ");
		// The columns come in the order state code, city, ZIP, latitude, longitude, state name.
		assertArrayEquals(new String[] { "MO", "Springfield", "65806", "37.2054", "-93.2996", "Missouri" }, rows[0]);
	}

	@Test
	public void favoritesAreLookedUpByZipInTheDatabasesOrder() {
		assertNull(dbHelper.queryFavorites(null));
		assertNull(dbHelper.queryFavorites(new String[0]));
		// Null and empty input both give null. The duplicate 90210 yields one row, and 10001 comes
		// first although it was given second.
		assertEquals("10001 90210", zips(dbHelper.queryFavorites(new String[] { "90210", "10001", "90210" })));
	}

	@Test
	public void aPlaceIsFoundByItsExactCoordinatesOrNotAtAll() {
		assertArrayEquals(new String[] { "Illinois" }, dbHelper.queryCommune("41.9227", "-87.6533"));
		// The coordinates are compared as exact strings, so a place is found only at its stored
		// values.
		assertNull(dbHelper.queryCommune("0", "0"));
	}

	@Test
	public void theFirstRunCopiesTheDatabaseFromTheAssetsOnce() throws Exception {
		File database = new File("data/data/fr.elriria.zipcode.usa/databases/zipcode_us.db");
		// The copy made in setup is deleted so the next call has to copy again.
		assertTrue(database.delete());
		ShadowToast.reset();

		dbHelper.createDataBase();
		try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("zipcode_us.mp3")) {
			// The database file must equal the asset byte for byte.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(database.toPath()));
		}
		// The copy is expected to leave the error_init_db toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_init_db),
				ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		dbHelper.createDataBase();
		// With the file already there, no toast is shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
