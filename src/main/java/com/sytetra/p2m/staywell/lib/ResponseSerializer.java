/*
 * Converts between JSON text and the app's response model classes with Gson. deserialize picks a
 * target class from a type name and parses the text into it, and serialize turns any object back
 * into JSON. Each call makes its own Gson instance, so calls share no state.
 */
package com.sytetra.p2m.staywell.lib;

import com.google.gson.Gson;

import com.sytetra.p2m.staywell.e.ErrorResponse;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;
import com.sytetra.p2m.staywell.data.model.PageVersionResponse;
import com.sytetra.p2m.staywell.data.model.ProviderCategoryResponse;
import com.sytetra.p2m.staywell.data.model.ProviderResponse;
import com.sytetra.p2m.staywell.data.model.RadiusResponse;
import com.sytetra.p2m.staywell.data.model.SpecialtyResponse;
import com.sytetra.p2m.staywell.data.model.StateResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResponseSerializer {
    /**
     * type must not be null, because type.equals is called on it. The checks are separate ifs, but
     * the names all differ, so at most one sets clazz. For example, "Radii" selects
     * RadiusResponse, and the method returns json parsed as a RadiusResponse.
     */
    public static Object deserialize(String json, String type) {
        InputStream in = new ByteArrayInputStream(json.getBytes());
        Gson gson = new Gson();
        Class<?> clazz = null;
        if (type.equals("FAPResponse")) {
            clazz = ProviderSearchResponse.class;
        }
        if (type.equals("SpecialtyTypes")) {
            clazz = SpecialtyResponse.class;
        }
        if (type.equals("ProviderTypes")) {
            clazz = ProviderResponse.class;
        }
        if (type.equals("ProviderCategories")) {
            clazz = ProviderCategoryResponse.class;
        }
        if (type.equals("States")) {
            clazz = StateResponse.class;
        }
        if (type.equals("Radii")) {
            clazz = RadiusResponse.class;
        }
        if (type.equals("VersionMaster")) {
            clazz = PageVersionResponse.class;
        }
        if (type.equals("Error412")) {
            clazz = ErrorResponse.class;
        }
        // An unknown type name returns null without parsing, so callers must check for null before
        // casting the result.
        if (clazz == null) {
            return null;
        }
        return gson.fromJson(new InputStreamReader(in), clazz);
    }

    public static String serialize(Object model) {
        Gson gson = new Gson();
        return gson.toJson(model);
    }
}
