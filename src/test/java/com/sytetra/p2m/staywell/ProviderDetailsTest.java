package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
    FindProviderActivity search = searchScreen(1, "Primary Care Provider");
    select(search, R.id.fp_more_provider_type, "Primary Care Physician");
    select(search, R.id.fp_search_selector, "ZIP Code");
    type(search, R.id.fp_search_by_zip, "33602");
    find(search);
    return next(search, FAPResultsListActivity_V2.class);
  }

  private FAPResultsDetailsActivity details(int row) {
    return details(results(), row);
  }

  private FAPResultsDetailsActivity details(FAPResultsListActivity_V2 list, int row) {
    ListView rows = list.findViewById(android.R.id.list);
    rows.performItemClick(null, row, row);
    return next(list, FAPResultsDetailsActivity.class);
  }

  private static int shown(FAPResultsDetailsActivity screen, int id) {
    return screen.findViewById(id).getVisibility();
  }

  private static void grant(FAPResultsDetailsActivity screen, String permission, int requestCode) {
    assertEquals(permission, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(screen.getApplication()).grantPermissions(permission);
    screen.onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
  }

  @Test
  public void detailsShowThePresentFieldsAndTheBoardCertifications() {
    FAPResultsDetailsActivity screen = details(1);
    assertEquals("Lee Placeholder , DO", text(screen, R.id.fap_results_list_row_main_name));
    assertEquals("P1002", text(screen, R.id.fap_results_list_row_main_provider_id));
    assertEquals("2.83 Miles", text(screen, R.id.fap_results_list_row_main_distance));
    assertEquals("Ph: 8135550102", text(screen, R.id.fap_results_list_row_main_phone_no));
    assertEquals("Male", text(screen, R.id.fap_results_list_row_extra_gender_value));
    assertEquals("Internal Medicine", text(screen, R.id.fap_results_list_row_extra_specialty_value));
    assertEquals("Thursday: 8:00 AM - 7:30 PM", text(screen, R.id.fap_results_list_row_extra_hours_thursday));
    assertEquals("No", text(screen, R.id.fap_results_list_row_extra_accept_new_patients_value));
    for (int absent : new int[] {R.id.fap_results_list_row_extra_layout_row1, R.id.fap_results_list_row_extra_layout_row_saturday,
        R.id.fap_results_list_row_extra_layout_row_sunday, R.id.fap_results_list_row_extra_layout_row_hospital_affiliations,
        R.id.fap_results_list_row_extra_layout_row_eprescription, R.id.fap_results_list_row_extra_layout_row_open_twenty_four_hours}) {
      assertEquals(View.GONE, shown(screen, absent));
    }
    assertEquals(View.VISIBLE, shown(screen, R.id.fap_results_list_row_extra_layout_row_languages));

    screen.findViewById(R.id.fap_results_list_row_extra_layout_row_board_certifications).performClick();
    assertEquals("Internal Medicine\nGeriatric Medicine\n", dialogMessage());

    screen = details(0);
    assertEquals("Female", text(screen, R.id.fap_results_list_row_extra_gender_value));
    assertEquals("Bayside Medical Group", text(screen, R.id.fap_results_list_row_extra_medical_group_affiliation_value));
    assertEquals("Harbor General Hospital", text(screen, R.id.fap_results_list_row_extra_hospital_affiliations_value));
  }

  @Test
  public void callDialsAfterThePermissionAndSaveContactWritesTheDevicesContacts() {
    FAPResultsDetailsActivity screen = details(0);
    screen.findViewById(R.id.fap_results_list_row_extra_call_contact).performClick();
    grant(screen, Manifest.permission.CALL_PHONE, 1);
    Intent dial = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:8135550101", dial.getDataString());
    BackendServer.clearReceived();
    settle();
    assertEquals("22", BackendServer.received("SendFeatureInfo").get(0).json().get("feature").getAsString());

    screen.findViewById(R.id.fap_results_list_row_extra_save_contact).performClick();
    grant(screen, Manifest.permission.WRITE_CONTACTS, 2);
    assertEquals("Contact added.", ShadowToast.getTextOfLatestToast());
    screen.findViewById(R.id.fap_results_list_row_extra_save_contact).performClick();

    List<String> saved = new ArrayList<>();
    try (Cursor rows = app.getContentResolver().query(Data.CONTENT_URI,
        new String[] {Data.MIMETYPE, "data1", "data2", "data3", "data4", "data7", "data9"}, "raw_contact_id=1", null, "_id")) {
      while (rows.moveToNext()) {
        saved.add(rows.getString(0).replace("vnd.android.cursor.item/", "") + ":" + rows.getString(1) + "|"
            + rows.getString(2) + "|" + rows.getString(3) + "|" + rows.getString(4) + "|" + rows.getString(5) + "|" + rows.getString(6));
      }
    }
    assertEquals(Arrays.asList("name:null|Dana|Sample|null|null|null", "organization:Bayside Medical Group|1|null|null|null|null",
        "postal-address_v2:null|2|null|100 Example Ave|Tampa|33602", "phone_v2:8135550101|3|null|null|null|null",
        "group_membership:1|null|null|null|null|null"), saved);
    try (Cursor groups = app.getContentResolver().query(Groups.CONTENT_URI, new String[] {Groups.TITLE}, null, null, null)) {
      assertEquals(1, groups.getCount()); // the second contact joined the group the first made
      groups.moveToFirst();
      assertEquals("Staywell Contact", groups.getString(0));
    }
  }

  private static List<TextView> markers(FAPResultsMapActivity map) {
    LinearLayout labels = (LinearLayout) ((ScrollView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
    List<TextView> out = new ArrayList<>();
    for (int i = 0; i < labels.getChildCount(); i++) {
      out.add((TextView) labels.getChildAt(i));
    }
    return out;
  }

  @Test
  public void mapShowsAMarkerPerResultAndLeadsToItsDetailsAndBackToTheList() {
    FAPResultsListActivity_V2 list = results();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    list.findViewById(R.id.ab_list_or_map).performClick();
    FAPResultsMapActivity map = next(list, FAPResultsMapActivity.class);
    List<TextView> markers = markers(map);
    assertEquals(2, markers.size());
    assertEquals("Dana Sample, MD", markers.get(0).getText().toString());
    assertEquals("Lee Placeholder, DO", markers.get(1).getText().toString());
    assertEquals((27.9525 + 27.944) / 2, map.map.getCameraPosition().target.latitude, 1e-9); // fitted round both

    markers.get(1).performClick();
    assertEquals("Lee Placeholder , DO", text(next(map, FAPResultsDetailsActivity.class), R.id.fap_results_list_row_main_name));

    map.findViewById(R.id.ab_list_or_map).performClick();
    list = next(map, FAPResultsListActivity_V2.class);
    assertEquals(2, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
  }

  @Test
  public void showOnMapCentresOnThatProviderWithItsInfoWindowOpen() {
    FindProviderActivity search = searchScreen(1, "Specialist Provider");
    select(search, R.id.fp_search_selector, "Provider Name");
    type(search, R.id.fp_search_by_provider_name_last, "Bonewright");
    find(search);
    FAPResultsDetailsActivity screen = details(next(search, FAPResultsListActivity_V2.class), 0);
    screen.findViewById(R.id.fap_results_list_row_extra_show_on_map).performClick();
    grant(screen, Manifest.permission.ACCESS_FINE_LOCATION, 3);
    FAPResultsMapActivity map = next(screen, FAPResultsMapActivity.class);
    assertEquals("Taylor Bonewright, MD\n12 Placeholder Lane, Suite 2, Orlando", markers(map).get(0).getText().toString());
    CameraPosition camera = map.map.getCameraPosition();
    assertEquals(28.541, camera.target.latitude, 1e-9);
    assertEquals(-81.382, camera.target.longitude, 1e-9);
    assertEquals(15f, camera.zoom, 0);
  }
}
