/*
 * Lists provider search results and lets the user switch between urgent care and hospital tabs,
 * open a result's details, or open the map. onCreate must run its steps in order: the layout is
 * set before readIntentExtras because showTabs looks up the tab views, and listView is found
 * before populateList sets its adapter. Search screen 1 carries a serialized
 * ProviderSearchResponse in the intent. Screen 2 carries a location and a tab code, and a tab
 * click starts a ProgressTask that runs ResultsListCallback for that tab. The same extra keys are
 * written when starting the map or details screen, so both receive the full response and the
 * current tab.
 */
package com.sytetra.p2m.staywell;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import app.service.api.common.RequestException;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.SerializationUtils;
import app.common.util.task.ProgressTask;
import app.util.tracking.LifecycleTracker;

import com.sytetra.p2m.staywell.adapters.FacilityResultsAdapter;
import com.sytetra.p2m.staywell.d.Marker;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.e.Provider;
import com.sytetra.p2m.staywell.e.ProviderSearchRequest;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;

import java.util.ArrayList;

public class FAPResultsListActivity_V2 extends BaseActivity {
 
    /**
     * Static, so the index outlives this instance; openMap stores it before a permission request,
     * and onRequestPermissionsResult reads it once the user answers.
     */
    private static int pendingResultIndex = -1;	
    /**
     * Either 1 or 2, from the CurrentSearchScreen extra; it decides which extras readIntentExtras
     * expects and is passed on to the adapter and to the map and details screens.
     */
    private int searchScreen;
    private ArrayList<Object> items = new ArrayList<Object>();
    private ArrayList<Provider> results;
    private int returnedRecords;
    private int totalRecords;
    int initialTab = 100;
    /**
     * Last known coordinates; set from the intent on screen 2, and overwritten by
     * buildSearchParams only when the application reports a location with a nonzero latitude.
     */
    private double latitude;
    private double longitude;
    private LinearLayout tabLayout;
    private int selectedResultIndex = -1;
    boolean hasExtraSetupRow;
    StaywellApplication app;
    ProviderSearchResponse searchResults;
      
    /**
     * Matched in onRequestPermissionsResult to tell this screen's location request apart from any
     * other request.
     */
    private final int permissionRequestCode = 201;
	private String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};

    public class NoOpCallback implements Marker {
    }

    private Marker callback = new NoOpCallback();
    /**
     * Tab code: 100 is urgent care and 101 is hospital, as mapped in showTabs and clickedTabItem.
     */
    private int selectedTab = 100;
    protected int unusedIndex = -1;
    protected Object lastResponse;

    ListView listView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		app = (StaywellApplication) getApplication();
        		
		try {
			LifecycleTracker.collect(this);
		
			setupActionBar();
			showTitle(getResources().getString(R.string.title_fap_results));

			setContentView(R.layout.activity_fap_results);
			
			readIntentExtras();
	
			findListView();
	
			populateList();

        } catch (Exception e) {
            ErrorLogger.showErrorDialog(this, 2210, e.toString(), e);
        }
	}
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode:
				// The request carries one permission, so only grantResults[0] matters; a denial
				// opens nothing and leaves the index pending.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (checkLocationPermission()) {
						startMapActivity(pendingResultIndex);
					}
				}
				break;
		}

	}

	/**
	 * Called with the tapped position. If the permission is missing, the request is fired and the
	 * map opens later from onRequestPermissionsResult with the stored index.
	 */
	final void openMap(int index) {
    	pendingResultIndex = index;
		if (checkLocationPermission()) {
			startMapActivity(index);
		}
	}

	private void startMapActivity(int index) {
		Intent i = new Intent(FAPResultsListActivity_V2.this,FAPResultsMapActivity.class);
		// If a map screen is already in the task, CLEAR_TOP closes the screens above it rather
		// than adding a second one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			//check whether search result has zero results
			if(searchResults.getNumReturned()  != 0){
				i.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", searchScreen);
				i.putExtra("com.sytetra.p2m.staywell.find.NoOfRecords", searchResults.getNumFound());
				i.putExtra("com.sytetra.p2m.staywell.find.NoOfRecordsReturned", searchResults.getNumReturned());
				// The whole response is serialized to bytes so the map screen can rebuild every
				// provider without a new search.
				i.putExtra("com.sytetra.p2m.staywell.find.SearchResultProvider", SerializationUtils.serialize(searchResults));
				i.putExtra("com.sytetra.p2m.staywell.find.SelectedResultIndex", index);
				i.putExtra("SELECTED_TAB", selectedTab);
				startActivity(i);
			} else{
				MessageDialogFragment.newInstance("No Map Details are currently available.").show(getSupportFragmentManager(), "dialog");
			}
		} catch(Exception e){
            ErrorLogger.showErrorDialog(FAPResultsListActivity_V2.this, 2214, e.toString(), e);
		}

	}
    
    /**
     * Returns true only when the permission is already granted. Otherwise it fires the system
     * request as a side effect and returns false, so callers stop and wait for the callback.
     */
    private boolean checkLocationPermission() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);

			return false;
		}

		return true;
	}

	private void findListView() {
        try {
        	/* list view defination */
    		listView = (ListView) findViewById(android.R.id.list);
        } catch (Exception e) {
            ErrorLogger.showErrorDialog(this, 2218, e.toString(), e);
        }
        
	}

	private void readIntentExtras() {
        //호출한 액티비에서 intent객체로 전달받은 데이타 꺼내기 
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			try{
				searchResults = new ProviderSearchResponse();
				results = new ArrayList<Provider>();
				searchScreen = extras.getInt("com.sytetra.p2m.staywell.find.CurrentSearchScreen");

				// Screen 1 delivers a finished search: counts plus the serialized response. Tabs
				// are hidden, and tab code 0 matches no case in showTabs, so no tab is clicked.
				if (searchScreen == 1) {
					totalRecords = extras.getInt("com.sytetra.p2m.staywell.find.NoOfRecords");
					returnedRecords = extras.getInt("com.sytetra.p2m.staywell.find.NoOfRecordsReturned");
					searchResults = (ProviderSearchResponse) SerializationUtils.deserialize(extras.getByteArray("com.sytetra.p2m.staywell.find.SearchResultProvider"));
					results = searchResults.getProviders();
					showTabs(false, 0);
				} else if (searchScreen == 2) {
					try {
						latitude = extras.getDouble("LATITUDE");
						longitude = extras.getDouble("LONGITUDE");
					} catch (Exception e) {
						Logger.logError("FAPResultsListActivity_V2", "Error in adding the data to intent", e);
					}

					// When the caller sends no tab, as the home screen does, the default of 100
					// stays.
					if(extras.containsKey("SELECTED_TAB")) {
						selectedTab = extras.getInt("SELECTED_TAB");
					}

					showTabs(true, selectedTab);
				}
				// Defaults to -1, meaning no result is preselected; the map screen sends it when
				// returning to this list.
				selectedResultIndex = extras.getInt("com.sytetra.p2m.staywell.find.SelectedResultIndex", -1);
			} catch (Exception e) {
                ErrorLogger.showErrorDialog(this, 2216, e.toString(), e);
			}
		}
	}

	/**
	 * Reads providers from searchResults on each call, so it reflects whatever response is
	 * current. With null or empty providers the existing adapter is left untouched.
	 */
	final void populateList() {
        		
		try{
			results = new ArrayList<Provider>();
			results = searchResults.getProviders();
			
			if(results!= null && results.size() >0){
                //시설정보 목록 관련 어댑터생성 
				FacilityResultsAdapter facilityArrayAdapter = new FacilityResultsAdapter(FAPResultsListActivity_V2.this, searchScreen,results);

				listView.setAdapter(facilityArrayAdapter);
                //목록클릭이벤트 처리
				listView.setOnItemClickListener(new FapListItemClickListener(this));
	
			}
        } catch (Exception e) {
            ErrorLogger.showErrorDialog(this, 2220, e.toString(), e);
        }
	}
	
	protected void onExtraSetup() {}

	private void refreshList() {
		populateList();

		// clearChoices drops the old row selection, because positions now refer to a different
		// provider list.
		listView.clearChoices();

		listView.requestLayout();
		
	}
	
	private void setupActionBar() {
		ActionBar bar = getSupportActionBar();
		
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setCustomView(R.layout.results_action_bar);

		((SWTextView) findViewById(R.id.title)).setText(getResources().getString(R.string.title_fap_results));
		((SWTextView) findViewById(R.id.title)).setOnClickListener(new FapListBackClickListener(FAPResultsListActivity_V2.this));
		
		
		((SWTextView)findViewById(R.id.ab_list_or_map)).setText("Map View");
		((SWTextView)findViewById(R.id.ab_list_or_map)).setOnClickListener(new FapListMapViewClickListener(FAPResultsListActivity_V2.this));
	}
	
	@Override
	protected void onResume() {
		// Passing 0,0 turns off the transition animation when this screen appears.
		overridePendingTransition(0, 0);
		super.onResume();
		
		// Tracking failures are ignored so they never block resuming.
		try {
			LifecycleTracker.collect(FAPResultsListActivity_V2.this);
		} catch (Exception e) {

		}	
	}
	
	@Override
    protected void onPause(){
        overridePendingTransition(0, 0);
		super.onPause();
		LifecycleTracker.pause();

    }
    
    protected void openDetails(int index, boolean isEmailAndFaxPresent) {
			
		Intent i = new Intent(getApplicationContext(), FAPResultsDetailsActivity.class);
		
		try{
			i.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", searchScreen);
			i.putExtra("com.sytetra.p2m.staywell.find.NoOfRecords", searchResults.getNumFound());
			i.putExtra("com.sytetra.p2m.staywell.find.NoOfRecordsReturned", searchResults.getNumReturned());
			i.putExtra("com.sytetra.p2m.staywell.find.SearchResultProvider", SerializationUtils.serialize(searchResults));
			
			// POSITION indexes the provider list inside the serialized response sent alongside it.
			i.putExtra("POSITION", index);
			i.putExtra("SELECTED_TAB", selectedTab);
			startActivity(i);
		} catch(Exception e){
			
		}
	}

	/**
	 * Shows or hides the tab strip, then clicks the tab for tabType: 101 is hospital and 100 is
	 * urgent care. Any other code returns after only setting visibility, with no tab clicked.
	 */
	public void showTabs(boolean visible, int tabType) {
    	//탭메뉴존재유무 및 기본 선택메뉴 설정(응급실 OR 병원)

		tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		TextView tabToSelect = null;

		switch(tabType) {
			case 101:
				tabToSelect = (SWTextView) findViewById(R.id.tab_hospital);
                break;

            case 100:
				tabToSelect = (SWTextView) findViewById(R.id.tab_urgent_care);
                break;

            default:
                return;
        }

		// performClick runs the view's click handler as if the user had tapped it, so selection
		// from code and from a tap take the same route.
		tabToSelect.performClick();
	}

	public void clickedTabItem(View v){
        //탭메뉴 클릭 이벤트처리 
		try{
			TextView tabUrgentCareView = (SWTextView) findViewById(R.id.tab_urgent_care);
			TextView tabHospitalView = (SWTextView) findViewById(R.id.tab_hospital);
			TextView tabConvinenceCareView = (SWTextView) findViewById(R.id.tab_convinence_care);
			// Only the hospital and urgent care ids are handled; a click on any other view changes
			// no tab and starts no load, though the list below is still rebuilt.
			switch(v.getId()){
			case R.id.tab_hospital:
				selectedTab = 101;
                //응급실, 병원, 편의진료원 탭메뉴에 따라 배경이미지 별도 처리
				tabUrgentCareView.setBackgroundResource(R.drawable.button_front_normal);
				tabHospitalView.setBackgroundResource(R.drawable.button_back_selected);
				tabConvinenceCareView.setBackgroundResource(R.drawable.button_back_normal);
				
				tabUrgentCareView.setTextColor(getResources().getColor(R.color.black));
				tabHospitalView.setTextColor(getResources().getColor(R.color.white));
				tabConvinenceCareView.setTextColor(getResources().getColor(R.color.black));
				//새로 reslt목록을 보여주기위해 
				loadResults(selectedTab);
				break;

			case R.id.tab_urgent_care:
				selectedTab = 100;
				tabUrgentCareView.setBackgroundResource(R.drawable.button_front_selected);
				tabHospitalView.setBackgroundResource(R.drawable.button_back_normal);
				tabConvinenceCareView.setBackgroundResource(R.drawable.button_back_normal);
				
				tabUrgentCareView.setTextColor(getResources().getColor(R.color.white));
				tabHospitalView.setTextColor(getResources().getColor(R.color.black));
				tabConvinenceCareView.setTextColor(getResources().getColor(R.color.black));
				
				loadResults(selectedTab);
				break;
			}
			
			//새로운 result값을 사용해서 보여줌
			if(searchResults != null && searchResults.getNumReturned() != 0){
				results = searchResults.getProviders();
				refreshList();
			}
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2224, e.toString(), e);
		} 	
	}

	public void fapMoreInfoActionClicked(View v){}

	/**
	 * The ProgressTask runs ResultsListCallback, which is given this activity and the tab code.
	 */
	private void loadResults(int tabId) {
		ProgressTask task = new ProgressTask(FAPResultsListActivity_V2.this, new ResultsListCallback(this, tabId));
		task.execute();
	}

	/**
	 * Builds the request for a tab code: 100 is urgent care and 101 is hospital; any other code
	 * returns null. Both use radius 5, offset 1 and a limit of 300, and differ in provider type,
	 * sub-category and specialty. The location falls back to the stored coordinates: if the intent
	 * gave latitude 40.0 and app.getLocation() reports latitude 0, the request carries 40.0.
	 */
	protected ProviderSearchRequest buildSearchParams(int tabId) throws RequestException
    {
		ProviderSearchRequest searchRequest = null;
		Location loc = null;
        //응급실 탭이 선택 
		if(tabId == 100) {
			
			try {
                
                //응급실 화면 구성에 따른 searchrequest객체 설정
				searchRequest = new ProviderSearchRequest();

				searchRequest.lineOfBusiness = "WMC";
				searchRequest.providerType = "UCC";
				searchRequest.subCategory = "URGFAC";
				searchRequest.specialtyType = "URGCTR";
				searchRequest.searchTypeIndicator = "URGENTCARE";
				searchRequest.radius = 5;
				searchRequest.offset = 1;
				searchRequest.limit = 300;
				
				// For urgent care, failures while reading the application location are printed and
				// swallowed, so the request still goes out with the stored coordinates.
				try{
                    //app 클래스로부터 Location 객체 반환  
					loc = app.getLocation();
					Logger.log("FAPResultsListActivity_V2", "Latitude" + loc.getLatitude());
					Logger.log("FAPResultsListActivity_V2", "Longitude" + loc.getLongitude());
                    
					if (loc != null && loc.getLatitude() != 0) {
						latitude = loc.getLatitude();
						longitude = loc.getLongitude();
					}
					
					Logger.log("FAPResultsListActivity_V2", "After- Latitude"+ loc.getLatitude());
					Logger.log("FAPResultsListActivity_V2", "After- Longitude"+ loc.getLongitude());
					
				}catch(Exception e){
					e.printStackTrace();
				}
			
				searchRequest.latitude =latitude ;
				searchRequest.longitude = longitude ;
			
			} catch (Exception e) {
				e.printStackTrace();
				throw new RequestException();			}
		} 
		//병원 탭 선택
		else if(tabId == 101) {
			// Unlike the urgent care branch, any failure here, including reading the location,
			// surfaces as a RequestException.
			try {
				searchRequest = new ProviderSearchRequest();

				searchRequest.lineOfBusiness = "WMC";
				searchRequest.providerType = "HOSPITAL";
				searchRequest.subCategory = "HOSP";
				searchRequest.specialtyType = "HOSP";
				searchRequest.searchTypeIndicator = "URGENTCARE";
				searchRequest.radius = 5;
				searchRequest.offset = 1;
				searchRequest.limit = 300;

				loc = app.getLocation();
				
				if (loc != null && loc.getLatitude() != 0) {
					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
				}

				searchRequest.latitude = latitude;
				searchRequest.longitude = longitude;

			} catch (Exception e) {
				throw new RequestException();
			}
		}

        return searchRequest;
    }

	protected void clearAdapter() {
		listView.setAdapter(null);		
	}
	
}
