/*
 * Posts device registration data to the device info URL in the background. Three static helpers
 * start the service with an InfoType of 1, 2 or 3, and type 3 also carries a registration id.
 * onHandleIntent builds the matching DeviceRegistration, serializes it through ResponseSerializer
 * and sends it with postData.
 */
package com.sytetra.p2m.staywell.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.Logger;

import com.sytetra.p2m.staywell.data.model.DeviceRegistration;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

import java.net.HttpURLConnection;

public class SendDeviceInfoService extends HttpPostIntentService {

    public SendDeviceInfoService() {
        super("SendDeviceInfoService");
    }

    public static void sendDeviceInfo(Context context) {
        Intent intent = new Intent(context, SendDeviceInfoService.class);
        intent.putExtra("InfoType", 2);
        context.startService(intent);
    }

    /**
     * Type 3 yields a record only when gcmRegId is non-null and non-empty. Otherwise the service
     * posts an empty body.
     */
    public static void sendDeviceInfo(Context context, String gcmRegId) {
        Intent intent = new Intent(context, SendDeviceInfoService.class);
        intent.putExtra("InfoType", 3);
        intent.putExtra("GcmRegistrationId", gcmRegId);
        context.startService(intent);
    }

    public static void sendAlternateDeviceInfo(Context context) {
        Intent intent = new Intent(context, SendDeviceInfoService.class);
        intent.putExtra("InfoType", 1);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 1: alternate device info, 2: device info, 3: device info with registration id
        int infoType = 0;
        String gcmRegId = null;
        Bundle bundle;
        // A null intent, or one without extras, leaves infoType at 0 and gcmRegId null.
        // Bundle.getInt also returns 0 when the key is missing.
        if (intent != null && (bundle = intent.getExtras()) != null) {
            infoType = bundle.getInt("InfoType");
            gcmRegId = bundle.getString("GcmRegistrationId");
        }
        Logger.log("SendDeviceInfoService", "infoType: " + infoType
                + " gcmRegistrationId: " + gcmRegId);

        String body = "";
        try {
            // info stays null only on the path where nothing matched, and there hasInfo stops it
            // from being serialized.
            DeviceRegistration info = null;
            boolean hasInfo = true;
            if (infoType == 2) {
                info = DeviceRegistration
                        .create(getApplicationContext());
            } else if (infoType == 3 && gcmRegId != null && gcmRegId.length() > 0) {
                info = DeviceRegistration
                        .createWithToken(getApplicationContext(),
                                gcmRegId);
            } else if (infoType == 1) {
                info = DeviceRegistration
                        .createAlternate(getApplicationContext());
            } else {
                hasInfo = false;
            }
            // If building or serializing the info fails, nothing is posted.
            if (hasInfo) {
                body = ResponseSerializer
                        .serialize(info);
            }
        } catch (Exception e) {
            Logger.logError("SendDeviceInfoService", e.toString(), e);
            return;
        }

        // The post happens even when no info type matched.
        int responseCode = postData(OAuthApiClient.sendDeviceInfoUrl,
                body);
        Logger.log("SendDeviceInfoService", "responseCode: " + responseCode);

        // Only type 3 logs success or failure. A response code of 0 from postData means the
        // request itself failed.
        if (infoType == 3) {
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Logger.log("SendDeviceInfoService", "SendDeviceInfo success....");
            } else {
                Logger.log("SendDeviceInfoService",
                                "SendDeviceInfo failed....\n Response code is: "
                                        + responseCode);
            }
        }
    }
}
