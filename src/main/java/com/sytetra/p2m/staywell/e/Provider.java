/*
 * Model of one provider record bound by Gson from a search reply. Each field maps to the JSON key
 * in its annotation. The getters return stored values directly, including the list and array
 * references. Two methods build display text: getFullAddress joins address parts, and getFullName
 * joins the name parts with the license degree.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class Provider implements Serializable {
	@SerializedName("providerId")
	private String providerId;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("gender")
	private String gender;

	@SerializedName("licenseDegree")
	private String licenseDegree;

	@SerializedName("phoneNumber")
	private String phoneNumber;

	/**
	 * Primitive doubles stay 0.0 when their key is absent, so 0 and a missing value read the same.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("addressLine1")
	private String addressLine1;

	@SerializedName("countyName")
	private String countyName;

	@SerializedName("city")
	private String city;

	/**
	 * zipCodeB, not zipCode, is the postal code that getFullAddress uses.
	 */
	@SerializedName("zipCodeB")
	private String zipCodeB;

	@SerializedName("state")
	private String state;

	@SerializedName("zipCode")
	private String zipCode;

	@SerializedName("specialty")
	private String specialty;

	@SerializedName("boardCertified")
	private String boardCertified;

	/**
	 * Filled from the allBoardCertifiedSpecialties key, unlike the single-string boardCertified
	 * value.
	 */
	@SerializedName("allBoardCertifiedSpecialties")
	private String[] boardCertifiedSpecialties;

	@SerializedName("agesSeen")
	private String agesSeen;

	@SerializedName("acceptingNewPatients")
	private String acceptingNewPatients;

	@SerializedName("languages")
	private String languages;

	/**
	 * Same 0.0 default as the coordinates when the key is absent.
	 */
	@SerializedName("distance")
	private double distance;

	@SerializedName("mondayHours")
	private String mondayHours;

	@SerializedName("tuesdayHours")
	private String tuesdayHours;

	@SerializedName("wednesdayHours")
	private String wednesdayHours;

	@SerializedName("thursdayHours")
	private String thursdayHours;

	@SerializedName("fridayHours")
	private String fridayHours;

	@SerializedName("saturdayHours")
	private String saturdayHours;

	@SerializedName("sundayHours")
	private String sundayHours;

	@SerializedName("medicalGroupAffiliations")
	private String medicalGroupAffiliations;

	/**
	 * A list, while medicalGroupAffiliations above is one string.
	 */
	@SerializedName("hospitalAffiliations")
	private ArrayList<String> hospitalAffiliations;

	@SerializedName("wheelchairAccessible")
	private String wheelchairAccessible;

	@SerializedName("openTwentyFourHours")
	private String openTwentyFourHours;

	@SerializedName("eprescription")
	private String eprescription;

	@SerializedName("extendedMedicationSupply")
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

	/**
	 * Returns the array itself, so a caller's changes show up in this object; the same holds for
	 * the hospital list.
	 */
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
	 * Joins five parts with ", " in fixed order, and a null part prints as null: parts A, B, C, D
	 * with a null county give "A, B, C, D, null".
	 */
	public String getFullAddress() {
		return addressLine1 + ", " + city + ", " + state + ", " + zipCodeB + ", " + countyName;
	}

	/**
	 * Each part has its own try block: a null field makes its equals call throw, the error is
	 * logged and only that part is skipped. First F, last L and degree D give "F L , D"; with no
	 * degree the result is "F L " with a trailing space.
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
