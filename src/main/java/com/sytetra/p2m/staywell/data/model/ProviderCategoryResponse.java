/*
 * Wraps the "ProviderCategory" JSON array of categories; a missing key leaves the list null.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ProviderCategoryResponse {
    @SerializedName("ProviderCategory") public ArrayList<ProviderCategory> providerCategories;
}
