/*
 * Wraps the "Radius" JSON array; the class is final, so it cannot be subclassed.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class RadiusResponse {
    @SerializedName("Radius") public ArrayList<RadiusEntry> radius;
}
