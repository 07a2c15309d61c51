/*
 * Background task that sends one feature-info record for the message detail screen through
 * SendFeatureInfoService. The record carries the device's ANDROID_ID, the application's recorded
 * response time, feature code 26, the fixed value 1 and the app's config fields, and it is
 * serialized before sending. Every failure is swallowed and the task returns null, so no result
 * reaches the UI thread.
 */
package com.sytetra.p2m.staywell;

import android.os.AsyncTask;
import android.provider.Settings;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

class MessageDetailFeatureInfoTask extends AsyncTask<Void, Void, Object> {
  final MessagesDetailActivity activity;

  MessageDetailFeatureInfoTask(MessagesDetailActivity activity) {
    this.activity = activity;
  }

  private void sendFeatureInfo() {
    try {
      // Feature Info Comes here
      ProviderRequest featureInfoRequest;
      String serializedFeatureInfo;
      String androidId;

      featureInfoRequest = new ProviderRequest();
      androidId = Settings.Secure.getString(activity.application.getContentResolver(), Settings.Secure.ANDROID_ID);
      // A null ANDROID_ID is replaced by the label Emulator.
      featureInfoRequest.deviceId = (androidId == null) ? "Emulator" : androidId;
      featureInfoRequest.feature = "26";
      featureInfoRequest.responseTime = (int) activity.application.responseTimeMillis;
      featureInfoRequest.extraField1 = "1";
      featureInfoRequest.extraField2 = AppConfig.appCode;
      featureInfoRequest.extraField3 = AppConfig.productCode;
      featureInfoRequest.extraField4 = AppConfig.appVersion;
      featureInfoRequest.extraField6 = AppConfig.deviceType;
      serializedFeatureInfo = ResponseSerializer.serialize(featureInfoRequest);
      SendFeatureInfoService.sendFeatureInfo(activity, serializedFeatureInfo);
    } catch (Exception e) {
      // do nothing
    }
  }

  @Override
  protected Object doInBackground(Void... params) {
    sendFeatureInfo();
    return null;
  }
}
