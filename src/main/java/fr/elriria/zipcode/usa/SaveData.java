/*
 * Wraps the "ZIPCODE_US_PREFS" shared preferences, storing favorite zips as one comma-joined
 * string and the last seen app version. getInstance hands out a shared instance that is rebuilt
 * whenever a different Context is passed in. The favorite methods rebuild the whole list and save
 * it again on each change.
 */
package fr.elriria.zipcode.usa;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {

	private static SaveData instance;
	private Context context;

	private static final String FAVORITES = "Favorites";
	private static final String VERSION = "Version";

	private static final String PREFS_NAME = "ZIPCODE_US_PREFS";

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private SaveData(Context ctx) {
		context = ctx;
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SaveData getInstance(Context ctx) {
		// The Context is compared by reference, so a call from another activity builds a fresh
		// instance bound to that Context.
		if (instance == null || ctx != instance.context) {
			instance = new SaveData(ctx);
		}
		return instance;
	}

	/*
	 * Favorites List
	 */
	public String[] getFavoriteList() {
		
		// An empty stored value splits into one empty element, which becomes null. So "" gives
		// null and "10001,90210" gives two entries.
		String favorites = settings.getString(FAVORITES, "");
		String[] favoriteList = null;

		if (favorites != null) {
			String[] splitFavorties = favorites.split(",");

			if (splitFavorties != null && splitFavorties.length == 1) {
				if(splitFavorties[0]!=null && splitFavorties[0].length()==0){
					splitFavorties = null;
				}
			}
			favoriteList = splitFavorties;
		}

		return favoriteList;
	}

	/**
	 * A duplicate id leaves the stored list unchanged; otherwise the id is appended. For example,
	 * stored "a" plus "b" is saved as "a,b".
	 */
	public void addFavorite(String id) {
		String[] favorites = getFavoriteList();
		Boolean exists = false;
		int length = 0;
		
		if (favorites != null && favorites.length > 0) {
			length = favorites.length;
			// Check if exists
			for (int i = 0; i < length; ++i) {
				if (favorites[i].equals(id)) {
					exists = true;
				}
			}
		}

		if (!exists) {
			length = length + 1;
			String[] newList = new String[length];
			
			for (int i = 0; i < length -1; ++i) {
				newList[i] = favorites[i];
			}
			
			newList[length -1] = id;
			saveFavorites(newList);
		}
	}

	/**
	 * Joins the entries with commas and no trailing separator; a null or empty array stores "".
	 */
	private void saveFavorites(String[] favorites) {
		String favoriteStr = "";

		if (favorites != null && favorites.length > 0) {
			for (int i = 0; i < favorites.length; ++i) {
				if (i != 0) {
					favoriteStr += ",";
				}
				favoriteStr += favorites[i];
			}
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FAVORITES, favoriteStr);
		editor.commit();
	}

	/**
	 * Copies every entry except the one at positionToDelete into an array one shorter, then saves
	 * it and returns it.
	 */
	public String[] removeFavorite(String[] favorites, int positionToDelete) {
		String[] newFavorites = new String[favorites.length - 1];
		int pos = 0;

		for (int i = 0; i < favorites.length; ++i) {
			if(i!=positionToDelete){
				newFavorites[pos++] = favorites[i];
			}
		}

		saveFavorites(newFavorites);
		return newFavorites;
	}

	public String[][] getFavorites(){
		String[] listFavorite = getFavoriteList();
		
		if(listFavorite!=null){
			String[][] result = new String[listFavorite.length][3];
			
			for(int i=0; i<listFavorite.length; ++i){
				
			}
			return result;
		}
		
		return null;
	}
	
	public boolean isNewerVersion (){
		
		boolean res = false;
		// Defaults to 1, so on a fresh install with ZipCode.VERSION at 1 this returns false. A
		// stored value lower than VERSION is replaced and true is returned once.
		int version = settings.getInt(VERSION, 1);
		
		if(version<ZipCode.VERSION){
			res = true;
			// Save Version
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(VERSION, ZipCode.VERSION);
			editor.commit();
		}
		
		return res;
	}
	
}
