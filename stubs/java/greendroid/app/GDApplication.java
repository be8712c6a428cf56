/*
 * Stand-in for GreenDroid's GDApplication (GreenDroid is served by no package registry): the
 * application names the activity that the action bar's home item opens.
 */
package greendroid.app;

import android.app.Application;

public abstract class GDApplication extends Application {

	public abstract Class<?> getHomeActivityClass();
}
