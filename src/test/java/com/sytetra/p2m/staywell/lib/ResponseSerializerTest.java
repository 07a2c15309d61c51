/*
 * Checks ResponseSerializer in both directions: a type key selects the model that a JSON reply is
 * parsed into, and a request object is written with the server's field names.
 */
package com.sytetra.p2m.staywell.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytetra.p2m.staywell.data.model.SpecialtyResponse;

import org.junit.Test;

public class ResponseSerializerTest {

  @Test
  public void referenceReplyIsParsedIntoItsModel() {
    SpecialtyResponse response = (SpecialtyResponse) ResponseSerializer.deserialize(
        "{\"Specialty\":[{\"SpecialtyTypeID\":7,\"ProviderTypeID\":3,"
            + "\"SpecialtyType\":\"Cardiology\",\"SpecialtyTypeCode\":\"CAR\"}]}",
        "SpecialtyTypes");
    assertEquals(7, response.specialties.get(0).getSpecialtyTypeId());
    assertEquals("Cardiology", response.specialties.get(0).getSpecialtyType());
    // An unrecognised key yields null rather than an exception.
    assertNull(ResponseSerializer.deserialize("{}", "Unknown"));
  }

  @Test
  public void requestIsSerialisedWithTheNamesTheServerExpects() {
    ProviderRequest request = new ProviderRequest();
    request.specialtyTypeId = 12;
    request.zipCode = "33601";
    String json = ResponseSerializer.serialize(request);
    // The JSON name is checked exactly as the server expects it, and it differs from the Java
    // field name specialtyTypeId.
    assertTrue(json, json.contains("\"specilaityTypeID\":12"));
    assertTrue(json, json.contains("\"zipCode\":\"33601\""));
  }
}
