/*
 * Opens the details screen for the provider whose map info window was tapped. onInfoWindowClick
 * finds that provider's index by matching marker titles. openResultDetails then packs into an
 * intent the current search screen, the result counts, the whole serialized search response, the
 * selected index, the matched position and the selected tab. Finally it finishes the map activity
 * and starts FAPResultsDetailsActivity.
 */
package com.sytetra.p2m.staywell;

import android.content.Intent;

import app.util.SerializationUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.e.Provider;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;

import java.util.ArrayList;

class MapInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	
	final FAPResultsMapActivity activity;
	
	MapInfoWindowClickListener(FAPResultsMapActivity act) {
		activity = act;
	}

	/**
	 * position is the provider's index in searchResults.getProviders(), passed as "POSITION" so
	 * the details screen can pick that entry.
	 */
	private void openResultDetails(ProviderSearchResponse searchResults, int position) {
		
		Intent resultIntent = new Intent(activity, FAPResultsDetailsActivity.class);
		
		try {
			resultIntent.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", activity.searchScreen);
			
			// A failure while adding the counts or serializing the response shows error 2245 but
			// does not stop the launch, so the details screen can start without some of these
			// extras.
			try {
				
				resultIntent.putExtra("com.sytetra.p2m.staywell.find.NoOfRecords", searchResults.getNumFound());
				resultIntent.putExtra("com.sytetra.p2m.staywell.find.NoOfRecordsReturned", searchResults.getNumReturned());
				resultIntent.putExtra("com.sytetra.p2m.staywell.find.SearchResultProvider", SerializationUtils.serialize(searchResults));
			}
			catch (Exception e) {    		
				
				ErrorLogger.showErrorDialog(activity, 2245, e.toString(), e);
			}
			resultIntent.putExtra("com.sytetra.p2m.staywell.find.SelectedResultIndex", activity.selectedIndex);
			resultIntent.putExtra("POSITION", position);
			resultIntent.putExtra("SELECTED_TAB", activity.selectedTab);	
			
			// The map activity is finished before the details screen starts, so it is no longer in
			// the back stack behind the details screen.
			activity.finish();
			activity.startActivity(resultIntent);
			
		} catch (Exception e) {
			
			ErrorLogger.showErrorDialog(activity, 2250, e.toString(), e);				
		}
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		
		try {
			
			// Providers are matched by rebuilding the marker title, name then ", degree", and
			// comparing it; the first equal title wins, so duplicate titles always open the
			// earlier entry.
			ArrayList<Provider> results = activity.searchResults.getProviders();
			for ( int i = 0; i < results.size(); i++ ) {
				StringBuilder builder = new StringBuilder();
				if ( FAPResultsMapActivity.buildTitle(activity, results.get(i)) != null ) {
					builder.append(FAPResultsMapActivity.buildTitle(activity, results.get(i)));											
				}
				try {
					if ( !results.get(i).getLicenseDegree().equals(null) ) {
						builder.append(", " + results.get(i).getLicenseDegree());	
					}
				} catch (Exception e) {
					
				}
				if ( builder.toString().equals(marker.getTitle()) ) {
					openResultDetails(activity.searchResults, i);
					return;
				}
			}
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(activity, 2260, e.toString(), e);
		}
	}
	
}
