/*
 * Packages an error report for Gson serialization, pairing the caller's code, message and stack
 * trace with the device ID.
 */
package com.sytetra.p2m.staywell.data.model;

import android.content.Context;
import app.util.DeviceInfo;
import com.google.gson.annotations.SerializedName;

public class ErrorReport {

    @SerializedName("deviceID") private String deviceId;
    @SerializedName("mobileCode") private int mobileCode;
    @SerializedName("errorMessage") private String errorMessage;
    @SerializedName("stackTrace") private String stackTrace;

    /**
     * Stores the arguments exactly as given, with no null checks; only deviceId is looked up,
     * using the context.
     */
    public static ErrorReport create(Context context, int mobileCode, String errorMessage, String stackTrace) {

        ErrorReport report = new ErrorReport();

        report.deviceId = DeviceInfo.getDeviceId(context);
        report.mobileCode = mobileCode;
        report.errorMessage = errorMessage;
        report.stackTrace = stackTrace;

        return report;
    }
}
