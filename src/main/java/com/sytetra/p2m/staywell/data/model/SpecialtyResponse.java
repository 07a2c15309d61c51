/*
 * Wraps the "Specialty" JSON array of SpecialtyType entries; the list is null if the key is
 * absent.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SpecialtyResponse {
    @SerializedName("Specialty") public ArrayList<SpecialtyType> specialties;
}
