/*
 * Shows a list of provider categories, each with an icon, read from the local database. onCreate
 * sets the layout and reads the integer "FindProvider" extra into a static mode. It then fills two
 * parallel lists of names and icons and gives them to a CategoryListAdapter; item clicks go to
 * CategorySelectListener. Mode 1 asks DBManager for categories with false and mode 2 with true;
 * any other mode leaves both lists empty. Any exception during setup shows error dialog code 2300.
 */
package com.sytetra.p2m.staywell;

import android.os.Bundle;
import android.widget.ListView;

import com.sytetra.p2m.staywell.adapters.CategoryListAdapter;
import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.data.model.ProviderCategory;
import com.sytetra.p2m.staywell.data.model.ProviderCategoryResponse;
import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.util.ArrayList;

public class FAPCategoriesActivity extends BaseActivity {
    ArrayList<String> categoryNames;
    ArrayList<Integer> categoryIcons;
    /**
     * Static, so it is shared by every instance and outlives the activity; it starts at 0, and a
     * launch without extras keeps the value from the previous launch.
     */
    static int findProviderMode;
    StaywellApplication staywellApp;
    ProviderCategoryResponse categoryResponse;
    private ListView listView;

    /**
     * Adds exactly one icon per category, which keeps categoryIcons index-aligned with
     * categoryNames. Checks run in order and the first match wins, so a type such as "Urgent Care
     * Provider" gets the provider icon, not the urgent care one.
     */
    private void addCategoryIcon(ProviderCategory category) {

        if (category.getProviderCategoryType().contains("Provider")) {

            categoryIcons.add(R.drawable.ic_provider);
        } else if (category.getProviderCategoryType().contains("Hospital")) {

            categoryIcons.add(R.drawable.ic_hospital);
        } else if (category.getProviderCategoryType().contains("Facilities")) {
            categoryIcons.add(R.drawable.ic_facilities);
        } else if (category.getProviderCategoryType().contains(
                "Routine Dental")) {
            categoryIcons.add(R.drawable.ic_dental);
        } else if (category.getProviderCategoryType().contains(
                "Behavioral Health")) {
            categoryIcons.add(R.drawable.ic_behavior);
        } else if (category.getProviderCategoryType().contains("Pharmacy")) {
            categoryIcons.add(R.drawable.ic_pharmacy);
        } else if (category.getProviderCategoryType().contains("Urgent Care")) {
            categoryIcons.add(R.drawable.ic_urgent_care);
        } else {

            // Any type matching none of the words falls back to the facilities icon.
            categoryIcons.add(R.drawable.ic_facilities);
        }

    }

    private void bindListView() {
        listView = (ListView) findViewById(android.R.id.list);
    }

    /**
     * Both lists are rebuilt on each call, so a mode other than 1 or 2 gives the adapter two empty
     * lists.
     */
    private void loadCategories() {
        categoryNames = new ArrayList<String>();
        categoryIcons = new ArrayList<Integer>();
        if (findProviderMode == 1) {
            categoryResponse = (ProviderCategoryResponse) DBManager
                    .getProviderCategories(getApplicationContext(), false);
            for (ProviderCategory category : categoryResponse.providerCategories) {
                categoryNames.add(category.getProviderCategoryType());
                addCategoryIcon(category);
            }
        } else if (findProviderMode == 2) {
            // This new object is replaced at once by the database result on the next line.
            categoryResponse = new ProviderCategoryResponse();
            categoryResponse = DBManager
                    .getProviderCategories(getApplicationContext(), true);
            for (ProviderCategory category : categoryResponse.providerCategories) {
                categoryNames.add(category.getProviderCategoryType());
                addCategoryIcon(category);
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, which selects no category list.
     */
    private void readFindProviderFlag() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {

                findProviderMode = extras.getInt("FindProvider");
            } catch (Exception ex) {
                findProviderMode = 1;
            }

        }
    }

    /**
     * The adapter receives names and icons as two lists that must have the same length and order.
     */
    private void setupAdapter() {
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(this,
                categoryNames, categoryIcons);
        listView.setAdapter(categoryListAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            showTitle(getString(R.string.title_categoies));
            setContentView(R.layout.activity_findprovider_category);
            staywellApp = (StaywellApplication) getApplication();
            // The list view must be bound before setupAdapter uses it, and the mode must be read
            // before loadCategories branches on it.
            bindListView();
            readFindProviderFlag();
            loadCategories();
            setupAdapter();
            listView.setOnItemClickListener(new CategorySelectListener(this));

        } catch (Exception e) {
            ErrorLogger.showErrorDialog(this, 2300, e.toString(), e);
        }
    }
}
