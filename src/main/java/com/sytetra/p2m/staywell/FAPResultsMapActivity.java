/*
 * Shows the providers of a serialized search response as markers on a map and links back to the
 * list screen. onCreate reads the intent extras, then asks the map fragment for its map, so
 * configureMap runs only from onMapReady, after results are loaded. configureMap sets UI options
 * and listeners, centers on the first provider, adds markers, then moves to the preselected
 * provider if there is one. Returning to the list re-serializes the response with the selected
 * index and tab, and this screen finishes itself. The static buildTitle and showList let the
 * listener classes reach the private formatName and openListActivity.
 */
package com.sytetra.p2m.staywell;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import app.util.SerializationUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.e.Provider;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;

import java.util.ArrayList;

public class FAPResultsMapActivity extends BaseActivity implements OnMapReadyCallback {

	int searchScreen;
	ProviderSearchResponse searchResults;
    ArrayList<Provider> results;
    int selectedIndex = -1;
    SupportMapFragment mapFragment;
    FragmentManager fragmentManager;
    int selectedTab = 100;
    GoogleMap map;
    StaywellApplication app;

    static String buildTitle(FAPResultsMapActivity activity, Provider facility) {
    	return activity.formatName(facility);
    }
       
    /**
     * Joins first and last name with a space and skips null parts. "Ann" and "Lee" give "Ann Lee",
     * "Ann" alone gives "Ann " with a trailing space, and two nulls give an empty string; it never
     * returns null.
     */
    private String formatName(Provider facility){
    	StringBuilder name = new StringBuilder();
    	
    	if(facility.getFirstName() != null){
    		name.append(facility.getFirstName() + " ");
    	} 
    	
    	if(facility.getLastName() != null){
    		name.append(facility.getLastName());
    	}
    	
    	return name.toString();
    }

    static void showList(FAPResultsMapActivity activity, ProviderSearchResponse searchResult, int index) {
    	activity.openListActivity(searchResult, index);
    }
    
    private void openListActivity(ProviderSearchResponse searchResult, int index){
    	Intent i = new Intent(FAPResultsMapActivity.this,FAPResultsListActivity_V2.class);
		// CLEAR_TOP returns to an existing list screen in the task instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			i.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", searchScreen);
			try {
				i.putExtra("com.sytetra.p2m.staywell.find.NoOfRecords", searchResult.getNumFound());
				i.putExtra("com.sytetra.p2m.staywell.find.NoOfRecordsReturned", searchResult.getNumReturned());
				i.putExtra("com.sytetra.p2m.staywell.find.SearchResultProvider", SerializationUtils.serialize(searchResult));
			} catch(Exception e){
                ErrorLogger.showErrorDialog(FAPResultsMapActivity.this, 2245, e.toString(), e);
			}
			i.putExtra("com.sytetra.p2m.staywell.find.SelectedResultIndex", index);
			i.putExtra("SELECTED_TAB", selectedTab);
			
			// finish comes before startActivity, so this map screen leaves the back stack.
			finish();
			startActivity(i);
		} catch (Exception e) {
            ErrorLogger.showErrorDialog(FAPResultsMapActivity.this, 2250, e.toString(), e);
		}
    }
    
    private void moveCameraToSelected(){
    	// -1 means nothing was selected. Otherwise the index must be valid in results, and the
    	// camera centers on that provider at zoom 15, overriding the earlier framing in
    	// configureMap.
    	if(selectedIndex != -1){
    		
    		CameraPosition cameraPosition;
    		Provider provider = results.get(selectedIndex);
    		
    		CameraPosition.Builder builder = new CameraPosition.Builder();
	    	builder.target(new LatLng(provider.getLatitude(), provider.getLongitude()));
	    	builder.zoom(15);
	    	cameraPosition = builder.build(); 
	                
	        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    	}
    }

	/**
	 * Only checks and never requests, so the my-location layer simply stays off when the
	 * permission is missing.
	 */
	private boolean hasLocationPermission() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		return true;
	}

    private void readIntentExtras(){
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			try{
				searchResults = new ProviderSearchResponse();
				results = new ArrayList<Provider>();
				searchScreen = extras.getInt("com.sytetra.p2m.staywell.find.CurrentSearchScreen");
		
				// results comes from the deserialized response, so indices match the list
				// positions sent by the list screen.
				searchResults = (ProviderSearchResponse) SerializationUtils.deserialize(extras.getByteArray("com.sytetra.p2m.staywell.find.SearchResultProvider"));
				results = searchResults.getProviders();
				selectedIndex = extras.getInt("com.sytetra.p2m.staywell.find.SelectedResultIndex", -1);
				if(extras.containsKey("SELECTED_TAB")) {
					selectedTab = extras.getInt("SELECTED_TAB");
				}
				
			} catch (Exception e) {
                ErrorLogger.showErrorDialog(this, 2255, e.toString(), e);
			}
		}
	}
	
	private void setupMap(){

		fragmentManager = getSupportFragmentManager();
        mapFragment = (SupportMapFragment)fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
		
	}
	
	private void addMarkers() {

		// One marker per provider in list order, so loop index i matches results index i and
		// selectedIndex.
		for(int i = 0; i < results.size(); i++)
		{

			MarkerOptions markerOptionsFacility = new MarkerOptions();
			Provider facility = results.get(i);
			markerOptionsFacility.position(new LatLng(facility.getLatitude(), facility.getLongitude()));

			StringBuilder stringBuilder = new StringBuilder();

			if(formatName(facility) != null){
				stringBuilder.append(formatName(facility));
			}

			try{
				// A null degree makes this call throw, and the catch leaves the title as the name
				// alone.
				if(!facility.getLicenseDegree().equals(null)){

					stringBuilder.append(", " + facility.getLicenseDegree());
				}
			}catch(Exception e){

			}

			// The title is the name plus ", " and the degree when present, so "Ann Lee" with "MD"
			// gives "Ann Lee, MD". trim removes the trailing space formatName leaves when only a
			// first name exists.
			markerOptionsFacility.title(stringBuilder.toString().trim());

			markerOptionsFacility.snippet(facility.getAddressLine1() + ", " + facility.getCity());

			markerOptionsFacility.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_icon_map_point));

			Marker facilityMarker = map.addMarker(markerOptionsFacility);

			// Only the selected provider's info window opens.
			if(selectedIndex == i){
				facilityMarker.showInfoWindow();
			}
		}

		final View mapView = (fragmentManager.findFragmentById(R.id.map).getView());
		// With several providers, the framing goes to MapBoundsLayoutListener once the map view
		// lays out; with exactly one, the camera zooms to level 12 on that provider.
		if(results.size() > 1){
			if (mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new MapBoundsLayoutListener(this, mapView));
			}
		}else{
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(results.get(0).getLatitude(),results.get(0).getLongitude()), 12));
		}
	}

	private void setupActionBar() {
		ActionBar bar = getSupportActionBar();
		
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setCustomView(R.layout.results_action_bar);

		((SWTextView) findViewById(R.id.title)).setText(getResources().getString(R.string.title_fap_results));
		((SWTextView) findViewById(R.id.title)).setOnClickListener(new MapBackClickListener(this));
		
		((SWTextView)findViewById(R.id.ab_list_or_map)).setText("List View");
		((SWTextView)findViewById(R.id.ab_list_or_map)).setOnClickListener(new MapListViewClickListener(this));
	}
	
	/**
	 * An empty result list makes results.get(0) throw, and the catch then leaves the map with its
	 * settings and listeners but no markers.
	 */
	private void configureMap(){
		try{

			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			if(hasLocationPermission()){
				try {
					// Exceptions from enabling the location layer are ignored so the rest of the
					// setup still runs.
					map.setMyLocationEnabled(true);
				} catch (Exception e) {

				}
			}
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.getUiSettings().setRotateGesturesEnabled(true);
			map.getUiSettings().setCompassEnabled(true);
			map.getUiSettings().setScrollGesturesEnabled(true);
			map.getUiSettings().setTiltGesturesEnabled(true);
			map.getUiSettings().setZoomGesturesEnabled(true);
			

			map.setTrafficEnabled(false);
			
			map.setOnMarkerClickListener(new MapMarkerClickListener(this));
			
			map.setOnInfoWindowClickListener(new MapInfoWindowClickListener(this));
			
			CameraPosition.Builder builder = new CameraPosition.Builder();
        	builder.target(new LatLng(results.get(0).getLatitude(), results.get(0).getLongitude()));
        	builder.zoom(15);
			CameraPosition cameraPosition = builder.build(); 
            
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
			addMarkers();
			
			moveCameraToSelected();
			
		}catch(Exception e){
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map) {
		// The map arrives asynchronously, so map stays null until here and nothing touches it
		// before configureMap.
		this.map = map;
		configureMap();
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
            setupActionBar();
			showTitle(getResources().getString(R.string.title_fap_results));

            setContentView(R.layout.activity_fap_results_map);
            app = (StaywellApplication) getApplication();
            readIntentExtras();
            setupMap();
            
        }catch(Exception e){
            ErrorLogger.showErrorDialog(this, 2240, e.toString(), e);
        }
        
	}
	
	@Override
    protected void onPause(){
		super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume(){
    	super.onResume();
        overridePendingTransition(0, 0);
    }
}
