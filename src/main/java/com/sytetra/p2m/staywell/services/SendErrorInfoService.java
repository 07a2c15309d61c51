/*
 * Posts a raw error report string to the error info URL in the background. sendErrorInfo puts the
 * string in an intent extra and starts the service, and onHandleIntent reads it back and posts it.
 */
package com.sytetra.p2m.staywell.services;

import android.content.Context;
import android.content.Intent;

import app.util.Logger;

import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

public class SendErrorInfoService extends HttpPostIntentService {

    public SendErrorInfoService() {
        super("SendErrorInfoService");
    }

    public static void sendErrorInfo(Context context, String errorData) {
        Intent intent = new Intent(context, SendErrorInfoService.class);
        intent.putExtra("ErrorData", errorData);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorData = "";
        Logger.log("SendErrorInfoService", "errorData: " + errorData);
        try {
            // A null intent or missing extras throws NullPointerException here. It is logged,
            // errorData keeps its empty value, and nothing is posted.
            errorData = intent.getExtras().getString("ErrorData");
        } catch (NullPointerException e) {
            Logger.logError("SendErrorInfoService",
                    "NullPointer on retrieving error data", e);
        }
        if (errorData != null && errorData.length() > 0) {
            int responseCode = postData(
                    OAuthApiClient.sendErrorInfoUrl, errorData);
            // The response code is only logged. A failed post, reported as 0, is not retried.
            Logger.log("SendErrorInfoService", "responseCode: "
                    + responseCode);
        }
    }

}
