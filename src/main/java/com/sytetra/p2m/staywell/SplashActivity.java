/*
 * Startup screen. On creation it makes sure the security provider is installed through Google Play
 * services, stores the app version in AppConfig, shows the splash layout, starts a location lookup
 * and launches a background data load. Each time it resumes it stops the session timer, clears the
 * access token and both alarm flags, and removes a folder on external storage. goToHome replaces
 * this screen with the home screen, registerPushToken asks Firebase for an instance id, and
 * copyDefaultPages seeds the bundled about and contact pages into app storage.
 */
package com.sytetra.p2m.staywell;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import app.util.FileUtils;
import app.util.Logger;
import app.platform.services.play.security.ProviderInstallHelper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.data.model.PageVersionResponse;
import com.sytetra.p2m.staywell.data.model.ProviderCategoryResponse;
import com.sytetra.p2m.staywell.data.model.ProviderResponse;
import com.sytetra.p2m.staywell.data.model.RadiusResponse;
import com.sytetra.p2m.staywell.data.model.SpecialtyResponse;
import com.sytetra.p2m.staywell.data.model.StateResponse;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.SessionTimer;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends BaseActivity {

	StaywellApplication application;

	RadiusResponse radii;

	PageVersionResponse versions;
	ProviderCategoryResponse providerCategories;
	ProviderResponse providerTypes;
	SpecialtyResponse specialtyTypes;
	private void checkPlayServices(Activity activity) {
		try {
			ProviderInstallHelper.installIfNeeded(this);					
		} 		
		catch (GooglePlayServicesRepairableException googleEx){
		    // A repairable problem shows the Play services dialog so the user can update or enable
		    // it, with request code 0.
		    com.google.android.gms.common.GooglePlayServicesUtil.showErrorDialogFragment(googleEx.getConnectionStatusCode(), activity, 0);			
		}		
		catch(GooglePlayServicesNotAvailableException googleEx) {
			//Google Play Services not available
			Logger.log("SecurityException", "Google Play Services not available.");
		}
	}

	StateResponse states;
	
	private void deleteDirectory(String folderPath)
	{
		File directory = new File(folderPath); 
		if(directory.exists())
		{
			// The folder is removed by a separate rm -r process; exec does not wait, so deletion
			// may still be running on return, and launch failures are ignored.
			String command = "rm -r " + folderPath;
			Runtime runtime = Runtime.getRuntime();
	    	try {
	    		runtime.exec(command);
	    		
			} catch (IOException e) {
			}
			
		}
	}
	
	private void clearStorage()
	{
		// Runs on every resume, so coming back to the splash signs the user out; application is
		// set in onCreate, which the lifecycle runs first.
		application.clearAccessToken();
		AppConfig.waitingForAlarm = false;
		AppConfig.receiverActive = false;
		//delete the Wellcare folder on external storage
		try{
			deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/Wellcare").getAbsolutePath());
		}
		catch(Exception stExp)
		{
			
		}
		
	}

    //Load Device Token with Push Notification service	
	final void registerPushToken(){					
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new DeviceTokenListener(this));
		
	}

    private void startDataLoad() {
    	new SplashLoadTask(this).execute();
	}
    
    

    private void setupLayout(){
    	getSupportActionBar().hide();
		setContentView(R.layout.activity_splash);										
	}

	final void goToHome() {		
		// finish takes the splash off the back stack, so Back from the home screen does not return
		// here; the zero transition removes the animation.
		overridePendingTransition(0, 0);
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		
		finish();		
	}
	public void loadVersionName(){
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(
			    this.getPackageName(), 0);
			AppConfig.appVersion = info.versionName;

		} catch (PackageManager.NameNotFoundException exp) {			
			Logger.log("SplashActivity", exp.toString());
		}
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // System.exit ends the whole process after the normal back handling, so no activity state
	    // survives.
	    System.exit(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			checkPlayServices(this);			
			loadVersionName();	
			setupLayout();

			application = (StaywellApplication) getApplication();

			// Location failures are logged separately so they do not stop the data load below.
			try {
				application.getLocation();
			} catch (Exception e) {
				Logger.logError("SplashActivity", "IHT GpsManager startGps Error", e);
			}

			startDataLoad();
			Logger.log("Alalytics", "Forground...");


		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2540, e.toString(), e);
		}
	}	


	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Stopping the timer is best effort; any failure is ignored so clearStorage still
			// runs.
			SessionTimer.stop(getApplication());
		}catch (Exception e){

		}
		clearStorage();
	}
	
	void copyDefaultPages() throws IOException{
		File aboutUs = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.file_about_us));
		// Only the about-us file is checked; when it is missing, both default pages are copied
		// together.
		if(!aboutUs.isFile()){
			FileUtils.copyAssetToFile(this, "about_us",getString(R.string.file_about_us));
			FileUtils.copyAssetToFile(this, "contact_us",getString(R.string.file_contact_us));
		}
	}
}
