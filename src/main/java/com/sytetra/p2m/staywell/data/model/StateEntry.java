/*
 * Holds one state from JSON, carrying only the "StateCode" string.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;

public class StateEntry {
    @SerializedName("StateCode") public String stateCode;
}
