/*
 * Background task that builds one feature-info record for the details screen and passes it,
 * serialized, to SendFeatureInfoService. The record carries the device's ANDROID_ID, the
 * application's recorded response time, feature code 22, the fixed value 1 and the app's config
 * fields. Every failure is swallowed and the task returns null, so the caller never learns whether
 * sending worked.
 */
package com.sytetra.p2m.staywell;

import android.os.AsyncTask;
import android.provider.Settings;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.services.SendFeatureInfoService;

class FapFeatureInfoTask extends AsyncTask<Void, Void, Object> {
  final FAPResultsDetailsActivity activity;

  FapFeatureInfoTask(FAPResultsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Void... params) {
    try {
      ProviderRequest featureInfoRequest;
      String serializedFeatureInfo;
      String androidId;

      featureInfoRequest = new ProviderRequest();
      androidId = Settings.Secure.getString(activity.application.getContentResolver(), Settings.Secure.ANDROID_ID);
      // A null ANDROID_ID is replaced by the fixed label Emulator, so deviceId is never null.
      featureInfoRequest.deviceId = (androidId == null) ? "Emulator" : androidId;
      featureInfoRequest.feature = "22";
      featureInfoRequest.responseTime = (int) activity.application.responseTimeMillis;
      featureInfoRequest.extraField1 = "1";
      featureInfoRequest.extraField2 = AppConfig.appCode;
      featureInfoRequest.extraField3 = AppConfig.productCode;
      featureInfoRequest.extraField4 = AppConfig.appVersion;
      featureInfoRequest.extraField6 = AppConfig.deviceType;
      serializedFeatureInfo = ResponseSerializer.serialize(featureInfoRequest);
      SendFeatureInfoService.sendFeatureInfo(activity, serializedFeatureInfo);
    } catch (Exception e) {
      // Do nothing here
    }
    return null;
  }
}
