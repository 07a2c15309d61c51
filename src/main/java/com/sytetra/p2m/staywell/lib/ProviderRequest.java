/*
 * Request body that Gson writes under the JSON keys named in each SerializedName annotation, not
 * under the Java field names. AppConfig.buildProviderRequest fills the device and app fields, and
 * callers set the rest.
 */
package com.sytetra.p2m.staywell.lib;

import com.google.gson.annotations.SerializedName;

public class ProviderRequest {

    @SerializedName("feature")
    public String feature;

    @SerializedName("providerTypeID")
    public int providerTypeId;

    @SerializedName("planType")
    public String planType;

    /**
     * The JSON key is used exactly as spelled here, so renaming the field does not change it.
     */
    @SerializedName("specilaityTypeID")
    public int specialtyTypeId;

    @SerializedName("faxNumber")
    public String faxNumber;

    @SerializedName("zipCode")
    public String zipCode;

    @SerializedName("city")
    public String city;

    @SerializedName("stateCode")
    public String stateCode;

    /**
     * Boxed so it can stay null, and Gson leaves null fields out by default. The int fields are
     * always written, as 0 when unset.
     */
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("deviceID")
    public String deviceId;

    @SerializedName("responseTime")
    public int responseTime;

    @SerializedName("field1")
    public String extraField1;

    @SerializedName("field2")
    public String extraField2;

    @SerializedName("field3")
    public String extraField3;

    @SerializedName("field4")
    public String extraField4;

    @SerializedName("field6")
    public String extraField6;
}
