/*
 * Receives the result of a Firebase instance-ID request made for the splash screen. On failure it
 * logs the task's exception and stops. On success it stores the token in the shared
 * AppConfig.deviceToken field, logs it, and passes it to SendDeviceInfoService, calling
 * sendDeviceInfo first with the token and then through the overload without it.
 */
package com.sytetra.p2m.staywell;

import app.util.Logger;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.services.SendDeviceInfoService;

class DeviceTokenListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {

	final SplashActivity activity;
	
	DeviceTokenListener(SplashActivity act) {
		activity = act;
	}
	
    @Override
    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.iid.InstanceIdResult> task) {
        if ( !task.isSuccessful() ) {
            Logger.logError("SplashActivity", "getInstanceId failed", task.getException());
            return;
        }

        // Get new Instance ID token
        String token = task.getResult().getToken();
        AppConfig.deviceToken = token;
        Logger.log("SplashActivity", "Token : " + token);
        SendDeviceInfoService.sendDeviceInfo(activity.getApplicationContext(), token);
        SendDeviceInfoService.sendDeviceInfo(activity.getApplicationContext());
    }	
}
