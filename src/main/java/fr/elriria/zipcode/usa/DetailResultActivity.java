/*
 * Shows the details of one place whose row arrives in the launching intent, looks up its city and
 * zip with the platform geocoder in the background, centres a map on the first match and draws a
 * pin there. The row array (index 1 city, 2 zip, 5 full state) comes in through initialize, which
 * onCreate calls before onPostCreate builds the map and calls goToCity. The fields geoPoint and
 * cityAddressPoint are shared by the geocoding task, the overlay, the action bar handler and the
 * options menu. The action bar items recentre the map or save the zip as a favourite, and the menu
 * hands the place to an external maps app.
 */
package fr.elriria.zipcode.usa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import greendroid.app.GDMapActivity;
import greendroid.widget.ActionBarItem;

import java.io.IOException;
import java.util.List;

public class DetailResultActivity extends GDMapActivity {

    /**
     * Item id that onOptionsItemSelected matches to recognise the maps entry.
     */
    private static final int MENU_OPEN_IN_GOOGLE_MAPS = 1;
    private DBHelper dbHelper;
    private String[] paramCommune;
    private String[] paramAdditionalCommune;
    private String[] resultQuery;
    private MapView mapView;
    private MapController mapController;
    /**
     * Pin position in integer microdegrees; it stays null until geocoding succeeds, and while it
     * is null the overlay draws nothing and the maps menu falls back to a text query.
     */
    private GeoPoint geoPoint;
    /**
     * First geocoder match, kept so that later recentre requests animate straight to it without a
     * new lookup.
     */
    private Address cityAddressPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.detail_result);
        getGDActionBar().addItem(ActionBarItem.Type.Locate);
        getGDActionBar().addItem(ActionBarItem.Type.Star);

        initialize();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Done here rather than in onCreate so that paramCommune is already loaded; goToCity reads
        // it, and animateToGeoPoint needs mapController to be set.
        mapView = (MapView)findViewById(R.id.mapview);
        mapController = mapView.getController();
        goToCity();
        MapOverlay mapOverlay = new MapOverlay();
        List<Overlay> listOfOverlays = mapView.getOverlays();
        // Clearing first leaves a single pin overlay on the map.
        listOfOverlays.clear();
        listOfOverlays.add(mapOverlay);
    }

    public void animateToGeoPoint(double latitude, double longitude) {
        // GeoPoint takes microdegrees: a latitude of 40.7128 becomes 40712800, with the cast
        // truncating any remaining fraction toward zero.
        GeoPoint myGeoPoint = new GeoPoint((int)(latitude * 1E6), (int) (longitude * 1E6));
        mapController.animateTo(myGeoPoint);
        mapController.setZoom(13);
        mapView.invalidate();
    }

    private void goToCity() {
        if (cityAddressPoint == null) {
            // Builds a text query from the city (index 1), the zip (index 2) and the country code
            // string, separated by spaces.
            String addresSearched = paramCommune[1] + " "+ paramCommune[2] + " " + getString(R.string.country_code);
            new GeocoderAsyncTask().execute(addresSearched);
        } else {
            animateToGeoPoint(cityAddressPoint.getLatitude(), cityAddressPoint.getLongitude());
        }
    }

    /**
     * Affiche les informations connues sur la ville donnee.
     */
    public void initialize() {
        // Initialement aucun lieu connu.
        geoPoint = null;
        cityAddressPoint = null;

        // Retrouver les parametres de la commune.
        Bundle bundle = this.getIntent().getExtras();
        // Row in the column order that DBHelper's queries return: state, city, zip, latitude,
        // longitude, full_state.
        paramCommune = bundle.getStringArray(ResultListActivity.PARAMETER_DETAIL);

        // Open database
        dbHelper = new DBHelper(this);
        dbHelper.openDatabase();

        // Set de l'affichage des informations sur la commune
        TextView cityTextView = (TextView)findViewById(R.id.detail_city);
        TextView zipcodeTextView = (TextView)findViewById(R.id.detail_zipcode);
        TextView departmentTextView = (TextView)findViewById(R.id.detail_department);
        TextView regionTextView = (TextView)findViewById(R.id.detail_region);

        cityTextView.setText(paramCommune[1]);
        zipcodeTextView.setText(paramCommune[2]);
        departmentTextView.setText(paramCommune[5]);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        // Positions follow the order in which the items were added in onCreate: 0 is Locate, 1 is
        // Star.
        switch (position) {
            case 0:
                goToCity();
                return true;
            case 1:
                try {
                    // The zip is stored as the favourite key; any exception is swallowed, so on
                    // failure no toast is shown.
                    SaveData.getInstance(this).addFavorite(paramCommune[2]);
                    Toast favoriteAdded = Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_LONG);
                    favoriteAdded.show();
                } catch(Exception e) {


                }
                return true;
            default:
                return super.onHandleActionBarItemClick(item, position);
        }
    }

    /**
     * Show dialog when erroring loading map
     */
    private void showDialogErrorLoading() {
        Toast toastLoading = Toast.makeText(this, R.string.error_loading_map, Toast.LENGTH_LONG);
        toastLoading.show();
    }

    /**
     * Creation asynchrone pour afficher le geopoint de la ville
     * sur la carte
     */
    private class GeocoderAsyncTask extends AsyncTask<String, Void, List<Address>> {

        @Override
        protected List<Address> doInBackground(String... params) {
            Geocoder geoCoder = new Geocoder(DetailResultActivity.this);
            String strLocationName = params[0];
            List<Address> listAddress;
            try {
                // Asks for up to 10 candidates; an IOException yields null, which onPostExecute
                // handles in the same way as an empty list.
                listAddress = geoCoder.getFromLocationName(strLocationName, 10);
            } catch (IOException e) {
                listAddress = null;
                e.printStackTrace();
            }
            return listAddress;
        }

        @Override
        protected void onPostExecute(List<Address> listAddress) {
            // Affiche l'ano qui represente la commune si trouvee
            // Sinon affiche un message d'erreur indiquant que la carte n'a pas pu etre charge.
            if (listAddress != null && listAddress.size() > 0) {
                // Only the first candidate is used, and caching it means the next goToCity call
                // skips geocoding.
                cityAddressPoint = listAddress.get(0);
                animateToGeoPoint(cityAddressPoint.getLatitude(), cityAddressPoint.getLongitude());
                // Setting geoPoint lets the overlay draw the pin and makes the maps menu use
                // coordinates instead of a text search.
                geoPoint = new GeoPoint((int) (cityAddressPoint.getLatitude() * 1E6),
                        (int) (cityAddressPoint.getLongitude() * 1E6));
            } else {
                showDialogErrorLoading();
            }
        }
    }

    class MapOverlay extends com.google.android.maps.Overlay
    {
        @Override
        public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
            super.draw(canvas, mapView, shadow);
            if (geoPoint != null)
            {
                Point screenPts = new Point();
                mapView.getProjection().toPixels(geoPoint, screenPts);
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
                // Centres the pin horizontally and lifts it by 1.1 times its height, so a 40-pixel
                // bitmap has its top 44 pixels above the point and its bottom 4 pixels above it.
                canvas.drawBitmap(bmp, screenPts.x - bmp.getWidth()/2, screenPts.y - bmp.getHeight()*1.1f, null);
            }
            return true;
        }
    }

    /** GDMenu configuration */

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_OPEN_IN_GOOGLE_MAPS, Menu.NONE, R.string.open_in_maps)
                .setIcon(android.R.drawable.ic_menu_mapmode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case MENU_OPEN_IN_GOOGLE_MAPS:
                String uriIntent = "";
                if (geoPoint != null) {
                    // Converts microdegrees back to degrees, for example 40712800 becomes 40.7128,
                    // and asks for zoom level 17.
                    uriIntent = "geo:" + (geoPoint.getLatitudeE6() / 1E6) + "," + (geoPoint.getLongitudeE6() / 1E6) + "?z=17";
                } else {
                    // Without coordinates, a geo:0,0 URI with q= asks the maps app to search by
                    // text, with city, zip and country code joined by '+'.
                    uriIntent = "geo:0,0?q=" + paramCommune[1] + "+" + paramCommune[2] + "+" + getString(R.string.country_code) + "&z=17";
                }
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriIntent));
                startActivity(myIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
