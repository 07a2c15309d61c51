/*
 * Shares one options menu across activities. inflateMenu fills the given menu from a single menu
 * resource. handleMenuItem maps the selected item to navigation: it starts the home screen, starts
 * the static page screen with a page type extra, or finishes the current activity for the up
 * button.
 */
package com.sytetra.p2m.staywell.lib;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sytetra.p2m.staywell.HomeActivity;
import com.sytetra.p2m.staywell.R;
import com.sytetra.p2m.staywell.StaticPageActivity;

public final class MenuActions {

    /**
     * Call from onCreateOptionsMenu. This method returns nothing, so the caller still has to
     * return true for the menu to show.
     */
    public static void inflateMenu(Activity activity, Menu menu) {
        MenuInflater menuInflater = activity.getMenuInflater();
        menuInflater.inflate(R.menu.options, menu);
    }

    /**
     * Returns nothing, so a caller cannot tell whether the item was handled. Ids not listed fall
     * to default and do nothing.
     */
    public static void handleMenuItem(Activity activity, MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.menu_home:
                intent = new Intent(activity.getApplicationContext(),
                        HomeActivity.class);
                break;
            case R.id.menu_about_us:
                intent = new Intent(activity.getApplicationContext(),
                        StaticPageActivity.class);
                // about us page
                intent.putExtra("StaticPageType", 2001);
                break;
            case R.id.menu_contact_us:
                intent = new Intent(activity.getApplicationContext(),
                        StaticPageActivity.class);
                // contact us page
                intent.putExtra("StaticPageType", 2002);
                break;
            // The action bar up arrow closes the current screen instead of starting a new one.
            case android.R.id.home:
                activity.finish();
                return;
            default:
                return;
        }
        // CLEAR_TOP removes the activities above an existing instance of the target in the task,
        // so repeated menu navigation does not pile screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

}
