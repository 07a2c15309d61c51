/*
 * Wraps the "Provider" JSON array, whose elements are parsed as ProviderType; the list is null if
 * the key is absent.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ProviderResponse {
    @SerializedName("Provider") public ArrayList<ProviderType> providers;
}
