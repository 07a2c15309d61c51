/*
 * Drives the find-a-provider flow under Robolectric, from the category list through a ZIP search
 * to the results list, the detail screen and the map, and checks what each screen shows and what
 * it starts. The helpers chain together: results() runs the search, details() taps a row and
 * builds the screen that tap started, and grant() answers the permission prompt the detail screen
 * raised. Each button test must therefore click first and grant second. Saved contacts and backend
 * reports are checked afterwards by reading the content provider and the recorded requests.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class ProviderDetailsTest extends ProviderTestCase {

  /** Primary care physicians around 33602: Dana Sample (0.17 miles), then Lee Placeholder. */
  private FAPResultsListActivity_V2 results() {
    // Mode 1 and the category label pick the search screen. The provider type, search kind and ZIP
    // are then set through the spinners and the text field before Find is tapped. find() settles
    // the search, so next() sees the results screen as the last one started.
    FindProviderActivity search = searchScreen(1, "Primary Care Provider");
    select(search, R.id.fp_more_provider_type, "Primary Care Physician");
    select(search, R.id.fp_search_selector, "ZIP Code");
    type(search, R.id.fp_search_by_zip, "33602");
    find(search);
    return next(search, FAPResultsListActivity_V2.class);
  }

  private FAPResultsDetailsActivity details(int row) {
    // Runs a fresh search on every call, so details(0) after details(1) in the same test builds a
    // second results screen instead of reusing the first.
    return details(results(), row);
  }

  private FAPResultsDetailsActivity details(FAPResultsListActivity_V2 list, int row) {
    ListView rows = list.findViewById(android.R.id.list);
    // With a null view, performItemClick passes the row as both position and id. The list's item
    // listener starts the details screen, and next() then builds it from that intent and settles
    // it.
    rows.performItemClick(null, row, row);
    return next(list, FAPResultsDetailsActivity.class);
  }

  private static void grant(FAPResultsDetailsActivity screen, String permission, int requestCode) {
    // Checks that the screen's last request was for this exact permission, then grants it on the
    // application. Robolectric does not deliver the result itself, so the granted callback is
    // invoked here by hand with the request code the screen is expected to use.
    assertEquals(permission, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(screen.getApplication()).grantPermissions(permission);
    screen.onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
  }

  /** Each row's non-empty values of the columns, space-separated. */
  private List<String> rows(Uri uri, String selection, String... columns) {
    List<String> out = new ArrayList<>();
    // Sorting by _id keeps rows in insertion order, so the expected list can be compared in order.
    // Values are read by index, which follows the order of the projection.
    try (Cursor cursor = app.getContentResolver().query(uri, columns, selection, null, "_id")) {
      while (cursor.moveToNext()) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
          // Null columns add nothing, and each present value is prefixed with a space, so trim()
          // only drops the leading one. For example, a name in data1, 1 in data2 and nulls
          // elsewhere give "name 1".
          row.append(cursor.isNull(i) ? "" : " " + cursor.getString(i));
        }
        out.add(row.toString().trim());
      }
    }
    return out;
  }

  @Test
  public void detailsShowThePresentFieldsAndTheBoardCertifications() {
    // Row 1 is the second result, which has fewer fields filled in. texts() puts a '|' before each
    // view's text, so the expected string starts with '|'.
    FAPResultsDetailsActivity screen = details(1);
    assertEquals("|Lee Placeholder , DO|P1002|2.83 Miles|Ph: 8135550102|Male|Internal Medicine|Thursday: 8:00 AM - 7:30 PM|No",
        texts(screen.getWindow().getDecorView(), R.id.fap_results_list_row_main_name, R.id.fap_results_list_row_main_provider_id,
            R.id.fap_results_list_row_main_distance, R.id.fap_results_list_row_main_phone_no,
            R.id.fap_results_list_row_extra_gender_value, R.id.fap_results_list_row_extra_specialty_value,
            R.id.fap_results_list_row_extra_hours_thursday, R.id.fap_results_list_row_extra_accept_new_patients_value));
    // Sections for fields this provider lacks must be hidden entirely (GONE), not shown empty.
    for (int absent : new int[] {R.id.fap_results_list_row_extra_layout_row1, R.id.fap_results_list_row_extra_layout_row_saturday,
        R.id.fap_results_list_row_extra_layout_row_hospital_affiliations, R.id.fap_results_list_row_extra_layout_row_eprescription}) {
      assertEquals(View.GONE, screen.findViewById(absent).getVisibility());
    }
    // Tapping the board certifications row opens a dialog that lists one certification per line,
    // each followed by a newline.
    screen.findViewById(R.id.fap_results_list_row_extra_layout_row_board_certifications).performClick();
    assertEquals("Internal Medicine\nGeriatric Medicine\n", dialogMessage());

    // The first result has the fields the second one lacked, so this checks that they are shown
    // when present.
    assertEquals("|Female|Bayside Medical Group|Harbor General Hospital", texts(details(0).getWindow().getDecorView(),
        R.id.fap_results_list_row_extra_gender_value, R.id.fap_results_list_row_extra_medical_group_affiliation_value,
        R.id.fap_results_list_row_extra_hospital_affiliations_value));
  }

  @Test
  public void callDialsAfterThePermissionAndSaveContactWritesTheDevicesContacts() {
    // The first result is used because its phone number is what the dial intent must carry.
    FAPResultsDetailsActivity screen = details(0);
    screen.findViewById(R.id.fap_results_list_row_extra_call_contact).performClick();
    // The dial intent is read only after the grant callback with request code 1 has run.
    grant(screen, Manifest.permission.CALL_PHONE, 1);
    Intent dial = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL + " tel:8135550101", dial.getAction() + " " + dial.getDataString());
    // Requests are cleared before settle() so that index 0 is the feature report sent for the
    // call, not a request left over from the search.
    BackendServer.clearReceived();
    settle();
    assertEquals("22", BackendServer.received("SendFeatureInfo").get(0).json().get("feature").getAsString());

    // Granting WRITE_CONTACTS under request code 2 saves the contact and shows the toast. On the
    // second tap the permission is already held, so it saves a second contact with no grant step.
    screen.findViewById(R.id.fap_results_list_row_extra_save_contact).performClick();
    grant(screen, Manifest.permission.WRITE_CONTACTS, 2);
    assertEquals("Contact added.", ShadowToast.getTextOfLatestToast());
    screen.findViewById(R.id.fap_results_list_row_extra_save_contact).performClick();
    // name, company (work), address (work), phone (work), group membership
    assertEquals(Arrays.asList("Dana Sample", "Bayside Medical Group 1", "2 100 Example Ave Tampa 33602", "8135550101 3", "1"),
        rows(Data.CONTENT_URI, "raw_contact_id=1", "data1", "data2", "data3", "data4", "data7", "data9"));
    // Ten data rows in all means each of the two saves wrote five rows, the five listed above for
    // raw contact 1.
    assertEquals(10, rows(Data.CONTENT_URI, null, "_id").size());
    assertEquals(Arrays.asList("Staywell Contact"), rows(Groups.CONTENT_URI, null, Groups.TITLE)); // the second joined it
  }

  /** The map's marker labels (the Maps stand-in shows each marker as a tappable label). */
  private static String label(FAPResultsMapActivity map, int marker) {
    // Each child of the marker container is a TextView, and its text is the marker's label.
    return ((TextView) markers(map).getChildAt(marker)).getText().toString();
  }

  private static ViewGroup markers(FAPResultsMapActivity map) {
    // The map fragment's view holds the marker container as its first child. The casts fail if
    // that layout changes.
    return (ViewGroup) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
  }

  @Test
  public void mapShowsAMarkerPerResultAndLeadsToItsDetailsAndBackToTheList() {
    // Fine location is granted on the application before the map opens, so the map screen starts
    // without a prompt.
    FAPResultsListActivity_V2 list = results();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    // The list/map toggle starts the map screen, which shows one marker per result, so this search
    // gives two.
    list.findViewById(R.id.ab_list_or_map).performClick();
    FAPResultsMapActivity map = next(list, FAPResultsMapActivity.class);
    assertEquals(2, markers(map).getChildCount());
    assertEquals("Dana Sample, MD", label(map, 0));
    // The camera target's latitude is the midpoint of the two providers' latitudes: (27.9525 +
    // 27.944) / 2 = 27.94825, within 1e-9.
    assertEquals((27.9525 + 27.944) / 2, map.map.getCameraPosition().target.latitude, 1e-9); // fitted round both

    // Tapping the second marker opens that provider's details. The same toggle on the map then
    // returns to the list, which still reports two results.
    markers(map).getChildAt(1).performClick();
    assertEquals("Lee Placeholder , DO", text(next(map, FAPResultsDetailsActivity.class), R.id.fap_results_list_row_main_name));
    map.findViewById(R.id.ab_list_or_map).performClick();
    assertEquals(2, next(map, FAPResultsListActivity_V2.class).searchResults.getNumReturned());
  }

  @Test
  public void showOnMapCentresOnThatProviderWithItsInfoWindowOpen() {
    // Searches specialists by last name and opens the first result.
    FindProviderActivity search = searchScreen(1, "Specialist Provider");
    select(search, R.id.fp_search_selector, "Provider Name");
    type(search, R.id.fp_search_by_provider_name_last, "Bonewright");
    find(search);
    FAPResultsDetailsActivity screen = details(next(search, FAPResultsListActivity_V2.class), 0);
    screen.findViewById(R.id.fap_results_list_row_extra_show_on_map).performClick();
    // Show on map asks for fine location with request code 3. The map then centres on this
    // provider alone, with a two-line label of name and address, at zoom 15.
    grant(screen, Manifest.permission.ACCESS_FINE_LOCATION, 3);
    FAPResultsMapActivity map = next(screen, FAPResultsMapActivity.class);
    assertEquals("Taylor Bonewright, MD\n12 Placeholder Lane, Suite 2, Orlando", label(map, 0));
    CameraPosition camera = map.map.getCameraPosition();
    // Joining latitude, longitude and zoom into one string checks all three in one exact
    // comparison, so any change in the printed doubles fails it.
    assertEquals("28.541,-81.382 at 15.0", camera.target.latitude + "," + camera.target.longitude + " at " + camera.zoom);
  }
}
