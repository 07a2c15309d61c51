/*
 * Wraps the "PageVersions" JSON array; the list stays null if that key is absent.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PageVersionResponse {
    @SerializedName("PageVersions") public ArrayList<PageVersion> pageVersions;
}
