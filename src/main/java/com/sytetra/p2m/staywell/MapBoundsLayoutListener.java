/*
 * Fits the results-map camera to every provider location once the view has been laid out. On the
 * first global-layout pass it builds a LatLngBounds that includes each entry of activity.results.
 * It then unregisters itself, so later layout passes do nothing. Last, it moves activity.map to
 * those bounds with 200 pixels of padding, which works only after the map has a size.
 */
package com.sytetra.p2m.staywell;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.e.Provider;

class MapBoundsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FAPResultsMapActivity activity;
	final View view;
	
	MapBoundsLayoutListener(FAPResultsMapActivity act, View v) {
		activity = act;
		view = v;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		try {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			
			for ( Provider item : activity.results ) {
				boundsBuilder.include(new LatLng(item.getLatitude(), item.getLongitude()));
			}			
			
			// build throws when results is empty; the catch then removes the listener and shows an
			// error dialog.
			LatLngBounds bounds = boundsBuilder.build();
			int currentAPIVersion = Build.VERSION.SDK_INT;
			
			// Before API 16 (Jelly Bean) the method is named removeGlobalOnLayoutListener; later
			// levels use removeOnGlobalLayoutListener, hence the SDK check.
			if ( currentAPIVersion < Build.VERSION_CODES.JELLY_BEAN) {			    			   
			    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} 
			else {

			    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}	
			activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
		} catch (Exception e) {				
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			ErrorLogger.showErrorDialog(activity, 2265, e.toString(), e);
		}
	}
	
}
