/*
 * Exercises the home screen's quick care tile, which asks before using the current location.
 * Allowing runs a provider search around the GPS fix, declining or cancelling opens the quick care
 * categories, and with location off the dialog points to the system settings. fixAt() runs before
 * the tile is tapped so that the search has a fix to send.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sytetra.p2m.staywell.e.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

public class QuickCareTest extends ProviderTestCase {

  private HomeActivity tapQuickCare() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    settle();
    home.findViewById(R.id.dashboard_quick_care).performClick();
    settle();
    return home;
  }

  private static List<String> names(FAPResultsListActivity_V2 results) {
    List<String> out = new ArrayList<>();
    ListView rows = results.findViewById(android.R.id.list);
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      // Names are read from the adapter's items rather than from views, so every result counts
      // even if it isn't laid out. For these facilities, the last name field holds the facility's
      // name.
      out.add(((Provider) rows.getAdapter().getItem(i)).getLastName());
    }
    return out;
  }

  @Test
  public void allowSearchesUrgentCareAndHospitalsAroundTheCurrentLocationAndDontAllowOpensTheQuickCareCategories() {
    fixAt(27.9506, -82.4572);
    HomeActivity home = tapQuickCare();
    assertEquals("\"Medora\" Would Like to Use Your Current Location.", dialogMessage());
    // Declining the location prompt opens the categories screen with the two quick care
    // categories.
    press(AlertDialog.BUTTON_NEGATIVE);
    assertEquals(Arrays.asList("Hospital", "Urgent Care"),
        texts(((ListView) next(home, FAPCategoriesActivity.class).findViewById(android.R.id.list)).getAdapter()));

    home.findViewById(R.id.dashboard_quick_care).performClick();
    settle();
    // The second tap asks again, and allowing searches urgent care first. The recorded request
    // carries provider type UCC and the fix's exact coordinates.
    press(AlertDialog.BUTTON_POSITIVE);
    FAPResultsListActivity_V2 results = next(home, FAPResultsListActivity_V2.class);
    assertEquals(Arrays.asList("Downtown Urgent Care", "Westside Walk-In Clinic"), names(results));
    JsonObject sent = BackendServer.received("findProviders").get(0).json();
    assertEquals("UCC", sent.get("providerType").getAsString());
    assertEquals(27.9506, sent.get("latitude").getAsDouble(), 0);
    assertEquals(-82.4572, sent.get("longitude").getAsDouble(), 0);

    // The hospital tab reruns the search, and the latest feature report carries code "2".
    results.findViewById(R.id.tab_hospital).performClick();
    settle();
    assertEquals(Arrays.asList("Harbor General Hospital", "Westshore Community Hospital"), names(results));
    List<Recorded> features = BackendServer.received("SendFeatureInfo");
    assertEquals("2", features.get(features.size() - 1).json().get("feature").getAsString());
  }

  @Test
  public void aRowReusedFromOneWithoutADistanceShowsTheNextOnesDistance() {
    // The fix is at the first result, so row 0 shows no distance. Row 0's view is then passed back
    // as convertView for row 1, which checks that the adapter makes the distance visible again
    // instead of leaving it hidden.
    fixAt(27.953, -82.46); // at Downtown Urgent Care
    HomeActivity home = tapQuickCare();
    press(AlertDialog.BUTTON_POSITIVE);
    ListView rows = next(home, FAPResultsListActivity_V2.class).findViewById(android.R.id.list);
    View row = rows.getAdapter().getView(0, null, rows);
    assertEquals(View.GONE, row.findViewById(R.id.fap_results_list_row_main_distance).getVisibility());
    row = rows.getAdapter().getView(1, row, rows);
    assertEquals(View.VISIBLE, row.findViewById(R.id.fap_results_list_row_main_distance).getVisibility());
  }

  @Test
  public void withLocationOffSettingsOpensTheLocationSettingsAndCancelTheQuickCareCategories() {
    // With location turned off, the tile shows the settings dialog instead of the location prompt.
    locationOff();
    HomeActivity home = tapQuickCare();
    assertEquals("Location services are disabled. To use your current location, enable this feature in your Settings."
        + " Tap \"Cancel\" to continue with regular search.", dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

    home.findViewById(R.id.dashboard_quick_care).performClick();
    settle();
    // Cancel on the same dialog opens the categories screen, whose response holds two categories.
    press(AlertDialog.BUTTON_NEGATIVE);
    assertEquals(2, next(home, FAPCategoriesActivity.class).categoryResponse.providerCategories.size());
  }
}
