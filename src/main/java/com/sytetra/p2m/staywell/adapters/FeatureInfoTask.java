/*
 * Sends one usage report in the background: doInBackground builds a ProviderRequest from the
 * device id, the application's recorded response time and AppConfig values, serializes it to JSON
 * and passes it to SendFeatureInfoService. Any exception along the way is caught, and the task
 * always returns null.
 */
package com.sytetra.p2m.staywell.adapters;

import android.os.AsyncTask;
import android.provider.Settings;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

/**
 * An async task class to send feature "30" info in the background.
 */
class FeatureInfoTask extends AsyncTask<Void, Void, Object> {

	/** Owner instance.
	 * 
	 */
	final ServicesExpandableListAdapter owner;
	/** Builds an instance.
	 * 
	 * @param owner Owner object.
	 */
	FeatureInfoTask(final ServicesExpandableListAdapter owner) {
		this.owner = owner;
	}
	/**
	 * Records feature "30".
	 */
	@Override
	protected Object doInBackground(Void... params) {
		try {
			//Make a request
			ProviderRequest request = new ProviderRequest();
			String deviceId = Settings.Secure.getString(owner.app.getContentResolver(), Settings.Secure.ANDROID_ID);
			// When the secure settings give no Android id, the literal "Emulator" is sent as the
			// device id.
			if (deviceId == null) {
				deviceId = "Emulator";
			} 
			request.deviceId = deviceId;
			request.feature = "30";
			request.responseTime = (int) owner.app.responseTimeMillis;
			request.extraField1 = "1";
			request.extraField2 = AppConfig.appCode;
			request.extraField3 = AppConfig.productCode;
			request.extraField4 = AppConfig.appVersion;
			request.extraField6 = AppConfig.deviceType;
			//Report info.
			String jsonRequest = ResponseSerializer.serialize(request);
			// The owner's activity is the context handed to the sending service.
			SendFeatureInfoService.sendFeatureInfo(owner.activity, jsonRequest);
		} catch (Exception ignored) {
		}
		return null;
	}
}
