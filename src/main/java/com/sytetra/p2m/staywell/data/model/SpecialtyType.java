/*
 * Holds one specialty parsed from JSON. The fields are public and also have getter and setter
 * pairs, so both routes reach the same values. An absent numeric key leaves its int at 0.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;

public class SpecialtyType {
    @SerializedName("SpecialtyTypeID") public int specialtyTypeId;
    /**
     * Uses the same "ProviderTypeID" key as ProviderType, linking each specialty to a provider
     * type by that value.
     */
    @SerializedName("ProviderTypeID") public int providerTypeId;
    @SerializedName("SpecialtyType") public String specialtyType;
    @SerializedName("SpecialtyTypeCode") public String specialtyTypeCode;


    public int getProviderTypeId() { return providerTypeId; }
    public void setProviderTypeId(int value) { providerTypeId = value; }

    public String getSpecialtyType() { return specialtyType; }
    public void setSpecialtyType(String value) { specialtyType = value; }

    public String getSpecialtyTypeCode() { return specialtyTypeCode; }
    public void setSpecialtyTypeCode(String value) { specialtyTypeCode = value; }

    public int getSpecialtyTypeId() { return specialtyTypeId; }
    public void setSpecialtyTypeId(int value) { specialtyTypeId = value; }
}
