/*
 * Drives the find-a-provider flow: the category lists, the search screen's spinners and radius
 * stepper, the JSON each search option sends, the checks that stop a search before any request,
 * and the messages for failed searches. Each test opens screens and fills them in through the
 * inherited helpers, such as searchScreen, select, type, find and next. It then checks views,
 * dialogs and the requests BackendServer recorded. The private helpers read spinner entries, row
 * icons and the newest findProviders request, and they wrap common sequences.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

public class FindProviderTest extends ProviderTestCase {

  /**
   * Returns every entry of the spinner's adapter in order, so the checks also cover the blank
   * leading entry that some lists have.
   */
  private static List<String> entries(FindProviderActivity screen, int spinner) {
    return texts(((Spinner) screen.findViewById(spinner)).getAdapter());
  }

  /**
   * Builds the row view for the position fresh from the adapter, with no view to reuse. It returns
   * the resource id that the row's category icon was created from, so the check names a drawable
   * instead of comparing pixels.
   */
  private static int icon(ListView rows, int position) {
    View row = rows.getAdapter().getView(position, null, rows);
    return shadowOf(((ImageView) row.findViewById(R.id.fap_category_icon)).getDrawable()).getCreatedFromResId();
  }

  /**
   * Takes the newest recorded findProviders request. get(size - 1) throws when the list is empty,
   * so call this only after a search has reached the backend.
   */
  private JsonObject lastSearch() {
    List<Recorded> searches = BackendServer.received("findProviders");
    return searches.get(searches.size() - 1).json();
  }

  @Test
  public void categoriesComeFromTheLocalTablesWithIconsAndQuickCareListsOnlyItsOwn() {
    // Argument 1 gives the full list of eight categories. The icon checks sample positions 0, 1, 5
    // and 7: provider, hospital, pharmacy and facilities.
    ListView all = categories(1).findViewById(android.R.id.list);
    assertEquals(Arrays.asList("Primary Care Provider", "Hospital", "Urgent Care", "Specialist Provider",
        "Behavioral Health", "Pharmacy", "Routine Dental", "Ancillary Facilities"), texts(all.getAdapter()));
    assertEquals(Arrays.asList(R.drawable.ic_provider, R.drawable.ic_hospital, R.drawable.ic_pharmacy, R.drawable.ic_facilities),
        Arrays.asList(icon(all, 0), icon(all, 1), icon(all, 5), icon(all, 7)));

    // Argument 2 gives the quick-care list, which holds only two of the eight categories.
    assertEquals(Arrays.asList("Hospital", "Urgent Care"),
        texts(((ListView) categories(2).findViewById(android.R.id.list)).getAdapter()));

    FindProviderActivity search = searchScreen(2, "Urgent Care");
    // The search screen shows the category's code, UCC, and not its name.
    assertEquals("UCC", text(search, R.id.fp_provider_category));
    assertEquals(Arrays.asList("Urgent Care Facility"), entries(search, R.id.fp_more_provider_type));
    assertEquals(Arrays.asList(" ", "My Location", "ZIP Code"), entries(search, R.id.fp_search_selector));
  }

  @Test
  public void searchScreenOffersTypesSpecialtiesRadiiAndTheCategorysSearchOptions() {
    FindProviderActivity search = searchScreen(1, "Primary Care Provider");
    assertEquals(Arrays.asList(" ", "Primary Care Physician", "Pediatrician"), entries(search, R.id.fp_more_provider_type));
    assertEquals(Arrays.asList(" ", "My Location", "ZIP Code", "Provider Name", "Advanced Search"),
        entries(search, R.id.fp_search_selector));
    select(search, R.id.fp_more_provider_type, "Pediatrician");
    // Choosing a type refills the specialty spinner with that type's specialties only.
    assertEquals(Arrays.asList(" ", "Pediatrics"), entries(search, R.id.fp_more_speciality_type));

    // Records the radius label before and after each tap. Trace: it starts at 5, and minus stays
    // at 5, the floor. Four pluses give 10, 15, 25 and 50, a fifth plus stays at 50, the ceiling,
    // and minus returns to 25. The result is "5 5 10 15 25 50 50 25".
    StringBuilder steps = new StringBuilder(text(search, R.id.fp_more_radius));
    for (int id : new int[] {R.id.fp_more_radius_minus, R.id.fp_more_radius_plus, R.id.fp_more_radius_plus,
        R.id.fp_more_radius_plus, R.id.fp_more_radius_plus, R.id.fp_more_radius_plus, R.id.fp_more_radius_minus}) {
      search.findViewById(id).performClick();
      steps.append(' ').append(text(search, R.id.fp_more_radius));
    }
    assertEquals("5 5 10 15 25 50 50 25", steps.toString());

    // Pharmacy offers Provider Name but has no Advanced Search entry.
    assertEquals(Arrays.asList(" ", "My Location", "ZIP Code", "Provider Name"),
        entries(searchScreen(1, "Pharmacy"), R.id.fp_search_selector));
  }

  /** Runs the search and gives the first result's last name. */
  private String firstFound(FindProviderActivity search) {
    find(search);
    // next opens the results activity that the search started. get(0) fails when the search found
    // nothing.
    return next(search, FAPResultsListActivity_V2.class).searchResults.getProviders().get(0).getLastName();
  }

  @Test
  public void eachSearchOptionSendsItsCriteriaAndOpensTheResults() {
    FindProviderActivity search = searchScreen(1, "Primary Care Provider");
    select(search, R.id.fp_more_provider_type, "Primary Care Physician");
    select(search, R.id.fp_more_speciality_type, "Family Medicine");
    select(search, R.id.fp_search_selector, "ZIP Code");
    type(search, R.id.fp_search_by_zip, "33602");
    find(search);
    // The ZIP search sends the type and specialty as codes (10, PCPPHY, FAMMED), the starting
    // radius of 5 and paging values of offset 1 and limit 300. Comparing with toString also checks
    // the order of the fields.
    assertEquals("{\"providerType\":\"10\",\"searchTypeIndicator\":\"ZIPCODE\",\"radius\":5,\"zipCode\":\"33602\","
        + "\"subCategory\":\"PCPPHY\",\"specialtyType\":\"FAMMED\",\"lineOfBusiness\":\"WMC\",\"offset\":1,\"limit\":300}",
        lastSearch().toString());
    ListView rows = next(search, FAPResultsListActivity_V2.class).findViewById(android.R.id.list);
    assertEquals(1, rows.getAdapter().getCount());
    // The expected text holds row 0's name, provider id, distance, address and phone, in the order
    // of the ids passed.
    assertEquals("|Dana Sample , MD|P1001|0.17 Miles|100 Example Ave, Tampa, FL, 33602, Hillsborough|Ph: 8135550101",
        texts(rows.getAdapter().getView(0, null, rows), R.id.fap_results_list_row_main_name, R.id.fap_results_list_row_main_provider_id,
            R.id.fap_results_list_row_main_distance, R.id.fap_results_list_row_main_address, R.id.fap_results_list_row_main_phone_no));
    // A successful search also reports feature "1" through a SendFeatureInfo request.
    assertEquals("1", BackendServer.received("SendFeatureInfo").get(0).json().get("feature").getAsString());

    search = searchScreen(1, "Urgent Care"); // its only type has no blank entry before it
    select(search, R.id.fp_search_selector, "ZIP Code");
    type(search, R.id.fp_search_by_zip, "33602");
    find(search);
    List<Recorded> features = BackendServer.received("SendFeatureInfo");
    // The newest feature report carries the Urgent Care type id, 121, even though the type was
    // never selected by hand.
    assertEquals(121, features.get(features.size() - 1).json().get("providerTypeID").getAsInt());

    fixAt(27.9427, -82.5058);
    search = searchScreen(1, "Behavioral Health");
    select(search, R.id.fp_more_provider_type, "Counselor");
    select(search, R.id.fp_search_selector, "My Location");
    assertEquals("Steady", firstFound(search));
    assertEquals(27.9427, lastSearch().get("latitude").getAsDouble(), 0);

    search = searchScreen(1, "Specialist Provider");
    select(search, R.id.fp_search_selector, "Provider Name");
    type(search, R.id.fp_search_by_provider_name_last, "Bone");
    assertEquals("Bonewright", firstFound(search));
    // A search by provider name sends no radius field.
    assertEquals(false, lastSearch().has("radius"));

    search = searchScreen(1, "Specialist Provider");
    select(search, R.id.fp_search_selector, "Advanced Search");
    ((CheckBox) search.findViewById(R.id.fp_advanced_search_extended_hours)).setChecked(true);
    type(search, R.id.fp_advanced_search_address_1, "Placeholder Lane");
    type(search, R.id.fp_advanced_search_city, "Orlando");
    // With extended hours checked, Advanced Search sends extendedHoursFlag as "YES".
    assertEquals("Bonewright", firstFound(search));
    assertEquals("YES", lastSearch().get("extendedHoursFlag").getAsString());
  }

  /**
   * Selects the option, types the value unless field is 0, and taps find. An alert's message wins.
   * Without an alert, the method returns the field's inline error, or null.
   */
  private String messageFor(FindProviderActivity search, String option, int field, String value) {
    select(search, R.id.fp_search_selector, option);
    if (field != 0) {
      type(search, field, value);
    }
    find(search);
    String shown = dialogMessage();
    if (shown != null) {
      // Dismisses the alert before returning. dialogMessage skips dialogs that are no longer
      // showing, so the next call will not read this message again.
      press(AlertDialog.BUTTON_POSITIVE);
      return shown;
    }
    CharSequence error = ((TextView) search.findViewById(field)).getError();
    return error == null ? null : error.toString();
  }

  @Test
  public void searchScreenSaysWhatIsMissing() {
    // The screen opens with the FindProvider extra but with no category chosen, so find asks for a
    // category first.
    FindProviderActivity noCategory = Robolectric.buildActivity(FindProviderActivity.class,
        new Intent(app, FindProviderActivity.class).putExtra("FindProvider", 1)).setup().get();
    find(noCategory);
    assertEquals("Please select a Category.", dialogMessage());

    FindProviderActivity search = searchScreen(1, "Primary Care Provider");
    // The same screen is reused across these calls, and earlier choices stay. With a valid ZIP but
    // no type chosen, the type message comes first. After a type is chosen, each call shows the
    // next missing search option or field.
    assertEquals("Please select a Provider Type.", messageFor(search, "ZIP Code", R.id.fp_search_by_zip, "33602"));
    select(search, R.id.fp_more_provider_type, "Pediatrician");
    assertEquals("Please select an option to Search By.", messageFor(search, " ", 0, null));
    assertEquals("Please enter a valid ZIP code.", messageFor(search, "ZIP Code", R.id.fp_search_by_zip, ""));
    assertEquals("ZIP code must be 5 digits.", messageFor(search, "ZIP Code", R.id.fp_search_by_zip, "3360"));
    assertEquals("Please enter a Facility or Provider Last Name.",
        messageFor(search, "Provider Name", R.id.fp_search_by_provider_name_last, ""));
    assertEquals("Enter atleast 3 characters.", messageFor(search, "Provider Name", R.id.fp_search_by_provider_name_last, "Sa"));
    assertEquals("Please enter a valid ZIP code.", messageFor(search, "Advanced Search", 0, null));
    assertEquals("Please enter Your Address.", messageFor(search, "Advanced Search", R.id.fp_advanced_search_city, "Tampa"));
    assertEquals("Please enter City.", messageFor(search, "Advanced Search", R.id.fp_advanced_search_address_1, "100 Example Ave"));
    assertEquals("ZIP code must be 5 digits.", messageFor(search, "Advanced Search", R.id.fp_advanced_search_zip_code, "336"));
    // None of these failed checks sent a findProviders request.
    assertEquals(0, BackendServer.received("findProviders").size());
  }

  @Test
  public void myLocationWithLocationOffOrWithoutAFixAsksForTheSettings() {
    FindProviderActivity search = searchScreen(1, "Primary Care Provider");
    select(search, R.id.fp_more_provider_type, "Pediatrician");
    // Without a location fix, find on My Location shows the settings prompt. Its positive button
    // opens the system location settings.
    select(search, R.id.fp_search_selector, "My Location");
    find(search);
    assertEquals("Location services are disabled. To use your current location, enable this feature in your Settings.",
        dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());

    // With location turned off, the prompt appears as soon as My Location is selected, without
    // tapping find. The selector then returns to position 0, the blank entry.
    locationOff();
    search = searchScreen(1, "Primary Care Provider");
    select(search, R.id.fp_search_selector, "My Location");
    assertEquals("Location services are disabled. To use your current location, enable this feature in your Settings.",
        dialogMessage());
    assertEquals(0, ((Spinner) search.findViewById(R.id.fp_search_selector)).getSelectedItemPosition());
  }

  /**
   * Runs a Routine Dental search by ZIP, asserts that no results screen was started, and returns
   * the dialog message, or null.
   */
  private String searchZip(String zip) {
    FindProviderActivity search = searchScreen(1, "Routine Dental");
    select(search, R.id.fp_search_selector, "ZIP Code");
    type(search, R.id.fp_search_by_zip, zip);
    find(search);
    assertNull(shadowOf(search).getNextStartedActivity());
    return dialogMessage();
  }

  @Test
  public void failedSearchesSayWhy() {
    assertEquals("We are sorry, but no results were found. Please check your search values and try again.", searchZip("32801"));
    // The out-of-area message includes the ZIP that was entered.
    assertEquals("The ZIP code 99999 is outside our service area.", searchZip("99999"));
    FindProviderActivity search = searchScreen(1, "Specialist Provider");
    select(search, R.id.fp_search_selector, "Advanced Search");
    type(search, R.id.fp_advanced_search_address_1, "Calle Sol");
    type(search, R.id.fp_advanced_search_city, "Mayagüez");
    find(search);
    assertEquals("We are sorry, but no results were found. Please check your search values and try again.", dialogMessage());
    // The city with a non-ASCII letter reaches the request unchanged.
    assertEquals("Mayagüez", lastSearch().get("city").getAsString());
    BackendServer.stop(); // the next test starts it again
    assertEquals("Unable to connect to server.  Please try again later.", searchZip("33609"));
    // Clearing the active network gives a different message than a stopped server does.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertEquals("A network communication error occurred. Please try again later.", searchZip("33609"));
  }
}
