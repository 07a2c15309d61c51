/*
 * Background task that sends one usage record for the wellness messages screen with feature "25".
 * It carries ANDROID_ID or "Emulator", the application's stored response time, success flag "1"
 * and the AppConfig identifiers.
 */
package com.sytetra.p2m.staywell;

import android.os.AsyncTask;
import android.provider.Settings;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

class WellnessFeatureTask extends AsyncTask<Void, Void, Object> {

	final WellnessMessagesActivity activity;
	
	WellnessFeatureTask(WellnessMessagesActivity act) {
		activity = act;
	}
	
    /**
     * Any exception while building or sending the record is swallowed, so doInBackground always
     * returns null.
     */
    private void sendFeatureInfo() {
	    
		try {
			ProviderRequest request = new ProviderRequest();
			
		    String deviceId = Settings.Secure.getString(activity.application.getContentResolver(),
                    Settings.Secure.ANDROID_ID); 
			request.deviceId = (deviceId == null ? "Emulator" : deviceId);
			request.feature = "25";
			// Narrowing to int keeps the value exact only below about 24.8 days of milliseconds.
			request.responseTime = (int)activity.application.responseTimeMillis;
			request.extraField1 = "1";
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
	protected Object doInBackground(Void... params) {
		sendFeatureInfo();
		return null;
	}

}
