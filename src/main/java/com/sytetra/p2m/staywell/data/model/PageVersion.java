/*
 * Holds one page version entry read from JSON; Gson sets both string fields by reflection, and
 * only getters are exposed.
 */
package com.sytetra.p2m.staywell.data.model;

import com.google.gson.annotations.SerializedName;

public class PageVersion {
    @SerializedName("TableData") private String tableData;
    @SerializedName("VersionNumber") private String versionNumber;

    public String getTableData() { return tableData; }
    public String getVersionNumber() { return versionNumber; }
}
