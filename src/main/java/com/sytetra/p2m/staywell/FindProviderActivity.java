/*
 * Drives a provider search screen. onCreate binds the views, reads the mode and category from the
 * intent extras, fills the search-by, provider-type, radius and state lists from DBManager, and
 * shows default plan values. Choices in the search-by spinner set searchMode (3001 to 3004), which
 * picks the visible input layout and starts or stops LocationTracker updates. findProviders
 * validates the inputs for that mode and runs FindProviderTask under a ProgressTask.
 * buildSearchRequest and buildFeatureInfo turn the current screen state into JSON, and openResults
 * hands a response to the results screen. Several spinners keep a blank entry at position 0, so
 * their positions sit one above list indexes.
 */
package com.sytetra.p2m.staywell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.sytetra.p2m.staywell.adapters.DropDownSpinnerAdapter;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWEditText;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.e.ProviderSearchRequest;
import com.sytetra.p2m.staywell.e.ProviderSearchResponse;
import com.sytetra.p2m.staywell.data.model.ProviderResponse;
import com.sytetra.p2m.staywell.data.model.RadiusEntry;
import com.sytetra.p2m.staywell.data.model.RadiusResponse;
import com.sytetra.p2m.staywell.data.model.SpecialtyResponse;
import com.sytetra.p2m.staywell.data.model.StateEntry;
import com.sytetra.p2m.staywell.data.model.StateResponse;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.ProviderRequest;
import com.sytetra.p2m.staywell.lib.ResponseSerializer;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import app.common.errors.validation.input.LocationUnavailableException;
import app.common.errors.validation.input.MissingFieldException;
import app.util.MessageDialogFragment;
import app.util.SerializationUtils;
import app.common.util.task.ProgressTask;
import app.common.util.location.LocationSettingsHelper;
import app.common.util.location.LocationTracker;

import java.util.ArrayList;

/**
 * Acts as its own item, touch, click and text listener, so each shared callback switches on the
 * view id or on focus to tell the spinners, buttons and fields apart.
 */
public class FindProviderActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnTouchListener,
        View.OnClickListener, TextWatcher
{
    SWTextView planState;
    SWTextView planProduct;
    SWTextView planName;
    /**
     * Holds the provider types shown in providerTypeSpinner. onItemSelected and both request
     * builders index into its list, so it must stay in step with the spinner's adapter.
     */
    ProviderResponse providerResponse;
    /**
     * Holds the specialties of the last loaded provider type. Spinner position p maps to index p -
     * 1 because of the blank first entry.
     */
    SpecialtyResponse specialtyResponse;
    RadiusResponse radiusResponse;
    StateResponse stateResponse;
    com.sytetra.p2m.staywell.data.model.ProviderCategory providerCategory;

    /**
     * Only entry 0 is read, by setDefaultValues and as request.stateCode.
     */
    ArrayList<String> stateNames;
    ArrayList<String> productNames;
    ArrayList<String> planNames;
    ArrayList<String> searchOptions;
    ArrayList<String> providerTypeNames;
    ArrayList<String> specialityNames;
    /**
     * Filled by loadRadii in the same order as radiusValues, so both lists share indexes.
     */
    ArrayList<String> radiusMiles;
    /**
     * Radius steps in database order. radius must be one of these values for increaseRadius and
     * decreaseRadius to find its index.
     */
    ArrayList<Integer> radiusValues;
    /**
     * Starts at 5 to match the "5" that setDefaultValues and onReady write to radiusText. onClick
     * treats 5 as the lowest value and 60 as the highest.
     */
    int radius = 5;
    Spinner providerTypeSpinner;
    Spinner specialitySpinner;
    Spinner searchSelector;
    SWEditText providerFirstName;
    SWEditText providerLastName;
    SWEditText zipCode;
    SWEditText advancedCounty;
    SWEditText advancedAddress1;
    SWEditText advancedAddress2;
    SWEditText advancedCity;
    SWTextView advancedState;
    SWEditText advancedZipCode;
    CheckBox acceptNewPatients;
    CheckBox extendedHours;
    /**
     * 0 until a search-by option is chosen. selectSearchMode sets 3001 for current location, 3002
     * for ZIP, 3003 for provider name and 3004 for advanced, and every validation and request
     * branch keys on these values.
     */
    int searchMode;
    int initialMode = 1;
    RelativeLayout providerCategoryLayout;
    RelativeLayout searchByLayout;
    /**
     * Static, so the value read from the intent survives into later instances until overwritten. 1
     * gives the find-provider title, and 2 gives the quick-care title with only two search
     * options.
     */
    static int findProvider;
    /**
     * 0 means no category is chosen. validateSearch rejects that, and onTouch prompts for a
     * category.
     */
    int categoryId;
    SWTextView providerCategoryText;
    SWTextView radiusText;
    ImageView radiusPlusButton;
    ImageView radiusMinusButton;
    DropDownSpinnerAdapter spinnerAdapter;
    ArrayAdapter<String> typeAdapter;
    /**
     * Copied into extraField1 of the feature request. It is not assigned in this class.
     */
    protected String searchStatus;
    String accessToken = null;
    /**
     * While false, loadStates adds the single code "FL" instead of reading states from DBManager.
     */
    boolean reloadStates = false;
    private int pendingRequests = 0;
    /**
     * Number of provider types for the category. Above 1, the spinner gets a blank leading entry
     * and positions are shifted by one. At 1, the single type sits at position 0 and counts as
     * already chosen.
     */
    private int providerTypeCount = 0;
    /**
     * Assigned last in onCreate. buildFeatureInfo uses it for the content resolver and the
     * response time.
     */
    StaywellApplication application;

    /**
     * Concatenation with "" turns the int into its decimal text, which buildSearchRequest later
     * parses back as the radius.
     */
    private void updateRadiusText()
    {
        radiusText.setText("" + radius); //$NON-NLS-1$
    }

    /**
     * Checks run in order: category, then provider type (only when a blank entry exists), then
     * search option, then the fields of the current mode. Missing selections throw
     * MissingFieldException with a key that findProviders maps to a dialog. Field problems show an
     * inline error or a dialog and return false. For example, ZIP "3310" trims to length 4 and
     * gets the 5-digit error.
     */
    private boolean validateSearch() throws LocationUnavailableException, MissingFieldException
    {
        if(categoryId == 0)
            throw new MissingFieldException("ProviderCategory"); //$NON-NLS-1$
        if(providerTypeCount > 1 && providerTypeSpinner.getSelectedItemPosition() == 0)
            throw new MissingFieldException("ProviderType"); //$NON-NLS-1$
        if(searchSelector.getSelectedItemPosition() == 0)
            throw new MissingFieldException("SearchType"); //$NON-NLS-1$
        if(searchMode == 3001)
        {
            // Location mode needs a last known fix at the moment of validation. Without one,
            // LocationUnavailableException sends findProviders into its settings dialog.
            Location currentLocation = LocationTracker.getLastLocation();
            if(currentLocation == null)
                throw new LocationUnavailableException();
        }
        else if(searchMode == 3002)
        {
            // Only the trimmed length is checked, so any five characters pass.
            if(zipCode.getText().toString().trim().length() == 0 )
            {
                zipCode.setError("Please enter a valid ZIP code."); //$NON-NLS-1$
                return false;
            }
            else if(zipCode.getText().toString().trim().length() != 5)
            {
                zipCode.setError("ZIP code must be 5 digits."); //$NON-NLS-1$
                return false;
            }

        }
        else if(searchMode == 3003)
        {

            // Only the last name is required, with at least 3 trimmed characters. The first name
            // may stay empty.
            if(providerLastName.getText().toString().trim().length() == 0 )
            {
                providerLastName.setError("Please enter a Facility or Provider Last Name."); //$NON-NLS-1$
                return false;
            }
            else if(providerLastName.getText().toString().trim().length() < 3)
            {
                providerLastName.setError("Enter atleast 3 characters."); //$NON-NLS-1$
                return false;
            }

        }
        else if(searchMode == 3004)
        {
            if(advancedAddress1.getText().toString().trim().length() == 0 && advancedCity.getText().toString().trim().length() == 0
                    && advancedZipCode.getText().toString().trim().length() == 0)
            {
                MessageDialogFragment.newInstance("Please enter a valid ZIP code.").show(getSupportFragmentManager(), "dialog"); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
            else if(advancedZipCode.getText().toString().trim().length() == 0)
            {
                // Reached when the ZIP is empty but another field is filled. Address 1 is checked
                // before city, so a city-only entry gets "Please enter Your Address.".
                if(advancedAddress1.getText().toString().trim().length() == 0)
                {
                    MessageDialogFragment.newInstance("Please enter Your Address.").show(getSupportFragmentManager(), "dialog"); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
                else if(advancedCity.getText().toString().trim().length() == 0)
                {
                    MessageDialogFragment.newInstance("Please enter City.").show(getSupportFragmentManager(), "dialog"); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
            }
            else if(advancedZipCode.getText().toString().trim().length() != 5)
            {
                if(advancedZipCode.getText().toString().trim().length() == 0 )
                {
                    MessageDialogFragment.newInstance("Please enter ZIP code.").show(getSupportFragmentManager(), "dialog"); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
                else
                {
                    // A non-empty ZIP of 1 to 4 or 6 or more characters lands here and gets the
                    // 5-digit message.
                    MessageDialogFragment.newInstance("ZIP code must be 5 digits.").show(getSupportFragmentManager(), "dialog"); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
            }
        }
        // Every check for the selected mode passed, so findProviders goes on to run the search.
        return true;
    }

    /**
     * The option order must match selectSearchMode: position 1 is location, 2 is ZIP, 3 is
     * provider name and 4 is advanced. Lists can only be shortened from the end. Position 0 is a
     * blank entry meaning no choice.
     */
    private void setupSearchOptions(int category, int findProviderType)
    {
        searchOptions = new ArrayList<String>();

        searchOptions.add(" "); //$NON-NLS-1$
        // Categories 10, 13 and 14 get all four options and are the only ones that reach advanced
        // search.
        if(category == 10 || category == 13 || category == 14)
        {
            searchOptions.add("My Location"); //$NON-NLS-1$
            searchOptions.add("ZIP Code"); //$NON-NLS-1$
            searchOptions.add("Provider Name"); //$NON-NLS-1$
            searchOptions.add("Advanced Search"); //$NON-NLS-1$
        }
        else
        {
            // Quick care offers only location and ZIP, so positions 3 and 4 never exist there.
            if(findProviderType == 2) // Quick care
            {
                searchOptions.add("My Location"); //$NON-NLS-1$
                searchOptions.add("ZIP Code"); //$NON-NLS-1$
            }
            else
            {
                searchOptions.add("My Location"); //$NON-NLS-1$
                searchOptions.add("ZIP Code"); //$NON-NLS-1$
                searchOptions.add("Provider Name"); //$NON-NLS-1$
            }
        }
        // The shared spinnerAdapter field is reassigned here and in both loaders, so it only
        // references the adapter set most recently.
        spinnerAdapter = new DropDownSpinnerAdapter(this, R.layout.spinner_text, android.R.id.text1, searchOptions);
        searchSelector.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    /**
     * When reloadStates is true, the list is cleared and rebuilt from DBManager, skipping blank
     * state codes. Otherwise "FL" is appended. A failure shows error dialog 2304 and leaves the
     * list as far as it got, while setDefaultValues then reads entry 0.
     */
    private void loadStates(boolean reloadStates)
    {
        try
        {
            if(reloadStates)
            {
                stateNames.clear();
                stateResponse = DBManager.getStates(getApplicationContext());
                for(StateEntry state : stateResponse.states)
                {
                    if(!state.stateCode.equals("")) //$NON-NLS-1$
                        stateNames.add(state.stateCode);
                }
            }
            else
                stateNames.add("FL"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2304,
                    e.toString(), e);
        }
    }

    /**
     * Hides all four input layouts before showing the one for the mode. An unmatched mode changes
     * no layout, but the tail below still stops location updates.
     */
    private void showSearchLayout(int searchMode)
    {
        switch (searchMode)
        {
        case 3001:
            hideSearchLayouts();
            findViewById(R.id.fp_layout_search_by_current_location).setVisibility(View.VISIBLE);
            // With location services off, the selector goes back to its blank entry and a dialog
            // explains why, so the user must choose again after enabling them.
            if(!LocationSettingsHelper.isLocationEnabled(this))
            {
                searchSelector.setSelection(0);
                LocationSettingsHelper.showLocationDisabledDialog(this, "Location services are disabled. To use your current location, enable this feature in your Settings."); //$NON-NLS-1$
            }
            break;
        case 3002:
            hideSearchLayouts();
            findViewById(R.id.fp_layout_search_by_zip).setVisibility(View.VISIBLE);
            break;
        case 3003:
            hideSearchLayouts();
            findViewById(R.id.fp_layout_search_by_provider_name).setVisibility(View.VISIBLE);
            break;
        case 3004:
            hideSearchLayouts();
            findViewById(R.id.fp_search_by_advanced_search).setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        // Updates run only while location mode is active, which keeps LocationTracker supplying
        // the last location that validateSearch and buildSearchRequest read. Every other mode
        // stops them.
        if(searchMode == 3001)
            LocationTracker.startLocationUpdates(this);
        else
            LocationTracker.stopLocationUpdates();
    }

    /**
     * With more than one type, a blank first entry and a DropDownSpinnerAdapter force an explicit
     * choice. With one type, a plain ArrayAdapter without a blank leaves it selected at position
     * 0. For example, 3 types give spinner positions 1 to 3 for list indexes 0 to 2. Failures show
     * error dialog 2306.
     */
    private void loadProviderTypes(int categoryId)
    {
        try
        {
            providerTypeNames = new ArrayList<String>();
            providerResponse = DBManager.getProviderTypes(getApplicationContext(), categoryId, false);
            ArrayList<com.sytetra.p2m.staywell.data.model.ProviderType> resultList = providerResponse.providers;
            // Set before the adapter is built. validateSearch, onItemSelected, onTouch and both
            // request builders read it to decide whether to subtract one from a spinner position.
            providerTypeCount = resultList.size();
            if(providerTypeCount > 1)
            {
                providerTypeNames.add(" "); //$NON-NLS-1$
                for(com.sytetra.p2m.staywell.data.model.ProviderType provider : resultList)
                    providerTypeNames.add(provider.getProviderType());

                spinnerAdapter = new DropDownSpinnerAdapter(this, R.layout.spinner_text, android.R.id.text1, providerTypeNames);

                providerTypeSpinner.setAdapter(spinnerAdapter);
                spinnerAdapter.notifyDataSetChanged();
            }
            else
            {
                for(com.sytetra.p2m.staywell.data.model.ProviderType provider : resultList)
                    providerTypeNames.add(provider.getProviderType());

                typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, android.R.id.text1, providerTypeNames);

                providerTypeSpinner.setAdapter(typeAdapter);
                typeAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2306,
                    e.toString(), e);
        }
    }

    /**
     * Always puts a blank entry first, so position 0 means no specialty is sent, and position p
     * maps to specialties index p - 1 in both request builders. Failures show error dialog 2308.
     */
    private void loadSpecialities(int providerTypeId)
    {
        try
        {
            specialityNames = new ArrayList<String>();
            specialtyResponse = DBManager.getSpecialtyTypes(getApplicationContext(), providerTypeId, false);
            ArrayList<com.sytetra.p2m.staywell.data.model.SpecialtyType> resultList = specialtyResponse.specialties;
            specialityNames.add(" "); //$NON-NLS-1$
            for(com.sytetra.p2m.staywell.data.model.SpecialtyType specialty : resultList)
                specialityNames.add(specialty.getSpecialtyType());

            spinnerAdapter = new DropDownSpinnerAdapter(this, R.layout.spinner_text, android.R.id.text1, specialityNames);

            specialitySpinner.setAdapter(spinnerAdapter);
            spinnerAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2308,
                    e.toString(), e);
        }
    }

    /**
     * Positions 0 and anything above 4 return early, leaving searchMode and the layouts as they
     * were. Position 2, for example, sets 3002 and shows the ZIP layout.
     */
    private void selectSearchMode(int position)
    {
        switch (position)
        {
        case 1:
            searchMode = 3001;
            break;
        case 2:
            searchMode = 3002;
            break;
        case 3:
            searchMode = 3003;
            break;
        case 4:
            searchMode = 3004;
            break;
        default:
            return;
        }
        showSearchLayout(searchMode);
    }
    /**
     * Needs initData to have filled providerCategory and the state, product and plan lists first,
     * since it reads entry 0 of each.
     */
    private void setDefaultValues()
    {
        providerCategoryText.setText(providerCategory.getProviderCategoryTypeCode().toString().trim());
        radiusText.setText("5"); //$NON-NLS-1$
        planState.setText(stateNames.get(0));
        planProduct.setText(productNames.get(0));
        planName.setText(planNames.get(0));
    }
    /**
     * Steps to the previous entry in radiusValues order, and stays put at index 0. With values 5,
     * 10, 20, a radius of 10 at index 1 becomes 5.
     */
    private void decreaseRadius()
    {

        int currentIndex = radiusValues.indexOf(radius);
        if(currentIndex != 0)
        {
            radius = radiusValues.get(currentIndex - 1);
            updateRadiusText();
        }
    }

    /**
     * Must run after setContentView and before initData, because initData and setDefaultValues
     * write to these views. The plan fields are disabled so they only display values. The advanced
     * address fields share this activity as their text watcher, which drives the hint swapping in
     * onTextChanged. Failures show error dialog 2310.
     */
    @SuppressLint("NewApi")
    private void bindViews()
    {
        try
        {
            searchByLayout = (RelativeLayout) findViewById(R.id.fp_layout_search_by);
            zipCode = (SWEditText) findViewById(R.id.fp_search_by_zip);
            providerFirstName = (SWEditText) findViewById(R.id.fp_search_by_provider_name_first);
            providerLastName = (SWEditText) findViewById(R.id.fp_search_by_provider_name_last);
            acceptNewPatients = (CheckBox) findViewById(R.id.fp_advanced_search_accept_new_patients);
            extendedHours = (CheckBox) findViewById(R.id.fp_advanced_search_extended_hours);
            advancedAddress1 = (SWEditText) findViewById(R.id.fp_advanced_search_address_1);
            advancedAddress2 = (SWEditText) findViewById(R.id.fp_advanced_search_address_2);
            advancedCity = (SWEditText) findViewById(R.id.fp_advanced_search_city);
            advancedState = (SWTextView) findViewById(R.id.fp_advanced_search_state);
            advancedZipCode = (SWEditText) findViewById(R.id.fp_advanced_search_zip_code);
            advancedCounty = (SWEditText) findViewById(R.id.fp_advanced_search_county);
            providerCategoryLayout = (RelativeLayout) findViewById(R.id.fp_layout_provider_category);
            providerCategoryText = (SWTextView) findViewById(R.id.fp_provider_category);

            planState = (SWTextView) findViewById(R.id.fp_plan_specification_state);
            planProduct = (SWTextView) findViewById(R.id.fp_plan_specification_product);
            planName = (SWTextView) findViewById(R.id.fp_plan_specification_plan);
            providerTypeSpinner = (Spinner) findViewById(R.id.fp_more_provider_type);
            searchSelector = (Spinner) findViewById(R.id.fp_search_selector);
            specialitySpinner = (Spinner) findViewById(R.id.fp_more_speciality_type);
            radiusText = (SWTextView) findViewById(R.id.fp_more_radius);
            radiusPlusButton = (ImageView) findViewById(R.id.fp_more_radius_plus);
            radiusMinusButton = (ImageView) findViewById(R.id.fp_more_radius_minus);
            planState.setEnabled(false);
            planState.setActivated(false);
            planProduct.setEnabled(false);
            planProduct.setActivated(false);
            planName.setEnabled(false);
            planName.setActivated(false);
            radiusPlusButton.setOnClickListener(this);
            radiusMinusButton.setOnClickListener(this);
            providerCategoryLayout.setOnClickListener(this);
            providerCategoryLayout.setOnClickListener(new FindProviderCategoriesClickListener(this));
            providerTypeSpinner.setOnItemSelectedListener(this);
            searchSelector.setOnItemSelectedListener(this);
            searchSelector.setOnTouchListener(this);
            providerTypeSpinner.setOnTouchListener(this);
            specialitySpinner.setOnTouchListener(this);
            providerLastName.setOnFocusChangeListener(new ProviderFocusListener(this));

            advancedZipCode.addTextChangedListener(this);
            advancedAddress1.addTextChangedListener(this);
            advancedAddress2.addTextChangedListener(this);
            advancedCity.addTextChangedListener(this);

        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2310,
                    e.toString(), e);
        }

    }

    /**
     * Creates fresh lists, picks the title from findProvider, loads the category, then builds
     * search options, provider types, radii, states, product and plan in that order.
     * setDefaultProduct and setDefaultPlan replace the product and plan lists made here.
     */
    private void initData()
    {

        planNames = new ArrayList<String>();
        productNames = new ArrayList<String>();
        providerTypeNames = new ArrayList<String>();
        radiusMiles = new ArrayList<String>();
        radiusValues = new ArrayList<Integer>();
        specialityNames = new ArrayList<String>();
        stateNames = new ArrayList<String>();

        if(findProvider == 1)
            showTitle(getResources().getString(R.string.title_find_provider));
        else if(findProvider == 2)
            showTitle(getResources().getString(R.string.title_quick_care));

        // Loaded before the other steps, because setDefaultValues and both request builders
        // dereference providerCategory.
        providerCategory = DBManager.getProviderCategory(getApplicationContext(), categoryId);
        try
        {
            // A failure here shows error dialog 2302, and initData still loads the remaining
            // lists.
            setupSearchOptions(categoryId, findProvider);
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2302,
                    e.toString(), e);
        }
        loadProviderTypes(categoryId);
        loadRadii();
        loadStates(reloadStates);
        setDefaultProduct();
        setDefaultPlan();
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing category gives categoryId 0, which
     * validation treats as no category. With no extras at all, both fields keep earlier values.
     * For the static findProvider, that can be the value from a previous instance.
     */
    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            try
            {
                findProvider = extras.getInt("FindProvider"); //$NON-NLS-1$
                categoryId = extras.getInt("SELECTED_CATEGORY"); //$NON-NLS-1$
            }
            catch (Exception e)
            {
                findProvider = 1;
                categoryId = 0;
            }
        }
    }

    private void setDefaultPlan()
    {
        planNames = new ArrayList<String>();
        planNames.add("Staywell"); //$NON-NLS-1$
    }

    private void setDefaultProduct()
    {
        productNames = new ArrayList<String>();
        productNames.add("Medicaid"); //$NON-NLS-1$
    }

    /**
     * Wraps FindProviderTask in a ProgressTask that shows "Searching …", and executes it with no
     * arguments.
     */
    private void runSearch()
    {
        new ProgressTask(this, new FindProviderTask(this), "Searching \u2026").execute(new Void[0]); //$NON-NLS-1$
        
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Swaps hints to show which route advanced search needs. Focus decides which field is being
     * edited, since one watcher serves four fields. Typing a ZIP marks address 1 and city
     * optional. Typing any address field marks them required and the ZIP optional. Emptying the
     * fields restores the defaults.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(advancedZipCode.hasFocus())
        {
            if(advancedZipCode.getText().toString().trim().length() == 0)
            {
                advancedAddress1.setHint(R.string.fp_hint_address_lane1);
                advancedCity.setHint(R.string.fp_city);
            }
            else
            {
                advancedAddress1.setHint(R.string.optional);
                advancedCity.setHint(R.string.optional);
            }
        }
        else if((advancedAddress1.hasFocus())
                || (advancedAddress2.hasFocus()) || (advancedCity.hasFocus()))
        {
            if((advancedAddress1.getText().toString().trim().length() == 0)
                    && (advancedAddress2.getText().toString().trim().length() == 0)
                    && (advancedCity.getText().toString().trim().length() == 0))
            {
                advancedAddress1.setHint(R.string.fp_hint_address_lane1);
                advancedCity.setHint(R.string.fp_city);
                advancedZipCode.setHint(R.string.required);
            }
            else
            {
                advancedAddress1.setHint(R.string.required);
                advancedCity.setHint(R.string.required);
                advancedZipCode.setHint(R.string.optional);
            }
        }
    }


    /**
     * Builds a ProviderRequest describing the search context (device, app codes, location,
     * category, provider type, specialty, state, ZIP and response time) and serializes it. A
     * serialization failure returns null, so callers must handle that.
     */
    protected String buildFeatureInfo(int pageNumber)
    {
        String deviceId = null;
        String city = null;

        city = advancedCity.getText().toString().trim().equals("") ? null : advancedCity.getText().toString().trim(); //$NON-NLS-1$

        // ANDROID_ID can be null, in which case "Emulator" is sent as the device id.
        deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(deviceId == null)
            deviceId = "Emulator"; //$NON-NLS-1$

        ProviderRequest request = new ProviderRequest();
        request.city = city;
        request.deviceId = deviceId;
        request.feature = "1"; //$NON-NLS-1$
        request.extraField1 = this.searchStatus;
        request.extraField2 = AppConfig.appCode;
        request.extraField3 = AppConfig.productCode;
        request.extraField4 = AppConfig.appVersion;
        request.extraField6 = AppConfig.deviceType;

        Location currentLocation = LocationTracker.getLastLocation();
        // Coordinates are sent only when a last location exists. A latitude of exactly 0 is sent
        // as null.
        if(currentLocation != null)
        {
            request.latitude = currentLocation.getLatitude() == 0 ? null : currentLocation.getLatitude();
            request.longitude = currentLocation.getLatitude() == 0 ? null : currentLocation.getLongitude();
        }

        // planType is sent only once a category is chosen, using that category's id.
        if(categoryId != 0)
        {
            request.planType = String.valueOf(providerCategory.getProviderCategoryId());
        }
        // A single type has no blank entry, so its position 0 is the type itself.
        if(providerTypeCount == 1 || providerTypeSpinner.getSelectedItemPosition() != 0)
            request.providerTypeId = providerResponse.providers.get(providerTypeSpinner.getSelectedItemPosition() - (providerTypeCount > 1 ? 1 : 0)).getProviderTypeId();
        // The cast keeps only the int range of the stored millisecond value.
        request.responseTime = (int)application.responseTimeMillis;
        // Position 0 is the blank entry, so only a real specialty adds specialtyTypeId, read at
        // index position - 1.
        if(specialitySpinner.getSelectedItemPosition() != 0)
            request.specialtyTypeId = specialtyResponse.specialties.get(specialitySpinner.getSelectedItemPosition() - 1).getSpecialtyTypeId();
        // Always the first state, which is "FL" unless states were reloaded.
        request.stateCode = stateNames.get(0);
        // The ZIP-mode field is the default, with blank turned into null. Advanced mode then
        // overrides it with its own ZIP field.
        request.zipCode = zipCode.getText().toString().trim().equals("") ? null : zipCode.getText().toString().trim(); //$NON-NLS-1$
        if(searchMode == 3004)
            request.zipCode = advancedZipCode.getText().toString().trim().equals("") ? null : advancedZipCode.getText().toString().trim(); //$NON-NLS-1$

        try
        {
            return ResponseSerializer.serialize(request);
        }
        catch (Exception e)
        {
            return null;
        }

    }

    /**
     * Maps the current mode to searchTypeIndicator and copies only that mode's inputs, with fixed
     * lineOfBusiness "WMC", offset pageNumber and limit 300. It relies on validateSearch having
     * run, because a blank search option leaves the indicator null while later lines call equals
     * on it.
     */
    protected String buildSearchRequest(int pageNumber) throws LocationUnavailableException
    {
        ProviderSearchRequest request = new ProviderSearchRequest();
        request.providerType = String.valueOf(providerCategory.getProviderCategoryId()).trim();
        // validateSearch rejects position 0 when a blank entry exists, so the shifted index is
        // never -1 after validation.
        request.subCategory = providerTypeCount>1 ? providerResponse.providers.get(providerTypeSpinner.getSelectedItemPosition() - 1).getProviderTypeCode().toString().trim():providerResponse.providers.get(providerTypeSpinner.getSelectedItemPosition()).getProviderTypeCode().toString().trim();
        if(searchMode == 3002)
            request.searchTypeIndicator = "ZIPCODE"; //$NON-NLS-1$
        else if(searchMode == 3001)
            request.searchTypeIndicator = "CURRENTLOCATION"; //$NON-NLS-1$
        else if(searchMode == 3003)
            request.searchTypeIndicator = "NAME"; //$NON-NLS-1$
        else if(searchMode == 3004)
            request.searchTypeIndicator = "ADVANCED"; //$NON-NLS-1$

        if(specialitySpinner.getSelectedItemPosition() != 0)
            request.specialtyType = specialtyResponse.specialties.get(specialitySpinner.getSelectedItemPosition() - 1).getSpecialtyTypeCode().toString().trim();
        // The radius is parsed back from radiusText rather than read from the radius field.
        // updateRadiusText and onReady keep the two equal.
        if(searchMode != 3003)
            request.radius = Integer.parseInt(radiusText.getText().toString());
        // The location is read again here and may differ from the fix seen during validation. If
        // it has since become null, the exception reaches the caller.
        if(request.searchTypeIndicator.equals("CURRENTLOCATION")) //$NON-NLS-1$
        {
            Location currentLocation = LocationTracker.getLastLocation();
            if(currentLocation == null)
                throw new LocationUnavailableException();
            request.latitude = currentLocation.getLatitude();
            request.longitude = currentLocation.getLongitude();

        }
        else if(request.searchTypeIndicator.equals("ZIPCODE")) //$NON-NLS-1$
            request.zipCode = zipCode.getText().toString().trim();
        else if(request.searchTypeIndicator.equals("NAME")) //$NON-NLS-1$
        {
            request.firstName = providerFirstName.getText().toString().trim();
            request.lastName = providerLastName.getText().toString().trim();
        }
        else if(request.searchTypeIndicator.equals("ADVANCED")) //$NON-NLS-1$
        {
            // An unchecked box sends an empty string rather than a negative value.
            request.acceptsNewPatients = acceptNewPatients.isChecked() ? "YES" : ""; //$NON-NLS-1$ //$NON-NLS-2$
            request.extendedHoursFlag = extendedHours.isChecked() ? "YES" : ""; //$NON-NLS-1$  //$NON-NLS-2$

            // Optional advanced fields are set only when non-blank, so empty ones keep the
            // request's default values.
            if(advancedAddress1.getText().toString().trim().length() != 0)
                request.addressLine1 = advancedAddress1.getText().toString().trim();
            if(advancedAddress2.getText().toString().trim().length() != 0)
                request.addressLine2 = advancedAddress2.getText().toString().trim();
            if(advancedCity.getText().toString().trim().length() != 0)
                request.city = advancedCity.getText().toString().trim();
            if(advancedState.getText().toString().trim().length() != 0)
                request.state = advancedState.getText().toString().trim();
            if(advancedCounty.getText().toString().trim().length() != 0)
                request.county = advancedCounty.getText().toString().trim();
            if(advancedZipCode.getText().toString().trim().length() != 0)
                request.zipCode = advancedZipCode.getText().toString().trim();
        }

        request.lineOfBusiness = "WMC"; //$NON-NLS-1$

        request.offset = pageNumber;
        request.limit = 300;
        // Name searches never set request.radius, so it serializes as 0. That text is stripped
        // afterwards, and the replace matches only the exact key, colon, zero and comma sequence.
        String json = ResponseSerializer.serialize(request);

        // Name searches are sent without a radius
        if(searchMode == 3003)
            json = json.replace("\"radius\":0,", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return json;
    }
    
    /**
     * Runs the search only when validateSearch returns true. A false result means a field error or
     * dialog is already showing. A location failure resets the selector and offers Settings and
     * Cancel buttons. Missing selections are turned into a prompt from the exception message.
     */
    public void findProviders(View view)
    {
        try
        {
            if(validateSearch())
            runSearch();
        }
        catch (LocationUnavailableException e)
        {
            searchSelector.setSelection(0);
            MessageDialogFragment msg = MessageDialogFragment.newInstance("Location services are disabled. To use your current location, enable this feature in your Settings."); //$NON-NLS-1$
            msg.show(getSupportFragmentManager(),  "dialog");
           
            msg.setPositiveButton(this.getString(R.string.settings), new FindProviderLocationSettingsListener(this));
            msg.setNegativeButton(getString(R.string.cancel), new FindProviderDismissListener(this));
            
        }
        catch (MissingFieldException mfe)
        {
            // An unknown MissingFieldException key returns without showing anything.
            String msg;
            if(mfe.getMessage().equals("ProviderCategory")) //$NON-NLS-1$
                msg = "Please select a Category."; //$NON-NLS-1$
            else if(mfe.getMessage().equals("ProviderType")) //$NON-NLS-1$
                msg = "Please select a Provider Type."; //$NON-NLS-1$
            else if(mfe.getMessage().equals("SearchType")) //$NON-NLS-1$
                msg = "Please select an option to Search By."; //$NON-NLS-1$
            else
                return;

            MessageDialogFragment.newInstance(msg).show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Resets the form to blank selections and a radius of 5. The specialty spinner stays clickable
     * only when exactly one provider type exists, because only then is a type already chosen.
     */
    @Override
    protected void onReady()
    {
        searchSelector.setSelection(0);
        providerTypeSpinner.setSelection(0);
        specialitySpinner.setSelection(0);
        if(providerTypeCount != 1)
            specialitySpinner.setClickable(false);
        radiusText.setText("5"); //$NON-NLS-1$
        radius = 5;
    }

    /**
     * The plus button is ignored at 60 and the minus button at 5. The category row opens
     * FAPCategoriesActivity with the current findProvider and FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.fp_more_radius_plus:
            if(radius != 60)
                increaseRadius();
            break;
        case R.id.fp_layout_provider_category:
            startActivity(new Intent(getApplicationContext(), FAPCategoriesActivity.class).putExtra("FindProvider", findProvider) //$NON-NLS-1$
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;
        case R.id.fp_more_radius_minus:
            if(radius != 5)
                decreaseRadius();
            break;
        }
    }

    /**
     * Appends to the lists created in initData, walking the same result list twice so miles and
     * ids stay index-aligned.
     */
    private void loadRadii()
    {
        radiusResponse = DBManager.getRadii(getApplicationContext());
        ArrayList<RadiusEntry> resultList = radiusResponse.radius;
        for(RadiusEntry entry : resultList)
            radiusMiles.add(entry.miles);

        for(RadiusEntry entry : resultList)
            radiusValues.add(entry.radiiId);

    }

    private void hideSearchLayouts()
    {
        findViewById(R.id.fp_layout_search_by_current_location).setVisibility(View.GONE);
        findViewById(R.id.fp_layout_search_by_zip).setVisibility(View.GONE);
        findViewById(R.id.fp_layout_search_by_provider_name).setVisibility(View.GONE);
        findViewById(R.id.fp_search_by_advanced_search).setVisibility(View.GONE);
    }

    /**
     * Moves to the next entry in radiusValues but stops at index 4, so at most the fifth value is
     * reachable. With values 5, 10, 20, 30, 60, a radius of 30 at index 3 becomes 60.
     */
    private void increaseRadius()
    {

        int currentIndex = radiusValues.indexOf(radius);
        if(currentIndex != 4)
        {
            radius = radiusValues.get(currentIndex + 1);
            updateRadiusText();
        }
    }

    /**
     * The steps depend on each other: the layout must exist before bindViews, and the extras
     * before initData reads categoryId. Any exception shows error dialog 2300 and skips the rest,
     * which leaves application null when an earlier step fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.activity_findprovider);

            bindViews();
            showActionButton();
            setActionIcon(R.drawable.ic_action_refresh);
            readIntentExtras();
            initData();
            setDefaultValues();
            application = (StaywellApplication)getApplication();
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2300,
                    e.toString(), e);

        }

    }


    /**
     * Passes screen index 1, the found and returned counts, and the serialized response as extras.
     * A failure while serializing or starting the activity shows error dialog 2314.
     */
    protected void openResults(ProviderSearchResponse response)
    {
        Intent openResultsIntent = new Intent(this, FAPResultsListActivity_V2.class);
        try
        {
            openResultsIntent.putExtra("com.sytetra.p2m.staywell.find.CurrentSearchScreen", 1); //$NON-NLS-1$
            openResultsIntent.putExtra("com.sytetra.p2m.staywell.find.NoOfRecords", response.getNumFound()); //$NON-NLS-1$
            openResultsIntent.putExtra("com.sytetra.p2m.staywell.find.NoOfRecordsReturned", response.getNumReturned()); //$NON-NLS-1$
            openResultsIntent.putExtra("com.sytetra.p2m.staywell.find.SearchResultProvider", SerializationUtils.serialize(response)); //$NON-NLS-1$
            startActivity(openResultsIntent);
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2314,
                    e.toString(), e);

        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent)
    { /* NOOP */}

    /**
     * On the search selector, blank position 0 hides the input container, all fields and errors
     * are cleared so a previous mode's values are not sent, and selectSearchMode switches layouts.
     * On the provider-type spinner, the position is mapped to a list index, the specialty spinner
     * is enabled only for a real type, and specialties are reloaded. Errors show dialog 2316.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            switch (parent.getId())
            {
            case R.id.fp_search_selector:
                if(position == 0)
                    searchByLayout.setVisibility(View.GONE);
                else
                    searchByLayout.setVisibility(View.VISIBLE);

                try
                {
                    zipCode.setText(""); //$NON-NLS-1$
                    zipCode.setError(null);
                    providerFirstName.setText(""); //$NON-NLS-1$
                    providerLastName.setText(""); //$NON-NLS-1$
                    providerLastName.setError(null);
                    acceptNewPatients.setChecked(false);
                    extendedHours.setChecked(false);
                    advancedAddress1.setText(""); //$NON-NLS-1$
                    advancedAddress1.setError(null);
                    advancedAddress2.setText(""); //$NON-NLS-1$
                    advancedCity.setText(""); //$NON-NLS-1$;
                    advancedCity.setError(null);
                    advancedCounty.setText(""); //$NON-NLS-1$
                    advancedZipCode.setText(""); //$NON-NLS-1$
                    advancedZipCode.setError(null);
                }
                catch (Exception e)
                {
                    // Ignore
                }
                selectSearchMode(position);
                break;
            case R.id.fp_more_provider_type:
                specialitySpinner.setClickable(true);
                int providerTypeIndex;
                // With 3 types, position 2 maps to index 1. Blank position 0 maps to index 0, so
                // the first type's specialties load, but the specialty spinner is made unclickable
                // below.
                if((providerTypeCount > 1) && (position != 0))
                    providerTypeIndex = position - 1;
                else
                    providerTypeIndex = position;
                
                if(providerTypeCount>1)
                {    if(position == 0)
                    specialitySpinner.setClickable(false);
                    else
                    specialitySpinner.setClickable(true);
                }
                    
                loadSpecialities(providerResponse.providers.get(providerTypeIndex).getProviderTypeId());
                break;

            }
        }
        catch (Exception e)
        {
            ErrorLogger.showErrorDialog(this, 2316,
                    e.toString(), e);

        }
    }

    /**
     * Stops location updates whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        LocationTracker.stopLocationUpdates();
    }

    /**
     * Reapplies the selected mode so location mode restarts updates after onPause. With the blank
     * option, selectSearchMode does nothing, so updates are started here directly.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        selectSearchMode(searchSelector.getSelectedItemPosition());
        if(searchSelector.getSelectedItemPosition() == 0)
            LocationTracker.startLocationUpdates(this);
    }

    /**
     * On touch down, prompts for a missing category, or for a missing provider type before
     * specialty. It returns false, so the spinner still handles the touch and opens.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            switch (v.getId())
            {
            case R.id.fp_more_provider_type:
                if(categoryId == 0)
                {
                    MessageDialogFragment.newInstance("Please select a Category.").show(getSupportFragmentManager(), "dialog");

                }
                break;
            case R.id.fp_search_selector:
                if(categoryId == 0)
                {
                    MessageDialogFragment.newInstance("Please select a Category.").show(getSupportFragmentManager(), "dialog");

                }
                break;
            case R.id.fp_more_speciality_type:
                if(categoryId == 0)
                {
                    MessageDialogFragment.newInstance("Please select a Category.").show(getSupportFragmentManager(), "dialog");


                }
                else if(providerTypeCount > 1)
                {
                    if(providerTypeSpinner.getSelectedItemPosition() == 0)
                    {
                        MessageDialogFragment.newInstance("Please select a Provider Type.").show(getSupportFragmentManager(), "dialog");

                    }
                }

            }
        }
        return false;

    }
}
