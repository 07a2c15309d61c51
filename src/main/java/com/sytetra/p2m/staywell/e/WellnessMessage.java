/*
 * One wellness message as read by Gson: category, long name and description, plus a name and phone
 * number carried with each message.
 */
package com.sytetra.p2m.staywell.e;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WellnessMessage implements Serializable {

	@SerializedName("messageCategory")
	public String messageCategory;
	@SerializedName("messageLongName")
	public String messageLongName;
	@SerializedName("messageDescription")
	public String messageDescription;
	@SerializedName("pcpName")
	public String pcpName;
	@SerializedName("pcpPhoneNum")
	public String pcpPhoneNum;
}
