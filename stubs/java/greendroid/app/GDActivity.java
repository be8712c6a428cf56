/*
 * Stand-in for GreenDroid's GDActivity: an activity whose layout shows under an action bar.
 */
package greendroid.app;

import android.app.Activity;

public class GDActivity extends Activity implements ActionBarActivity {
}
