/*
 * Runs a provider search for the results list and turns the outcome into list updates or messages.
 * doInBackground records the request time, sends the serialized search parameters with the app's
 * access token, and stores the reply in activity.lastResponse. It reports timing through
 * sendFeatureInfo and returns any exception as the result. onPostExecute checks the network, maps
 * each known exception type to a message, and otherwise deserializes the reply into
 * activity.searchResults and refills the list.
 */
package com.sytetra.p2m.staywell;

import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.auth.client.exceptions.InvalidRequestException;
import app.core.net.api.errors.LocationPendingException;
import app.common.errors.validation.input.LocationUnavailableException;
import java.io.IOException;
import app.core.net.api.errors.ServerUnavailableException;
import app.service.soap.exception.UnauthorizedException;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.e.ErrorResponse;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import java.util.Calendar;

class ResultsListCallback implements TaskCallback {

	final FAPResultsListActivity_V2 activity;
	/**
	 * Only 100 is handled specially; any other value builds the search parameters with 101.
	 */
	final int requestType;

	ResultsListCallback(FAPResultsListActivity_V2 activity, int requestType) {
		this.activity = activity;
		this.requestType = requestType;
	}

	/**
	 * Reports the search as a usage record with feature "2", the elapsed time, and "1" for a reply
	 * or "0" when result is an exception. Failures here are swallowed so they cannot alter the
	 * search result.
	 */
	private void sendFeatureInfo(Object result) {
		try {
			activity.app.lastResponseTime = Calendar.getInstance().getTimeInMillis();
			// Elapsed time runs from the start stamp set in doInBackground, e.g. 1500 ms if the
			// response came back 1.5 s later.
			activity.app.responseTimeMillis = activity.app.lastResponseTime - activity.app.lastRequestTime;
			String extraField1 = "1";
			if ( result instanceof Exception ) {
				extraField1 = "0";
			}
			ProviderRequest request = new ProviderRequest();
			
			String deviceId = Settings.Secure.getString(activity.app.getContentResolver(),
	                Settings.Secure.ANDROID_ID); 
			// ANDROID_ID can be null; the record then carries "Emulator" as its device id.
			request.deviceId = (deviceId == null ? "Emulator" : deviceId);
			request.feature = "2";
			// The long is narrowed to int, which stays exact only below about 24.8 days of
			// milliseconds.
			request.responseTime = (int)activity.app.responseTimeMillis;
			request.extraField1 = extraField1;
			request.extraField2 = AppConfig.appCode;
			request.extraField3 = AppConfig.productCode;
			request.extraField4 = AppConfig.appVersion;
			request.extraField6 = AppConfig.deviceType;
			String content = ResponseSerializer.serialize(request);	    
			SendFeatureInfoService.sendFeatureInfo(activity, content);		
		} catch (Exception e) {

		}
	}
	
	@Override
	public Object doInBackground() {	
		// This is set before the call so that sendFeatureInfo measures the round trip, including
		// for a failed request.
		activity.app.lastRequestTime = Calendar.getInstance().getTimeInMillis();
		try {		    
			if ( requestType == 100 ) {
				activity.lastResponse = OAuthApiClient.findProviders(ResponseSerializer.serialize(activity.buildSearchParams(100)), activity.app.getAccessToken());
				sendFeatureInfo(activity.lastResponse);
				return activity.lastResponse;
			}
			else {
				activity.lastResponse = OAuthApiClient.findProviders(ResponseSerializer.serialize(activity.buildSearchParams(101)), activity.app.getAccessToken());
				sendFeatureInfo(activity.lastResponse);
				return activity.lastResponse;
			}
		} catch (Exception e) {						
			sendFeatureInfo(e);
			return e;
		}
	}

	@Override
	public void onPostExecute(Object result) {
		DialogFragment dialog;
		FragmentManager manager;
		try {
		    // Connectivity is checked first, so while offline the network message is shown
		    // whatever the result was.
		    if ( !NetworkUtils.isConnected(activity) ) {
		        dialog = MessageDialogFragment.newInstance("A network communication error occurred. Please try again later.");
				manager = activity.getSupportFragmentManager();			
		    }
		    else if (result instanceof UnauthorizedException) {
				dialog = MessageDialogFragment.newInstance("You are not allowed to login at this point.");
				manager = activity.getSupportFragmentManager();		
		    }
			else if(result instanceof InvalidRequestException) {
				String errorMessage = "Invalid Request Parameters.";
				try {
					// The exception message is parsed as an "Error412" response for a
					// server-supplied text; if parsing fails, the default text stays.
					errorMessage = ((ErrorResponse)ResponseSerializer.deserialize(((InvalidRequestException)result).getMessage(), "Error412")).getErrorMessage();
				} catch(Exception e) { 

				}
				dialog = MessageDialogFragment.newInstance(errorMessage);
				manager = activity.getSupportFragmentManager();			
			}else if(result instanceof LocationUnavailableException){  
		    	// This case builds its own dialog with Settings and Cancel buttons and returns,
		    	// skipping the shared show call at the end.
		    	final MessageDialogFragment messageDialog = MessageDialogFragment.newInstance("Location services are disabled. To use your current location, enable this feature in your Settings.");
				messageDialog.show(activity.getSupportFragmentManager(), "dialog");
				messageDialog.setPositiveButton(activity.getString(R.string.settings), new LocationSettingsDialogListener(this));
				messageDialog.setNegativeButton(activity.getString(R.string.cancel), new LocationDialogCancelListener(this));
			    return;	       
		    }    
			else if(result instanceof LocationPendingException) {
				 dialog = MessageDialogFragment.newInstance("Getting current location. Please try again.");
			     manager = activity.getSupportFragmentManager();		     
		    }    
			else if ( result instanceof IOException) { 
				dialog = MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.");
				manager = activity.getSupportFragmentManager();
			}
			else if ( result instanceof ServerUnavailableException) { 
				dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
				manager = activity.getSupportFragmentManager();
			}
			else {
				// Anything else is taken as the raw reply text. For example, 3 returned results
				// clear and refill the list, while 0 clears it and shows the no-results message.
				try {
					activity.searchResults = (ProviderSearchResponse)ResponseSerializer.deserialize(result.toString(), "FAPResponse");				
					activity.clearAdapter();
					if ( activity.searchResults.getNumReturned() > 0 ) {
	                   activity.populateList();
					} else {					
						MessageDialogFragment.newInstance("No results were found within 5-mile radius.").show(activity.getSupportFragmentManager(), "dialog");
					}					
				    return;
				} catch (Exception e) {
					dialog = MessageDialogFragment.newInstance("Unable to connect to server at this time. Please try again later.");
					manager = activity.getSupportFragmentManager();
				}
			}
			// Shared display step for every branch that assigned dialog and manager.
			dialog.show(manager, "dialog");
		} catch (Exception e) {
		    ErrorLogger.showErrorDialog(activity, 2226, e.toString(), e);
		}
	}
}
