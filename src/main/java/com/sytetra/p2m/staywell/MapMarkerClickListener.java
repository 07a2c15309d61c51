/*
 * Marker click handler that returns false, so the map keeps its default behaviour: it centres on
 * the marker and opens its info window.
 */
package com.sytetra.p2m.staywell;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {

	final FAPResultsMapActivity activity;
	
	MapMarkerClickListener(FAPResultsMapActivity act) {
		activity = act;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

}
