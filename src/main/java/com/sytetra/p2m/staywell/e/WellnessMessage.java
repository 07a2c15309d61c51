package com.sytetra.p2m.staywell.e;

import java.io.Serializable;

/**
 * One wellness message with its category, names, description and primary care contact.
 */
public class WellnessMessage implements Serializable {

	@b.a.c.a.b_2("messageCategory")
	public String messageCategory;
	@b.a.c.a.b_2("messageLongName")
	public String messageLongName;
	@b.a.c.a.b_2("messageDescription")
	public String messageDescription;
	@b.a.c.a.b_2("pcpName")
	public String pcpName;
	@b.a.c.a.b_2("pcpPhoneNum")
	public String pcpPhoneNum;
}
