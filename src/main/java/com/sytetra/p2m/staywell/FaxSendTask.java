/*
 * Runs a fax request as a task callback. doInBackground decides whether to send and returns a
 * result object, and onPostExecute turns that object into a message for the user. A number that
 * already has a stored send time is faxed again only once 30 minutes have passed; before that the
 * result is a duplicate-request error. Each real send records response timing on the shared
 * application object and reports it as feature info. The local record of number and send time is
 * written only after a success is shown in onPostExecute.
 */
package com.sytetra.p2m.staywell;

import android.database.sqlite.SQLiteException;
import android.provider.Settings;

import app.common.net.api.result.AuthenticationError;
import app.common.net.api.result.DuplicateRequestError;
import app.common.net.api.result.InvalidParametersError;
import app.common.net.api.result.ServerUnavailableError;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.NetworkUtils;
import app.common.util.task.TaskCallback;

import com.sytetra.p2m.staywell.e.KeyValue;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.lib.SessionExpiryDialog;
import com.sytetra.p2m.staywell.lib.StaywellApplication;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

import java.io.IOException;
import java.util.Calendar;

class FaxSendTask implements TaskCallback {
	final IdCardActivityMultiple activity;
	final String faxNumber;

	FaxSendTask(IdCardActivityMultiple activity, String faxNumber)
	{
		this.activity = activity;
		this.faxNumber = faxNumber;
	}
	
	//Records the response time and result of the fax request and reports it as feature info.
	private void recordFaxResult(Object result){
		// lastRequestTime is set at the start of doInBackground, so the difference covers the send
		// call; it is later cast to int, which fits about 24 days of milliseconds.
		activity.app.lastResponseTime = Calendar.getInstance().getTimeInMillis();
		StaywellApplication application = activity.app;
		application.responseTimeMillis = application.lastResponseTime - application.lastRequestTime;
		
		// statusText is reset to "0" on every call and becomes "1" only when the send returned an
		// Exception object instead of a normal result.
		activity.statusText = "0";
		if (result instanceof Exception) {
			activity.statusText = "1";
		}

		ProviderRequest providerRequest = new ProviderRequest();
		providerRequest.deviceId = Settings.Secure.getString(
				activity.app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When Settings gives no ANDROID_ID, a fixed "Emulator" label fills the field so the
		// report still has a device id.
		if (providerRequest.deviceId == null)
			providerRequest.deviceId = "Emulator";

		providerRequest.feature = "5";
		providerRequest.responseTime = (int) activity.app.responseTimeMillis;
		providerRequest.faxNumber = faxNumber;

		providerRequest.extraField1 = activity.statusText;
		providerRequest.extraField2 = AppConfig.appCode;
		providerRequest.extraField3 = AppConfig.productCode;
		providerRequest.extraField4 = AppConfig.appVersion;
		providerRequest.extraField6 = AppConfig.deviceType;

		// Reporting is best effort: any serialization or service failure is dropped so it cannot
		// change the fax result.
		try {
			SendFeatureInfoService.sendFeatureInfo(activity, ResponseSerializer
					.serialize(providerRequest));
		} catch (Exception ex) {
		}
	}
	
	
    @Override
	public Object doInBackground() {
    	
    	Object result = null;
		
    	// This outer try is needed because the inner catch(Exception) sends the fax again, and
    	// that send can throw too; its failures are turned into a result here.
    	try
    	{
    	try
    	{
    	    //Record the time of the request.
    	    activity.app.lastRequestTime = Calendar.getInstance().getTimeInMillis();
    	    
    	    //check localstore for duplicate fax
    	    KeyValue fax = DBManager.getFax(activity, faxNumber);
    	    //If the fax number has no saved record, send it
    	    if(fax == null || fax.key == null) {
                // No stored row, or a row without a key, means no recorded send for this number,
                // so the fax goes out at once.
                activity.faxSent = OAuthApiClient.sendFax(faxNumber, activity.app.getAccessToken());
                recordFaxResult(activity.faxSent);
                result = activity.faxSent;
            }//if(fax == null || fax.key == null)
            else
            {
                // fax.value holds the epoch milliseconds written by onPostExecute; a non-numeric
                // value throws NumberFormatException, which the inner catch(Exception) handles by
                // sending without the check.
                activity.startMillis = Long.parseLong(fax.value);
                activity.endMillis = Calendar.getInstance().getTimeInMillis();
                // Example: stored 1,000,000 and now 2,500,000 gives 2,800,000 > 2,500,000, so it
                // is a duplicate; from 2,800,000 on the send is allowed.
                if((activity.startMillis + 1800000) <= activity.endMillis)  //30 minutes
                {
                    activity.faxSent = OAuthApiClient.sendFax(faxNumber, activity.app.getAccessToken());
                    recordFaxResult(activity.faxSent);
                    result = activity.faxSent;
                }
                else
                {
                    //Fax send again to same number
                    result = new DuplicateRequestError();
                }
            }//else
		}//end of try
		catch(IOException e){
            Logger.logError("IdCardActivityMultiple", e.toString(), e );
            String errorMsg = e.getMessage();

            // A message containing "authentication" becomes an AuthenticationError so
            // onPostExecute shows the session dialog; any other IOException is returned as-is and
            // shown as a connection failure.
            if(errorMsg != null && errorMsg.contains("authentication")){
                result = new AuthenticationError();
            }else{
                result = e;
            }

		}catch(Exception e){
			//Any other failure: log it and send the fax anyway
			Logger.logError("IdCardActivityMultiple", e.toString(), e );
			// Any non-IO failure above, such as a database error or a bad stored time, leads to
			// sending without the duplicate check.
			activity.faxSent = OAuthApiClient.sendFax(faxNumber, activity.app.getAccessToken());
			recordFaxResult(activity.faxSent);
			result = activity.faxSent;
		}
		}
		catch(IOException e){
            Logger.logError("IdCardActivityMultiple", e.toString(), e );
            String errorMsg = e.getMessage();

            if(errorMsg != null && errorMsg.contains("authentication")){
                result = new AuthenticationError();
            }else{
                result = e;
            }

		}catch(SQLiteException dbe){
			// Database errors from that send are returned as the result rather than thrown, so
			// onPostExecute still runs.
			Logger.logError("IdCardActivityMultiple", "Fax Error", dbe );
			result = dbe;
		}catch(Exception ex){
			Logger.logError("IdCardActivityMultiple", "Fax Error", ex );
			result = ex;
		}
		return result;
	}  
    
    @Override
	public void onPostExecute(Object result) {
    	
    	try {
    	// Network is checked first, so when offline this message appears even for a successful
    	// result, and no fax record is saved.
    	if (!NetworkUtils.isNetworkAvailable(activity)) {
    		MessageDialogFragment.newInstance(
    				"A network communication error occurred. Please try again later.")
    				.show(activity.getSupportFragmentManager(), "dialog");
    	}
    	//duplicated fax send within 30 minutes
    	else if (result instanceof DuplicateRequestError) {
    		MessageDialogFragment.newInstance(
    				"Fax can't be sent to the same number within 30 min. Please try again later.")
    				.show(activity.getSupportFragmentManager(), "dialog");
    	}
    	//authentication
    	else if (result instanceof AuthenticationError) {
    		SessionExpiryDialog.showSessionDialog(activity, 1001, false);
    	}
    	//invalid arguments
    	else if (result instanceof InvalidParametersError) {
    		MessageDialogFragment.newInstance("Invalid Request Parameters.").show(
    				activity.getSupportFragmentManager(), "dialog");
    	} else if (result instanceof ServerUnavailableError) {
    		MessageDialogFragment
    				.newInstance("Unable to connect to server at this time. Please try again later.")
    				.show(activity.getSupportFragmentManager(), "dialog");
    	} else if (result instanceof IOException) {
    		MessageDialogFragment.newInstance("Unable to connect to server.  Please try again later.")
    		.show(activity.getSupportFragmentManager(), "dialog");
    	}
    	else {
    		// Any result not matched above is unboxed as a Boolean; another exception type, such
    		// as SQLiteException, makes the cast fail and ends in the catch below.
    		if ((Boolean) result) {
    			MessageDialogFragment.newInstance("Fax sent successfully. Please allow up to 30 minutes for delivery.").show(activity.getSupportFragmentManager(), "dialog");

                /** Create the ObjectKeyValue to store faxNumber */
                KeyValue objectKeyValue=new KeyValue();
                // Keyed by number with the current time in milliseconds; doInBackground reads this
                // row later to apply the 30 minute rule.
                objectKeyValue.key=faxNumber;
                objectKeyValue.value = String.valueOf(Calendar.getInstance().getTimeInMillis());

                /** Save the faxNumber details in the DataBase */
                DBManager.saveFax(activity, objectKeyValue);

            }
    		else {
    			MessageDialogFragment.newInstance(
    					"A problem occurred trying to send your fax. Please try again later.").show(activity.getSupportFragmentManager(), "dialog");
    		}
    	}
    } catch (Exception e) {    		
    	ErrorLogger.showErrorDialog(activity, 2374, e.toString(), e);
    }	
	}
}
