/*
 * Builds a device registration payload for Gson from device details, the last known location and
 * AppConfig values. The three static factories fill the same fields in the same order. They differ
 * only in the code written to field1 and in where the token comes from. createWithToken also
 * writes its token into the shared AppConfig.deviceToken, so create or createAlternate called
 * afterwards send that token; called before it, they send whatever that static already held.
 */
package com.sytetra.p2m.staywell.data.model;

import android.content.Context;
import android.location.Location;
import app.util.DeviceInfo;
import app.common.util.location.LocationTracker;
import com.google.gson.annotations.SerializedName;
import com.sytetra.p2m.staywell.lib.AppConfig;

public class DeviceRegistration {
    @SerializedName("deviceID") private String deviceId;
    @SerializedName("deviceMake") private String deviceMake;
    @SerializedName("deviceModel") private String deviceModel;
    @SerializedName("accessedFrom") private String accessedFrom;
    @SerializedName("osVersion") private String osVersion;
    @SerializedName("browserType") private String browserType;
    @SerializedName("screenWidth") private String screenWidth;
    @SerializedName("screenHeight") private String screenHeight;
    @SerializedName("carrier") private String carrier;
    /**
     * The coordinates are boxed Doubles so they stay null when no location is known; Gson leaves
     * null fields out of its output unless serializeNulls is enabled.
     */
    @SerializedName("latitude") private Double latitude;
    @SerializedName("longitude") private Double longitude;
    @SerializedName("deviceToken") private String deviceToken;
    /**
     * field1 to field6 are set only by the factories: field1 gets a fixed code per factory, and
     * the other five are copied from AppConfig.
     */
    @SerializedName("field1") private String field1;
    @SerializedName("field2") private String field2;
    @SerializedName("field3") private String field3;
    @SerializedName("field4") private String field4;
    @SerializedName("field5") private String field5;
    @SerializedName("field6") private String field6;

    /**
     * Reads the token from AppConfig.deviceToken instead of taking one as an argument, and sets
     * field1 to "3".
     */
    public static DeviceRegistration create(Context context) {

        DeviceRegistration obj = new DeviceRegistration();

        obj.deviceId = DeviceInfo.getDeviceId(context);
        obj.deviceMake = DeviceInfo.getDeviceMake();
        obj.deviceModel = DeviceInfo.getDeviceModel();
        obj.osVersion = DeviceInfo.getOsVersion();
        obj.accessedFrom = DeviceInfo.getAccessedFrom();
        obj.browserType = DeviceInfo.getBrowserType();
        obj.screenWidth = DeviceInfo.getScreenWidth(context);
        obj.screenHeight = DeviceInfo.getScreenHeight(context);
        obj.carrier = DeviceInfo.getCarrier(context);

        // getLastLocation may return null; in that case latitude and longitude keep their null
        // defaults.
        Location location = LocationTracker.getLastLocation();
        if (location != null) {
            obj.setLatitude(location.getLatitude());
            obj.setLongitude(location.getLongitude());
        }

        obj.deviceToken = AppConfig.deviceToken;
        obj.field1 = "3";
        obj.field2 = AppConfig.appCode;
        obj.field3 = AppConfig.productCode;
        obj.field4 = AppConfig.appVersion;
        // String concatenation turns the language parameter into text whatever its type; a null
        // reference would become the text "null".
        obj.field5 = "" + AppConfig.getLanguageParameter();
        obj.field6 = AppConfig.deviceType;

        return obj;
    }

    /**
     * Works like create, but takes the token from the caller and sets field1 to "1".
     */
    public static DeviceRegistration createWithToken(Context context, String token) {

        DeviceRegistration obj = new DeviceRegistration();

        obj.deviceId = DeviceInfo.getDeviceId(context);
        obj.deviceMake = DeviceInfo.getDeviceMake();
        obj.deviceModel = DeviceInfo.getDeviceModel();
        obj.osVersion = DeviceInfo.getOsVersion();
        obj.accessedFrom = DeviceInfo.getAccessedFrom();
        obj.browserType = DeviceInfo.getBrowserType();
        obj.screenWidth = DeviceInfo.getScreenWidth(context);
        obj.screenHeight = DeviceInfo.getScreenHeight(context);
        obj.carrier = DeviceInfo.getCarrier(context);

        Location location = LocationTracker.getLastLocation();
        if (location != null) {
            obj.setLatitude(location.getLatitude());
            obj.setLongitude(location.getLongitude());
        }

        // Save the device token so we can re-use it from other spots in the app
        AppConfig.deviceToken = token;
        obj.deviceToken = token;
        obj.field1 = "1";
        obj.field2 = AppConfig.appCode;
        obj.field3 = AppConfig.productCode;
        obj.field4 = AppConfig.appVersion;
        obj.field5 = "" + AppConfig.getLanguageParameter();
        obj.field6 = AppConfig.deviceType;

        return obj;
    }

    /**
     * Works like create except that field1 is "2"; the token again comes from
     * AppConfig.deviceToken, so it reflects the last createWithToken call, if there was one.
     */
    public static DeviceRegistration createAlternate(Context context) {

        DeviceRegistration obj = new DeviceRegistration();

        obj.deviceId = DeviceInfo.getDeviceId(context);
        obj.deviceMake = DeviceInfo.getDeviceMake();
        obj.deviceModel = DeviceInfo.getDeviceModel();
        obj.osVersion = DeviceInfo.getOsVersion();
        obj.accessedFrom = DeviceInfo.getAccessedFrom();
        obj.browserType = DeviceInfo.getBrowserType();
        obj.screenWidth = DeviceInfo.getScreenWidth(context);
        obj.screenHeight = DeviceInfo.getScreenHeight(context);
        obj.carrier = DeviceInfo.getCarrier(context);

        Location location = LocationTracker.getLastLocation();
        if (location != null) {
            obj.setLatitude(location.getLatitude());
            obj.setLongitude(location.getLongitude());
        }

        obj.deviceToken = AppConfig.deviceToken;
        obj.field1 = "2";
        obj.field2 = AppConfig.appCode;
        obj.field3 = AppConfig.productCode;
        obj.field4 = AppConfig.appVersion;
        obj.field5 = "" + AppConfig.getLanguageParameter();
        obj.field6 = AppConfig.deviceType;

        return obj;
    }

    /**
     * Takes a primitive double, which is autoboxed into the Double field; the factories call this
     * only when a location exists.
     */
    public void setLatitude(double value) {
        this.latitude = value;
    }

    public void setLongitude(double value) {
        this.longitude = value;
    }
}
