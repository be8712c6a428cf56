/*
 * Stand-in for Google Maps v1's Projection: Web Mercator pixels of a world 256 pixels wide at zoom
 * level 1 and doubled at each level above, with the MapView's centre in the middle of the view.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		double worldSize = 256 * Math.pow(2, mapView.zoom - 1);
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (x(in) - x(mapView.center)) * worldSize);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 + (y(in) - y(mapView.center)) * worldSize);
		return out;
	}

	private static double x(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double y(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
