/*
 * Holds one provider category parsed from JSON keys such as "ProviderCategoryID". Gson fills the
 * fields by reflection, and the setters let code build or change entries by hand.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;

public class ProviderCategory {
    @SerializedName("ProviderCategoryID") private int providerCategoryId;
    @SerializedName("ProviderCategoryType") private String providerCategoryType;
    @SerializedName("ProviderCategoryTypeCode") private String providerCategoryTypeCode;
    @SerializedName("ServiceType") private String serviceType;

    public void setProviderCategoryId(int value) { providerCategoryId = value; }
    public int getProviderCategoryId() { return providerCategoryId; }

    public void setProviderCategoryType(String value) { providerCategoryType = value; }
    public String getProviderCategoryType() { return providerCategoryType; }

    public void setProviderCategoryTypeCode(String value) { providerCategoryTypeCode = value; }
    public String getProviderCategoryTypeCode() { return providerCategoryTypeCode; }

    /**
     * serviceType has no setter and is private, so only the JSON parse sets it.
     */
    public String getServiceType(){return serviceType;}
}
