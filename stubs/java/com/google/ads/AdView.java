/*
 * Stand-in for AdMob's AdView, an ad service that is not rebuilt: a banner-sized grey placeholder
 * that shows the word "Ad" once loaded and nothing once destroyed.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth(Math.round(adSize.width * density));
		setHeight(Math.round(adSize.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void destroy() {
		setText(null);
	}
}
