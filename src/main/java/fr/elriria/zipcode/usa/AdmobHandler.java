package fr.elriria.zipcode.usa;

/**
 * Holds the AdMob publisher id as a single constant.
 */
public class AdmobHandler {
	
	//Mettre id admob ici

	public static final String ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";
}
