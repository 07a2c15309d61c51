package com.sytetra.p2m.staywell.lib;

/**
 * Field names follow the serialized names given in the annotations, including the spelling of
 * specilaityTypeID.
 */
public class ProviderRequest {

    @b.a.c.a.b_2("feature")
    public String feature;

    @b.a.c.a.b_2("providerTypeID")
    public int providerTypeId;

    @b.a.c.a.b_2("planType")
    public String planType;

    @b.a.c.a.b_2("specilaityTypeID")
    public int specialtyTypeId;

    @b.a.c.a.b_2("faxNumber")
    public String faxNumber;

    @b.a.c.a.b_2("zipCode")
    public String zipCode;

    @b.a.c.a.b_2("city")
    public String city;

    @b.a.c.a.b_2("stateCode")
    public String stateCode;

    @b.a.c.a.b_2("latitude")
    public Double latitude;

    @b.a.c.a.b_2("longitude")
    public Double longitude;

    @b.a.c.a.b_2("deviceID")
    public String deviceId;

    @b.a.c.a.b_2("responseTime")
    public int responseTime;

    @b.a.c.a.b_2("field1")
    public String extraField1;

    @b.a.c.a.b_2("field2")
    public String extraField2;

    @b.a.c.a.b_2("field3")
    public String extraField3;

    @b.a.c.a.b_2("field4")
    public String extraField4;

    @b.a.c.a.b_2("field6")
    public String extraField6;
}
