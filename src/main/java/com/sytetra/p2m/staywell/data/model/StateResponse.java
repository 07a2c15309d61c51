/*
 * Wraps the "State" JSON array; the list is null if the key is missing.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class StateResponse {
    @SerializedName("State") public ArrayList<StateEntry> states;
}
