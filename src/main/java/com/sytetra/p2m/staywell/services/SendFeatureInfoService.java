/*
 * Posts a feature info string to the feature info URL in the background. The static helper logs
 * the data and passes it in an intent extra, and onHandleIntent posts it when it is present.
 */
package com.sytetra.p2m.staywell.services;

import android.content.Context;
import android.content.Intent;

import app.util.Logger;

import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

public class SendFeatureInfoService extends HttpPostIntentService {

    public SendFeatureInfoService() {
        super("SendFeatureInfoService");
    }

    public static void sendFeatureInfo(Context context, String featureInfoData) {
        Logger.log("SendFeatureInfoService", "SendFeatureInfo: "
                + featureInfoData);
        Intent intent = new Intent(context, SendFeatureInfoService.class);
        intent.putExtra("FeatureInfoData", featureInfoData);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String featureInfoData = "";
        Logger.log("SendFeatureInfoService", "featureInfoData: "
                + featureInfoData);
        try {
            // With a null intent or no extras, the NullPointerException is caught and logged, and
            // featureInfoData keeps its empty value.
            featureInfoData = intent.getExtras().getString("FeatureInfoData");
        } catch (NullPointerException e) {
            Logger.logError("SendFeatureInfoService",
                    "NullPointer on retrieving feature info data", e);
        }
        // Only a non-empty value is posted. The status code, or 0 when postData failed, is logged
        // and nothing else is done with it.
        if (featureInfoData != null && featureInfoData.length() > 0) {
            int responseCode = postData(
                    OAuthApiClient.sendFeatureInfoUrl, featureInfoData);
            Logger.log("SendFeatureInfoService", "responseCode: "
                    + responseCode);
        }
    }

}
