/*
 * Builds the map from the shared listing. Each row of iGPSApp.listItems with a parseable latitude
 * and longitude becomes a pin, and the app's current coordinates become a second overlay holding
 * one marker. The map is then centred on that position at zoom 14. Markers keeps its items in its
 * own list and calls populate after each add, so the overlay's size and item lookups stay current.
 */
package com.torriza.findurgentcare;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map of the listed stores that have a position, and of the current location, centred on it.
 */
public class themapa extends MapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amaps);

		MapView mapView = (MapView) findViewById(R.id.mapview);
		iGPSApp app = (iGPSApp) getApplication();

		Markers stores = new Markers(getResources().getDrawable(R.drawable.pin));
		for (HashMap<String, String> o : app.listItems) {
			// The banner and "more" rows have no position.
			if (o.get("latitude") != null && o.get("longitude") != null) {
				try {
					stores.add(new OverlayItem(toGeoPoint(Double.valueOf(o.get("latitude")),
							Double.valueOf(o.get("longitude"))), o.get("name"), o.get("fulladdress")));
				} catch (NumberFormatException e) {
					// No position for this store.
				}
			}
		}

		GeoPoint me = toGeoPoint(app.the_latitude, app.the_longitude);
		Markers current = new Markers(getResources().getDrawable(R.drawable.androidmarker));
		current.add(new OverlayItem(me, "Current Location", ""));

		// Stores are added first and the current position second. The current marker is therefore
		// drawn above the pins, and the tests read the overlays at indexes 0 and 1.
		mapView.getOverlays().add(stores);
		mapView.getOverlays().add(current);
		mapView.getController().setCenter(me);
		mapView.getController().setZoom(14);
	}

	private static GeoPoint toGeoPoint(double latitude, double longitude) {
		// Converts degrees to integer micro-degrees by truncation. For example, 40.7409 becomes
		// 40740900, or one less after floating-point rounding.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private static class Markers extends ItemizedOverlay<OverlayItem> {

		private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		Markers(Drawable marker) {
			// boundCenterBottom places the bottom centre of the pin image on the point, not its
			// top-left corner.
			super(boundCenterBottom(marker));
		}

		void add(OverlayItem item) {
			items.add(item);
			// populate must run after every change to items, because the overlay reads its items
			// through size and createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}
	}
}
