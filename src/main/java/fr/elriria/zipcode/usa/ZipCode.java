/*
 * GreenDroid application class that names HomeActivity as the home screen and holds build-wide
 * constants.
 */
package fr.elriria.zipcode.usa;

import greendroid.app.GDApplication;

public class ZipCode extends GDApplication {

	public static final boolean IS_FREE_VERSION = false;
	public static final int VERSION = 1;

	@Override
	public Class<?> getHomeActivityClass() {
		return HomeActivity.class;
	}
	
}
