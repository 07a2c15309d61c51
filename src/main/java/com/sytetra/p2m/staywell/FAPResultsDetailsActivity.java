/*
 * Shows the full record of one provider, taken from a serialized search response in the launching
 * intent, and offers call, map and save-contact actions for it. onCreate sets up the action bar
 * and the layout, then reads the intent extras into the response, the provider list and the
 * position. It then looks up every view and fills each row, or hides the row when its value is
 * null. The permission checks for calling, locating and saving ask for a missing permission and
 * return false. onRequestPermissionsResult then matches the request code, checks again, and dials,
 * opens the map or saves the contact. Opening the map serializes the response again and hands it,
 * with the current position, to the map screen, closing this one.
 */
package com.sytetra.p2m.staywell;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.ContactUtils;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.SerializationUtils;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.e.Provider;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.util.ArrayList;

/**
 * Everything is loaded once in onCreate. provider is the entry at position, set by populateDetails
 * and read later by saveContact and dialPhone, so both depend on populateDetails having run.
 */
public class FAPResultsDetailsActivity extends BaseActivity {

    private ProviderSearchResponse searchResults;
    /**
     * Tells which search screen started this one. Only values 1 and 2 load the response; 2 also
     * reads coordinates and the selected tab.
     */
    private int searchScreen;
    private ArrayList<Provider> providers;
    private int totalRecords;
    private int returnedRecords;
    private double latitude;
    private double longitude;
    /**
     * Read from the SelectedResultIndex extra, with -1 when that extra is absent.
     */
    private int selectedIndex = -1;
    /**
     * Index into providers of the entry on screen. openMap sends it back to the map screen as
     * SelectedResultIndex.
     */
    private int position;
    StaywellApplication application;

    private SWTextView nameView;
    private SWTextView providerIdView;
    private SWTextView distanceView;
    private SWTextView addressView;
    private SWTextView phoneView;
    private SWTextView wheelChairAccessView;
    private SWTextView acceptNewPatientsView;
    private SWTextView genderView;
    private SWTextView hospitalAffiliationsView;
    private SWTextView medicalGroupView;
    private SWTextView mondayHoursView;
    private SWTextView tuesdayHoursView;
    private SWTextView wednesdayHoursView;
    private SWTextView thursdayHoursView;
    private SWTextView fridayHoursView;
    private SWTextView saturdayHoursView;
    private SWTextView sundayHoursView;
    private SWTextView specialtyView;
    private SWTextView boardCertificationsView;
    private SWTextView languagesView;
    private SWTextView agesSeenView;
    private SWTextView eprescriptionView;
    private SWTextView extendedMedicationSupplyView;
    private SWTextView openTwentyFourHoursView;
    private ImageView callContactButton;
    private ImageView showOnMapButton;
    private ImageView saveContactButton;
    private ImageView moreIcon;
    Provider provider;
    /**
     * Keeps 100 when the intent carries no SELECTED_TAB; openMap passes whichever value it holds
     * on to the map screen.
     */
    private int selectedTab = 100;

    /**
     * This is declared final with a literal initializer, so it is a compile-time constant and can
     * serve as a case label in onRequestPermissionsResult.
     */
    private final int callPhoneRequestCode = 1;

    /**
     * Returns true when fine location is already granted. Otherwise it starts an asynchronous
     * request with code 3 and returns false, so the caller stops; the answer arrives in
     * onRequestPermissionsResult, which calls openMap on a grant.
     */
    final boolean ensureLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
            return false;
        }

        return true;
    }

    /**
     * Same pattern for CALL_PHONE under callPhoneRequestCode: false means a request is pending,
     * and a grant later leads to dialPhone through onRequestPermissionsResult.
     */
    final boolean ensureCallPhonePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
            return false;
        }

        return true;
    }

    /**
     * Constant like callPhoneRequestCode, matched by the second case in
     * onRequestPermissionsResult.
     */
    private final int writeContactsRequestCode = 2;

    /**
     * Same pattern for WRITE_CONTACTS; a grant later leads to saveContact.
     */
    final boolean ensureWriteContactsPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_CONTACTS}, writeContactsRequestCode);
            return false;
        }

        return true;
    }

    private RelativeLayout medicalGroupLayout;
    private RelativeLayout mondayLayout;
    private RelativeLayout tuesdayLayout;
    private RelativeLayout wednesdayLayout;
    private RelativeLayout thursdayLayout;
    private RelativeLayout fridayLayout;
    private RelativeLayout saturdayLayout;
    private RelativeLayout sundayLayout;
    private RelativeLayout specialtyLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout boardCertificationsLayout;
    private RelativeLayout hospitalAffiliationsLayout;
    private RelativeLayout acceptNewPatientsLayout;
    private RelativeLayout languagesLayout;
    private RelativeLayout wheelChairAccessLayout;
    private RelativeLayout agesSeenLayout;
    private RelativeLayout hoursOfOperationLayout;
    private RelativeLayout eprescriptionLayout;
    private RelativeLayout extendedMedicationSupplyLayout;
    private RelativeLayout openTwentyFourHoursLayout;

    /**
     * Needs readIntentExtras and bindViews to have run first, because it indexes providers with
     * position and writes into the bound views. Each detail row is set to VISIBLE or GONE by its
     * own null check. The name, id, distance, address and phone views are only ever hidden, never
     * shown again.
     */
    private void populateDetails() {
        provider = providers.get(position);
        //Name
        if (provider.getFullName() != null) {
            nameView.setText(provider.getFullName());
        } else {
            nameView.setVisibility(View.GONE);
        }
        //Distance

        if ("" + provider.getDistance() != null && provider.getDistance() != 0.0) {
            // For example, a distance of 2.5 shows as "2.5 Miles". A distance of exactly 0.0 hides
            // the view instead.
            distanceView.setText(provider.getDistance() + " Miles");
        } else {
            distanceView.setVisibility(View.GONE);
        }
        //ProviderId
        if (provider.getProviderId() != null) {
            providerIdView.setText(provider.getProviderId());
        } else {
            providerIdView.setVisibility(View.GONE);
        }
        // Address
        if (provider.getFullAddress() != null) {
            addressView.setText(provider.getFullAddress());
        } else {
            addressView.setVisibility(View.GONE);
        }
        // Phone Number
        if (provider.getPhoneNumber() != null) {
            phoneView.setText("Ph: " + provider.getPhoneNumber());
        } else {
            phoneView.setVisibility(View.GONE);
        }
        //Medical Group

        if (provider.getMedicalGroupAffiliations() != null) {
            medicalGroupLayout.setVisibility(View.VISIBLE);
            medicalGroupView.setText(provider.getMedicalGroupAffiliations());
        } else {
            medicalGroupLayout.setVisibility(View.GONE);
        }

        //-- Hours Of Operation --//

        // Monday
        if (provider.getMondayHours() != null) {
            mondayLayout.setVisibility(View.VISIBLE);
            mondayHoursView.setText("Monday: " + provider.getMondayHours());
        } else {
            mondayLayout.setVisibility(View.GONE);
        }

        // Tuesday
        if (provider.getTuesdayHours() != null) {
            tuesdayLayout.setVisibility(View.VISIBLE);
            tuesdayHoursView.setText("Tuesday: " + provider.getTuesdayHours());
        } else {
            tuesdayLayout.setVisibility(View.GONE);
        }
        // Wednesday
        if (provider.getWednesdayHours() != null) {
            wednesdayLayout.setVisibility(View.VISIBLE);
            wednesdayHoursView.setText("Wednesday: " + provider.getWednesdayHours());
        } else {
            wednesdayLayout.setVisibility(View.GONE);
        }
        // Thursday
        if (provider.getThursdayHours() != null) {
            thursdayLayout.setVisibility(View.VISIBLE);
            thursdayHoursView.setText("Thursday: " + provider.getThursdayHours());
        } else {
            thursdayLayout.setVisibility(View.GONE);
        }

        // Friday
        if (provider.getFridayHours() != null) {
            fridayLayout.setVisibility(View.VISIBLE);
            fridayHoursView.setText("Friday: " + provider.getFridayHours());
        } else {
            fridayLayout.setVisibility(View.GONE);
        }

        // Saturday
        if (provider.getSaturdayHours() != null) {
            saturdayLayout.setVisibility(View.VISIBLE);
            saturdayHoursView.setText("Saturday: " + provider.getSaturdayHours());
        } else {
            saturdayLayout.setVisibility(View.GONE);
        }
        // Sunday
        if (provider.getSundayHours() != null) {
            sundayLayout.setVisibility(View.VISIBLE);
            sundayHoursView.setText("Sunday: " + provider.getSundayHours());
        } else {
            sundayLayout.setVisibility(View.GONE);
        }


        // The section header stays visible if any single day has hours. For example, only Saturday
        // set shows the header plus the Saturday row, with the other six rows gone.
        if (provider.getMondayHours() == null && provider.getTuesdayHours() == null &&
                provider.getWednesdayHours() == null && provider.getThursdayHours() == null &&
                provider.getFridayHours() == null && provider.getSaturdayHours() == null && provider.getSundayHours() == null) {
            //Hours of operation
            hoursOfOperationLayout.setVisibility(View.GONE);

        } else {
            hoursOfOperationLayout.setVisibility(View.VISIBLE);
        }

        //Speciality

        if (provider.getSpecialty() != null) {
            specialtyLayout.setVisibility(View.VISIBLE);
            specialtyView.setText(provider.getSpecialty());
        } else {
            specialtyLayout.setVisibility(View.GONE);
        }

        //Gender
        if (provider.getGender() != null) {
            genderLayout.setVisibility(View.VISIBLE);
            // Compares without case, so "m" shows Male and "f" shows Female. Any other code, such
            // as "U", is shown as given.
            if (provider.getGender().equalsIgnoreCase("M")) {
                genderView.setText("Male");
            } else if (provider.getGender().equalsIgnoreCase("F")) {
                genderView.setText("Female");
            } else {
                genderView.setText(provider.getGender());
            }
        } else {
            genderLayout.setVisibility(View.GONE);
        }


        //board certifications
        if (provider.getBoardCertified() != null) {
            boardCertificationsLayout.setVisibility(View.VISIBLE);
            boardCertificationsView.setText(provider.getBoardCertified());
            // Only a case-insensitive "yes" turns the value blue and makes the row respond to taps
            // through BoardCertificationsListener.
            if (provider.getBoardCertified().equalsIgnoreCase("yes")) {
                boardCertificationsView.setTextColor(getResources().getColor(R.color.staywell_blue));
                boardCertificationsLayout.setOnClickListener(new BoardCertificationsListener(this));
            } else {
                boardCertificationsView.setTextColor(getResources().getColor(R.color.black));
                boardCertificationsView.setText(provider.getBoardCertified());
                // Every value other than "yes" is shown in black with the row's tap handler
                // cleared, so such a row does nothing when pressed.
                boardCertificationsLayout.setOnClickListener(null);
            }
        } else {
            boardCertificationsLayout.setVisibility(View.GONE);
        }
        //hospitals
        if (provider.getHospitalAffiliations() != null && provider.getHospitalAffiliations().size() > 0) {
            hospitalAffiliationsLayout.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Puts each affiliation on its own line. For example, ["A", "B"] builds "A\nB\n", and
            // the trim below turns it into "A\nB".
            for (int i = 0; i < provider.getHospitalAffiliations().size(); i++) {
                builder.append(provider.getHospitalAffiliations().get(i) + "\n");
            }
            String hospitalStr = builder.toString();
            // drop the trailing line break
            if (hospitalStr.length() > 0)
                hospitalStr = hospitalStr.substring(0, hospitalStr.length() - 1);
            hospitalAffiliationsView.setText(hospitalStr);
        } else {
            hospitalAffiliationsLayout.setVisibility(View.GONE);
        }
        //Accept New Patients

        if (provider.getAcceptingNewPatients() != null) {
            acceptNewPatientsLayout.setVisibility(View.VISIBLE);
            acceptNewPatientsView.setText(provider.getAcceptingNewPatients());
        } else {
            acceptNewPatientsLayout.setVisibility(View.GONE);
        }
        //Languages
        if (provider.getLanguages() != null) {
            languagesLayout.setVisibility(View.VISIBLE);
            languagesView.setText(provider.getLanguages());
        } else {
            languagesLayout.setVisibility(View.GONE);
        }

        //Wheel Chair Access
        if (provider.getWheelchairAccessible() != null) {
            wheelChairAccessLayout.setVisibility(View.VISIBLE);
            wheelChairAccessView.setText(provider.getWheelchairAccessible());
        } else {
            wheelChairAccessLayout.setVisibility(View.GONE);
        }
        //ages seen
        if (provider.getAgesSeen() != null) {
            agesSeenLayout.setVisibility(View.VISIBLE);
            agesSeenView.setText(provider.getAgesSeen());
        } else {
            agesSeenLayout.setVisibility(View.GONE);
        }

        // Ages Seen
        if (provider.getAgesSeen() != null) {
            agesSeenLayout.setVisibility(View.VISIBLE);
            agesSeenView.setText(provider.getAgesSeen());
        } else {
            agesSeenLayout.setVisibility(View.GONE);
        }

        // Eprescription
        if (provider.getEprescription() != null) {
            eprescriptionLayout.setVisibility(View.VISIBLE);
            eprescriptionView.setText(provider.getEprescription());
        } else {
            eprescriptionLayout.setVisibility(View.GONE);
        }

        // Extended Medication Supply
        if (provider.getExtendedMedicationSupply() != null) {
            extendedMedicationSupplyLayout.setVisibility(View.VISIBLE);
            extendedMedicationSupplyView.setText(provider.getExtendedMedicationSupply());
        } else {
            extendedMedicationSupplyLayout.setVisibility(View.GONE);
        }

        // Open Twenty Four Hours
        if (provider.getOpenTwentyFourHours() != null) {
            openTwentyFourHoursLayout.setVisibility(View.VISIBLE);
            openTwentyFourHoursView.setText(provider.getOpenTwentyFourHours());
        } else {
            openTwentyFourHoursLayout.setVisibility(View.GONE);
        }

        // These handlers are set last, after provider has been assigned. Each one is given this
        // activity.
        callContactButton.setOnClickListener(new FapDetailsCallClickListener(this));
        showOnMapButton.setOnClickListener(new FapDetailsShowOnMapClickListener(this));
        saveContactButton.setOnClickListener(new FapDetailsSaveContactClickListener(this));
    }

    /**
     * Must run after setContentView, or findViewById finds none of these views. The ids point into
     * the activity_fap_results_details layout set in onCreate.
     */
    private void bindViews() {

        nameView = (SWTextView) findViewById(R.id.fap_results_list_row_main_name);

        providerIdView = (SWTextView) findViewById(R.id.fap_results_list_row_main_provider_id);

        distanceView = (SWTextView) findViewById(R.id.fap_results_list_row_main_distance);
        addressView = (SWTextView) findViewById(R.id.fap_results_list_row_main_address);

        phoneView = (SWTextView) findViewById(R.id.fap_results_list_row_main_phone_no);
        moreIcon = (ImageView) findViewById(R.id.fap_results_list_row_more_icon);
        // The more icon from the shared row layout is hidden on this screen.
        moreIcon.setVisibility(View.GONE);
        medicalGroupView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_medical_group_affiliation_value);
        mondayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_monday);
        tuesdayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_tuesday);
        wednesdayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_wednesday);
        thursdayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_thursday);
        fridayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_friday);
        saturdayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_saturday);
        sundayHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hours_sunday);
        hoursOfOperationLayout = (RelativeLayout) findViewById(R.id.fap_hours_of_opetation_relative);
        specialtyView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_specialty_value);
        genderView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_gender_value);
        boardCertificationsView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_board_certifications_value);
        hospitalAffiliationsView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_hospital_affiliations_value);
        acceptNewPatientsView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_accept_new_patients_value);
        languagesView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_languages_value);
        wheelChairAccessView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_wheel_chair_access_value);
        agesSeenView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_ages_seen_value);
        callContactButton = (ImageView) findViewById(R.id.fap_results_list_row_extra_call_contact);
        showOnMapButton = (ImageView) findViewById(R.id.fap_results_list_row_extra_show_on_map);
        saveContactButton = (ImageView) findViewById(R.id.fap_results_list_row_extra_save_contact);
        medicalGroupLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row1);
        mondayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_monday);
        tuesdayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_tuesday);
        wednesdayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_wednesday);
        thursdayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_thursday);
        fridayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_friday);
        saturdayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_saturday);
        sundayLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_sunday);
        specialtyLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_specialty_type);
        genderLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_gender);
        boardCertificationsLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_board_certifications);
        hospitalAffiliationsLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_hospital_affiliations);
        acceptNewPatientsLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_accept_new_patients);
        languagesLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_languages);
        wheelChairAccessLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_wheel_chair_access);
        agesSeenLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_ages_seen);

        eprescriptionView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_eprescription_value);
        extendedMedicationSupplyView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_extended_medication_supply_value);
        openTwentyFourHoursView = (SWTextView) findViewById(R.id.fap_results_list_row_extra_open_twenty_four_hours_value);
        eprescriptionLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_eprescription);
        extendedMedicationSupplyLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_extended_medication_supply);
        openTwentyFourHoursLayout = (RelativeLayout) findViewById(R.id.fap_results_list_row_extra_layout_row_open_twenty_four_hours);
    }

    /**
     * Fills searchResults, providers, the record counts, the position and, for screen 2, the
     * coordinates and tab. With no extras at all, every field keeps its default.
     */
    private void readIntentExtras() {
        //Read Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // Starts from an empty response and list, so a searchScreen other than 1 or 2
                // leaves an empty providers list rather than null.
                searchResults = new ProviderSearchResponse();
                providers = new ArrayList<>();
                searchScreen = bundle.getInt("com.sytetra.p2m.staywell.find.CurrentSearchScreen");
                if (searchScreen == 1) {
                    totalRecords = bundle.getInt("com.sytetra.p2m.staywell.find.NoOfRecords");
                    returnedRecords = bundle.getInt("com.sytetra.p2m.staywell.find.NoOfRecordsReturned");
                    // The response arrives as a byte array under the SearchResultProvider key and
                    // is deserialized. The provider list is taken from it.
                    searchResults = (ProviderSearchResponse) SerializationUtils.deserialize(bundle.getByteArray("com.sytetra.p2m.staywell.find.SearchResultProvider"));
                    providers = searchResults.getProviders();
                } else if (searchScreen == 2) {
                    // This inner try means a failure while reading screen 2's data is logged, and
                    // the tab, index and position are still read afterwards. On screen 1 a failure
                    // goes to the outer catch and skips them.
                    try {
                        totalRecords = bundle.getInt("com.sytetra.p2m.staywell.find.NoOfRecords");
                        returnedRecords = bundle.getInt("com.sytetra.p2m.staywell.find.NoOfRecordsReturned");
                        searchResults = (ProviderSearchResponse) SerializationUtils.deserialize(bundle.getByteArray("com.sytetra.p2m.staywell.find.SearchResultProvider"));
                        providers = searchResults.getProviders();
                        latitude = bundle.getDouble("LATITUDE");
                        longitude = bundle.getDouble("LONGITUDE");
                    } catch (Exception ex) {
                        Logger.logError("FAPResultsDetailsActivity", "Error in adding the data to intent", ex);
                    }
                    if (bundle.containsKey("SELECTED_TAB")) {
                        selectedTab = bundle.getInt("SELECTED_TAB");
                    }
                }
                selectedIndex = bundle.getInt("com.sytetra.p2m.staywell.find.SelectedResultIndex", -1);
                // Without a POSITION extra the index defaults to 1, which is the second provider
                // in the list.
                position = bundle.getInt("POSITION", 1);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Creates a FapFeatureInfoTask bound to this activity and starts it. dialPhone calls this
     * before it opens the dialer.
     */
    private void startContactLogTask() {
        FapFeatureInfoTask featureInfoTask = new FapFeatureInfoTask(this);
        featureInfoTask.execute();
    }

    /**
     * Installs the results_action_bar custom view and then looks up its title and toggle views
     * through findViewById. The toggle view is labeled and given a listener but set to GONE, and
     * tapping the title goes to FapDetailsBackClickListener.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.results_action_bar);

        ((SWTextView) findViewById(R.id.title)).setText(getResources().getString(R.string.title_fap_results_details));
        ((SWTextView) findViewById(R.id.title)).setOnClickListener(new FapDetailsBackClickListener(this));
        ((SWTextView) findViewById(R.id.ab_list_or_map)).setText("Map View");
        ((SWTextView) findViewById(R.id.ab_list_or_map)).setVisibility(View.GONE);
        ((SWTextView) findViewById(R.id.ab_list_or_map)).setOnClickListener(new FapDetailsMapViewClickListener(this));
    }

    /**
     * Sends the provider's name, medical group, first address line, city, state, zip and phone to
     * ContactUtils.addContact under the group "Staywell Contact". Any exception is swallowed, so
     * on failure no toast appears.
     */
    public void saveContact() {
        try {
            ContactUtils.addContact(this,
                    provider.getFirstName(), provider.getLastName(), // first + last name
                    provider.getMedicalGroupAffiliations(), // company name
                    provider.getAddressLine1(), // address
                    provider.getCity(), // city
                    provider.getState(), // state
                    provider.getZipCode(), // zip
                    provider.getPhoneNumber(), // work phone #
                    "Staywell Contact" // group name
            );
            StringBuilder sb = new StringBuilder();
            final String firstName = provider.getFirstName();
            final String lastName = provider.getLastName();
            if (firstName != null) sb.append(firstName + " ");
            if (lastName != null) sb.append(lastName);
            // Shown only when addContact returned without throwing.
            Toast.makeText(getApplicationContext(), "Contact added.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs in this order: action bar, content view, intent extras, view binding, then
     * populateDetails. The later steps each depend on the earlier ones, and any exception stops
     * the remaining steps silently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (StaywellApplication) getApplication();
        try {
            setupActionBar();
            showTitle(getResources().getString(R.string.title_fap_results_details));
            setContentView(R.layout.activity_fap_results_details);
            //Read Bundle
            readIntentExtras();
            bindViews();
            populateDetails();
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches each permission answer by the request code its ensure method used. An empty
     * grantResults array means the request was cancelled and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case callPhoneRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks again through the ensure method before acting. Since the permission
                    // was just granted, this returns true and the action runs.
                    if (this.ensureCallPhonePermission())
                        dialPhone();
                }
                break;
            }
            case writeContactsRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (this.ensureWriteContactsPermission())
                        saveContact();
                }
                break;
            }
            // The literal 3 must match the request code passed in ensureLocationPermission, or the
            // location grant is never handled.
            case 3: {
                // Stops when the location request was cancelled or denied; otherwise the map opens
                // after the re-check below.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    break;

                if (ensureLocationPermission())
                    openMap();
            }
        }

    }

    /**
     * Starts the contact log task and then opens the dialer with the provider's number.
     * ACTION_DIAL fills in the number without placing the call.
     */
    public void dialPhone() {
        startContactLogTask();
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + provider.getPhoneNumber()));
        startActivity(dialIntent);
    }

    /**
     * Reopens the map screen with the same search response, record counts, current position and
     * tab, so the map can restore the results. A response that returned zero records shows a
     * message dialog instead.
     */
    protected void openMap() {
        Intent intent = new Intent(FAPResultsDetailsActivity.this, FAPResultsMapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            if (searchResults.getNumReturned() != 0) {
                intent.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", searchScreen);
                // The record counts sent here come from the response object itself rather than
                // from the totalRecords and returnedRecords fields.
                intent.putExtra("com.sytetra.p2m.staywell.find.NoOfRecords", searchResults.getNumFound());
                intent.putExtra("com.sytetra.p2m.staywell.find.NoOfRecordsReturned", searchResults.getNumReturned());
                intent.putExtra("com.sytetra.p2m.staywell.find.SearchResultProvider", SerializationUtils.serialize(searchResults));
                intent.putExtra("com.sytetra.p2m.staywell.find.SelectedResultIndex", position);
                intent.putExtra("SELECTED_TAB", selectedTab);
                // This activity finishes before the map screen starts. FLAG_ACTIVITY_CLEAR_TOP
                // removes activities above an existing map screen in the task.
                finish();
                startActivity(intent);
            } else {
                // Reached when getNumReturned is 0. The dialog is shown and no navigation happens.
                MessageDialogFragment.newInstance("No Map Details are currently available.").show(getSupportFragmentManager(), "dialog");

            }
        } catch (Exception ex) {
        }
    }

}
