package com.sytetra.p2m.staywell;

import app.util.Logger;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.services.SendDeviceInfoService;

/**
 * Receives the instance ID token, stores it and sends it with device info to the server.
 */
class DeviceTokenListener implements b.a.a.a.g.c_2<com.google.firebase.iid.a_2> {

	final SplashActivity activity;
	
	DeviceTokenListener(SplashActivity act) {
		activity = act;
	}
	
    @Override
    public void a(b.a.a.a.g.h<com.google.firebase.iid.a_2> task) {
        // On failure only the error is logged; no token is stored or sent.
        if ( !task.e() ) {
            Logger.logError("SplashActivity", "getInstanceId failed", task.a());
            return;
        }

        // Get new Instance ID token
        String token = task.b().a();
        AppConfig.deviceToken = token;
        Logger.log("SplashActivity", "Token : " + token);
        SendDeviceInfoService.updateToken(activity.getApplicationContext(), token);
        SendDeviceInfoService.sendDeviceInfo(activity.getApplicationContext());
    }	
}
