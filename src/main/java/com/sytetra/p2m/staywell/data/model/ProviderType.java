/*
 * Holds one provider type parsed from JSON by Gson, with a setter and a getter for every field. An
 * absent numeric key leaves its int at 0.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;

public class ProviderType {
    @SerializedName("ProviderTypeID") private int providerTypeId;
    /**
     * Uses the same "ProviderCategoryID" key as ProviderCategory, so a type can be matched to its
     * category by this value.
     */
    @SerializedName("ProviderCategoryID") private int providerCategoryId;
    @SerializedName("ProviderType") private String providerType;
    @SerializedName("ProviderTypeCode") private String providerTypeCode;

    public void setProviderCategoryId(int value) { providerCategoryId = value; }
    public int getProviderCategoryId() { return providerCategoryId; }

    public void setProviderType(String value) { providerType = value; }
    public String getProviderType() { return providerType; }

    public void setProviderTypeId(int value) { providerTypeId = value; }

    public void setProviderTypeCode(String value) { providerTypeCode = value; }
    public String getProviderTypeCode() { return providerTypeCode; }

    public int getProviderTypeId() { return providerTypeId; }
}
