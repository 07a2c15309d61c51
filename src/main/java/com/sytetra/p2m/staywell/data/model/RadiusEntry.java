/*
 * Holds one search radius option from JSON; Miles arrives as a string and is kept as one.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;

public class RadiusEntry {
    @SerializedName("RadiiID") public int radiiId;
    @SerializedName("Miles") public String miles;
}
