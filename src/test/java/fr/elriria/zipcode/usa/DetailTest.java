/*
 * Tests of the detail screen reached from a city search. Its geocoding runs as an AsyncTask on a
 * paused executor, so each test decides when the lookup finishes by calling geocode(). The tests
 * check the labels, the map centre and zoom, the pin drawn at that centre, and the "Locate"
 * action. They also check the map intent, whose query is a plain search before geocoding and the
 * coordinates after it. Native graphics are used so the map can really be drawn and its pixels
 * read.
 */
package fr.elriria.zipcode.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

	/**
	 * Holds every AsyncTask until runAll(), so a test can observe the screen before and after
	 * geocoding.
	 */
	private final PausedExecutorService geocoding = new PausedExecutorService();

	@Before
	public void holdTheGeocoding() {
		ShadowPausedAsyncTask.overrideExecutor(geocoding);
	}

	private void geocode() {
		// Runs the held tasks, then idles so their results posted back to the main thread are
		// applied.
		geocoding.runAll();
		App.idle();
	}

	private static Point pixels(DetailResultActivity detail, double latitude, double longitude) {
		MapView map = (MapView) detail.findViewById(R.id.mapview);
		// GeoPoint takes microdegrees, so 41.9227 becomes 41922700.
		return map.getProjection().toPixels(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), new Point());
	}

	private static Point middle(DetailResultActivity detail) {
		MapView map = (MapView) detail.findViewById(R.id.mapview);
		// The map's centre in pixels, rounded from half its width and height.
		return new Point(Math.round(map.getWidth() / 2f), Math.round(map.getHeight() / 2f));
	}

	@Test
	public void tappingAResultShowsThePlaceOnAMapCentredAtZoom13WithThePin() {
		DetailResultActivity detail = App.tapRow(App.searchCity("Chicago"), 1);
		assertEquals("Chicago", App.text(detail, R.id.detail_city));
		assertEquals("60614", App.text(detail, R.id.detail_zipcode));
		assertEquals("Illinois", App.text(detail, R.id.detail_department));

		geocode();
		// Once geocoded, the place sits exactly at the map's centre.
		assertEquals(middle(detail), pixels(detail, 41.9227, -87.6533));
		// At zoom 13 the world is 256 * 2^12 pixels wide, so 0.01 degree of longitude is 29 pixels.
		assertEquals(middle(detail).x + 29, pixels(detail, 41.9227, -87.6433).x);
		MapView map = (MapView) detail.findViewById(R.id.mapview);
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(drawn));
		// The pixel 15 above the centre is expected to be the pin's colour.
		assertEquals(Color.rgb(220, 20, 20), drawn.getPixel(middle(detail).x, middle(detail).y - 15));

		// Moving the map away first shows that "Locate" recentres it on the place.
		map.getController().animateTo(new GeoPoint(0, 0));
		App.tapBarItem(detail, "Locate");
		assertEquals(middle(detail), pixels(detail, 41.9227, -87.6533));
	}

	@Test
	public void aPlaceTheGeocoderDoesNotKnowShowsTheMapError() {
		// Anchorage's first row is a place the geocoder fails on, so the map error toast is
		// expected.
		DetailResultActivity detail = App.tapRow(App.searchCity("Anchorage"), 0);
		geocode();

		assertEquals(detail.getString(R.string.error_loading_map), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openInMapsSearchesTheCityInTheCountryThenShowsTheGeocodedPoint() {
		DetailResultActivity detail = App.tapRow(App.searchCity("Chicago"), 1);

		// Menu item 1 opens the place in a maps app; before geocoding, the intent searches for
		// "city ZIP USA" at 0,0.
		shadowOf(detail).clickMenuItem(1);
		Intent search = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("geo:0,0?q=Chicago+60614+USA&z=17", search.getDataString());

		geocode();
		shadowOf(detail).clickMenuItem(1);
		// After geocoding, the same item sends the coordinates instead.
		assertEquals("geo:41.9227,-87.6533?z=17", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void theHomeItemReturnsToTheHomeScreen() {
		ResultListActivity list = App.searchCity("Boston");
		DetailResultActivity detail = App.tapRow(list, 0);
		// Both the list and the detail screen must go home with CLEAR_TOP set.
		for (Activity screen : new Activity[] { list, detail }) {
			App.tapBarItem(screen, "Home");
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}
}
