/*
 * Sends one usage record for the static page screen in the background. The record has feature
 * "30", success flag "1", the application's stored response time, and the app, product, version
 * and device-type values from AppConfig.
 */
package com.sytetra.p2m.staywell;

import android.os.AsyncTask;
import android.provider.Settings;

import app.util.Logger;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

class StaticPageFeatureTask extends AsyncTask<Void, Void, Object> {

	final StaticPageActivity activity;
	
	StaticPageFeatureTask(StaticPageActivity act) {
		activity = act;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		try {
			ProviderRequest request = new ProviderRequest();
			
		    String deviceId = Settings.Secure.getString(activity.application.getContentResolver(),
		                Settings.Secure.ANDROID_ID); 
			// A null ANDROID_ID is recorded as "Emulator".
			request.deviceId = (deviceId == null ? "Emulator" : deviceId);
			request.feature = "30";
			// responseTimeMillis holds whatever the last timed request stored; this task does not
			// time anything itself.
			request.responseTime = (int)activity.application.responseTimeMillis;
			request.extraField1 = "1";
			request.extraField2 = AppConfig.appCode;
			request.extraField3 = AppConfig.productCode;
			request.extraField4 = AppConfig.appVersion;
			request.extraField6 = AppConfig.deviceType;
			
			String content = ResponseSerializer.serialize(request);			
			Logger.log("StaticPageActivity", "SendFeatureInfo: " + content);
			SendFeatureInfoService.sendFeatureInfo(activity, content);			
		} catch (Exception e) {
		}
		// Failures are swallowed and null is returned either way, so the task has no visible
		// outcome.
		return null;
	}

}
