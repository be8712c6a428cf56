/*
 * Stand-in for GreenDroid's GDMapActivity: a map activity with the same action bar as GDActivity.
 */
package greendroid.app;

import com.google.android.maps.MapActivity;

public abstract class GDMapActivity extends MapActivity implements ActionBarActivity {
}
