// Stand-in for the app's backend (not served anywhere): /Mobility/findProviders, filtering
// stubs/data/providers.json by the search request the app sends (ProviderSearchRequest).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProviderSearch {

    private static final Pattern CLOSING = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AP]M)\\s*$");
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday"};

    private ProviderSearch() {
    }

    static BackendServer.Reply search(JsonObject q) throws IOException {
        if (q == null) {
            return BackendServer.Reply.error(412, "The search request could not be read.");
        }
        String type = text(q, "providerType");
        String mode = text(q, "searchTypeIndicator").toUpperCase(Locale.ROOT);
        if (type.isEmpty()) {
            return BackendServer.Reply.error(412, "Please choose a provider category.");
        }
        String zip = text(q, "zipCode");
        boolean hasPoint = q.has("latitude") && q.has("longitude")
                && !q.get("latitude").isJsonNull() && !q.get("longitude").isJsonNull();
        double[] origin = null;
        if (!zip.isEmpty()) {
            if (!zip.matches("\\d{5}")) {
                return BackendServer.Reply.error(412, "Please enter a valid 5-digit ZIP code.");
            }
            JsonArray point = BackendServer.data("zips.json").getAsJsonArray(zip);
            if (point == null) {
                return BackendServer.Reply.error(412, "The ZIP code " + zip + " is outside our service area.");
            }
            origin = new double[] {point.get(0).getAsDouble(), point.get(1).getAsDouble()};
        }
        if (hasPoint && (origin == null || mode.equals("CURRENTLOCATION") || mode.equals("URGENTCARE"))) {
            origin = new double[] {q.get("latitude").getAsDouble(), q.get("longitude").getAsDouble()};
        }
        switch (mode) {
            case "CURRENTLOCATION":
            case "URGENTCARE":
                if (!hasPoint) {
                    return BackendServer.Reply.error(412, "Your current location is not available.");
                }
                break;
            case "ZIPCODE":
                if (zip.isEmpty()) {
                    return BackendServer.Reply.error(412, "Please enter a ZIP code.");
                }
                break;
            case "NAME":
                if (text(q, "lastName").isEmpty() && text(q, "firstName").isEmpty()) {
                    return BackendServer.Reply.error(412, "Please enter a provider name.");
                }
                origin = hasPoint ? origin : null;
                break;
            case "ADVANCED":
                if (origin == null && text(q, "city").isEmpty() && text(q, "addressLine1").isEmpty()
                        && text(q, "county").isEmpty()) {
                    return BackendServer.Reply.error(412, "Please enter an address, city or ZIP code.");
                }
                break;
            default:
                return BackendServer.Reply.error(412, "Unknown search type " + mode + ".");
        }
        int radius = q.has("radius") ? q.get("radius").getAsInt() : 0;
        if (!mode.equals("NAME") && origin != null && radius <= 0) {
            return BackendServer.Reply.error(412, "Please choose a search radius.");
        }

        // category codes by id, so providerType may be either ("12" or "UCC")
        JsonArray categories = null;
        for (JsonElement t : BackendServer.data("reference.json").getAsJsonArray("tables")) {
            if (t.getAsJsonObject().get("table").getAsString().equals("ProviderCategories")) {
                categories = t.getAsJsonObject().getAsJsonArray("rows");
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : BackendServer.data("providers.json").getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject();
            String category = p.get("categoryId").getAsString();
            String categoryCode = "";
            for (JsonElement c : categories) {
                if (c.getAsJsonObject().get("ProviderCategoryID").getAsString().equals(category)) {
                    categoryCode = c.getAsJsonObject().get("ProviderCategoryTypeCode").getAsString();
                }
            }
            if (!type.equals(category) && !type.equalsIgnoreCase(categoryCode)
                    || !matches(q, "subCategory", p, "typeCode", false)
                    || !matches(q, "specialtyType", p, "specialtyCode", false)
                    || !prefix(text(q, "lastName"), text(p, "lastName"))
                    || !prefix(text(q, "firstName"), text(p, "firstName"))
                    || !matches(q, "city", p, "city", false)
                    || !matches(q, "state", p, "state", false)
                    || !matches(q, "county", p, "countyName", false)
                    || !matches(q, "addressLine1", p, "addressLine1", true)
                    || text(q, "acceptsNewPatients").equalsIgnoreCase("YES")
                        && !text(p, "acceptingNewPatients").equalsIgnoreCase("Yes")
                    || text(q, "extendedHoursFlag").equalsIgnoreCase("YES") && !extendedHours(p)) {
                continue;
            }
            JsonObject out = p.deepCopy();
            out.remove("categoryId");
            out.remove("typeCode");
            out.remove("specialtyCode");
            double distance = origin == null ? 0 : miles(origin[0], origin[1],
                    p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (origin != null && !mode.equals("NAME") && distance > radius) {
                continue;
            }
            out.addProperty("distance", Math.round(distance * 100) / 100.0);
            found.add(out);
        }
        found.sort(Comparator.comparingDouble((JsonObject o) -> o.get("distance").getAsDouble())
                .thenComparing(o -> text(o, "lastName")));

        int offset = q.has("offset") ? Math.max(q.get("offset").getAsInt(), 1) : 1;
        int limit = q.has("limit") ? q.get("limit").getAsInt() : 0;
        JsonArray page = new JsonArray();
        for (int i = offset - 1; i < found.size() && (limit <= 0 || page.size() < limit); i++) {
            page.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("numFound", found.size());
        reply.addProperty("numReturned", page.size());
        reply.add("provider", page);
        return BackendServer.Reply.json(200, reply);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** An absent or empty request field matches anything. */
    private static boolean matches(JsonObject q, String key, JsonObject p, String field, boolean contains) {
        String wanted = text(q, key).toLowerCase(Locale.ROOT);
        String have = text(p, field).toLowerCase(Locale.ROOT);
        return wanted.isEmpty() || (contains ? have.contains(wanted) : have.equals(wanted));
    }

    private static boolean prefix(String wanted, String have) {
        return wanted.isEmpty() || have.toLowerCase(Locale.ROOT).startsWith(wanted.toLowerCase(Locale.ROOT));
    }

    /** Open round the clock, at the weekend, or past 7 PM on a weekday. */
    static boolean extendedHours(JsonObject p) {
        if (text(p, "openTwentyFourHours").equalsIgnoreCase("Yes") || !text(p, "saturdayHours").isEmpty()
                || !text(p, "sundayHours").isEmpty()) {
            return true;
        }
        for (String day : DAYS) {
            Matcher m = CLOSING.matcher(text(p, day + "Hours"));
            if (m.find()) {
                int hour = Integer.parseInt(m.group(1)) % 12 + (m.group(3).equals("PM") ? 12 : 0);
                if (hour * 60 + Integer.parseInt(m.group(2)) >= 19 * 60) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Great-circle distance in miles (haversine). */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
