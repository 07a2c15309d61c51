/*
 * Request body for a provider search, serialized by Gson with each public field under its
 * annotated key; callers set the fields directly before sending.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

public class ProviderSearchRequest {
	@SerializedName("providerType")
	public String providerType;

	@SerializedName("searchTypeIndicator")
	public String searchTypeIndicator;

	/**
	 * latitude and longitude are boxed so they can stay null, and Gson leaves null fields out by
	 * default. radius, offset and limit are ints, so they are always sent, as 0 when unset.
	 */
	@SerializedName("latitude")
	public Double latitude;

	@SerializedName("longitude")
	public Double longitude;

	@SerializedName("radius")
	public int radius;

	@SerializedName("addressLine1")
	public String addressLine1;

	@SerializedName("addressLine2")
	public String addressLine2;

	@SerializedName("city")
	public String city;

	@SerializedName("state")
	public String state;

	@SerializedName("zipCode")
	public String zipCode;

	@SerializedName("county")
	public String county;

	@SerializedName("subCategory")
	public String subCategory;

	@SerializedName("specialtyType")
	public String specialtyType;

	@SerializedName("lastName")
	public String lastName;

	@SerializedName("firstName")
	public String firstName;

	@SerializedName("acceptsNewPatients")
	public String acceptsNewPatients;

	@SerializedName("lineOfBusiness")
	public String lineOfBusiness;

	@SerializedName("extendedHoursFlag")
	public String extendedHoursFlag;

	@SerializedName("offset")
	public int offset;

	@SerializedName("limit")
	public int limit;

}
