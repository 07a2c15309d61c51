package com.sytetra.p2m.staywell.e;

import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One provider record from search results. Numeric fields default to 0 when absent, and the others
 * may be null.
 */
public class Provider implements Serializable {
	@b.a.c.a.b_2("providerId")
	private String providerId;

	@b.a.c.a.b_2("lastName")
	private String lastName;

	@b.a.c.a.b_2("firstName")
	private String firstName;

	@b.a.c.a.b_2("gender")
	private String gender;

	@b.a.c.a.b_2("licenseDegree")
	private String licenseDegree;

	@b.a.c.a.b_2("phoneNumber")
	private String phoneNumber;

	@b.a.c.a.b_2("latitude")
	private double latitude;

	@b.a.c.a.b_2("longitude")
	private double longitude;

	@b.a.c.a.b_2("addressLine1")
	private String addressLine1;

	@b.a.c.a.b_2("countyName")
	private String countyName;

	@b.a.c.a.b_2("city")
	private String city;

	@b.a.c.a.b_2("zipCodeB")
	private String zipCodeB;

	@b.a.c.a.b_2("state")
	private String state;

	@b.a.c.a.b_2("zipCode")
	private String zipCode;

	@b.a.c.a.b_2("specialty")
	private String specialty;

	@b.a.c.a.b_2("boardCertified")
	private String boardCertified;

	@b.a.c.a.b_2("allBoardCertifiedSpecialties")
	private String[] boardCertifiedSpecialties;

	@b.a.c.a.b_2("agesSeen")
	private String agesSeen;

	@b.a.c.a.b_2("acceptingNewPatients")
	private String acceptingNewPatients;

	@b.a.c.a.b_2("languages")
	private String languages;

	@b.a.c.a.b_2("distance")
	private double distance;

	@b.a.c.a.b_2("mondayHours")
	private String mondayHours;

	@b.a.c.a.b_2("tuesdayHours")
	private String tuesdayHours;

	@b.a.c.a.b_2("wednesdayHours")
	private String wednesdayHours;

	@b.a.c.a.b_2("thursdayHours")
	private String thursdayHours;

	@b.a.c.a.b_2("fridayHours")
	private String fridayHours;

	@b.a.c.a.b_2("saturdayHours")
	private String saturdayHours;

	@b.a.c.a.b_2("sundayHours")
	private String sundayHours;

	@b.a.c.a.b_2("medicalGroupAffiliations")
	private String medicalGroupAffiliations;

	@b.a.c.a.b_2("hospitalAffiliations")
	private ArrayList<String> hospitalAffiliations;

	@b.a.c.a.b_2("wheelchairAccessible")
	private String wheelchairAccessible;

	@b.a.c.a.b_2("openTwentyFourHours")
	private String openTwentyFourHours;

	@b.a.c.a.b_2("eprescription")
	private String eprescription;

	@b.a.c.a.b_2("extendedMedicationSupply")
	private String extendedMedicationSupply;



	public String getSpecialty() {
		return specialty;
	}

	public String getState() {
		return state;
	}

	public String getSundayHours() {
		return sundayHours;
	}

	public String getThursdayHours() {
		return thursdayHours;
	}

	public String getTuesdayHours() {
		return tuesdayHours;
	}

	public String getWednesdayHours() {
		return wednesdayHours;
	}

	public String getWheelchairAccessible() {
		return wheelchairAccessible;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getAcceptingNewPatients() {
		return acceptingNewPatients;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAgesSeen() {
		return agesSeen;
	}

	public String[] getBoardCertifiedSpecialties() {
		return boardCertifiedSpecialties;
	}

	public String getBoardCertified() {
		return boardCertified;
	}

	public String getCity() {
		return city;
	}

	public double getDistance() {
		return distance;
	}

	public String getEprescription() {
		return eprescription;
	}

	public String getExtendedMedicationSupply() {
		return extendedMedicationSupply;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getFridayHours() {
		return fridayHours;
	}

	/**
	 * Joins the fields with ", " without null checks, so a missing field appears as the text null.
	 * Uses zipCodeB, not zipCode.
	 */
	public String getFullAddress() {
		return addressLine1 + ", " + city + ", " + state + ", " + zipCodeB + ", " + countyName;
	}

	/**
	 * Each part sits in its own try. A null part throws on equals, is logged and left out, while
	 * the remaining parts still append. Example: Anne, Lee and MD give "Anne Lee , MD".
	 */
	public String getFullName() {
		StringBuilder builder = new StringBuilder();

		try {
			if (!firstName.equals(null)) builder.append(firstName + " ");
		} catch (Exception e) {
			Logger.logError("Provider", e.toString(), e);
		}

		try {
			if (!lastName.equals(null)) builder.append(lastName + " ");
		}catch (Exception e) {
			Logger.logError("Provider", e.toString(), e);
		}

		try {
            if (!licenseDegree.equals(null)) builder.append(", " + licenseDegree);
		} catch (Exception e) {
			Logger.logError("Provider", e.toString(), e);
		}

		return builder.toString();
	}

	public String getGender() {
		return gender;
	}

	public ArrayList<String> getHospitalAffiliations() {
		return hospitalAffiliations;
	}

	public String getLanguages() {
		return languages;
	}

	public String getLastName() {
		return lastName;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLicenseDegree() {
		return licenseDegree;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMedicalGroupAffiliations() {
		return medicalGroupAffiliations;
	}

	public String getMondayHours() {
		return mondayHours;
	}

	public String getOpenTwentyFourHours() {
		return openTwentyFourHours;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getSaturdayHours() {
		return saturdayHours;
	}
}
