package com.sytetra.p2m.staywell.e;

/**
 * Search criteria for a provider search. radius, offset and limit are ints, so they default to 0
 * when not set. latitude and longitude may be null.
 */
public class ProviderSearchRequest {
	@b.a.c.a.b_2("providerType")
	public String providerType;

	@b.a.c.a.b_2("searchTypeIndicator")
	public String searchTypeIndicator;

	@b.a.c.a.b_2("latitude")
	public Double latitude;

	@b.a.c.a.b_2("longitude")
	public Double longitude;

	@b.a.c.a.b_2("radius")
	public int radius;

	@b.a.c.a.b_2("addressLine1")
	public String addressLine1;

	@b.a.c.a.b_2("addressLine2")
	public String addressLine2;

	@b.a.c.a.b_2("city")
	public String city;

	@b.a.c.a.b_2("state")
	public String state;

	@b.a.c.a.b_2("zipCode")
	public String zipCode;

	@b.a.c.a.b_2("county")
	public String county;

	@b.a.c.a.b_2("subCategory")
	public String subCategory;

	@b.a.c.a.b_2("specialtyType")
	public String specialtyType;

	@b.a.c.a.b_2("lastName")
	public String lastName;

	@b.a.c.a.b_2("firstName")
	public String firstName;

	@b.a.c.a.b_2("acceptsNewPatients")
	public String acceptsNewPatients;

	@b.a.c.a.b_2("lineOfBusiness")
	public String lineOfBusiness;

	@b.a.c.a.b_2("extendedHoursFlag")
	public String extendedHoursFlag;

	@b.a.c.a.b_2("offset")
	public int offset;

	@b.a.c.a.b_2("limit")
	public int limit;

}
