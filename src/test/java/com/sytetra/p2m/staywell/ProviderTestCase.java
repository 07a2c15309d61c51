package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.util.location.LocationTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;

/** The provider screens, after the splash has loaded the reference tables from the backend stand-in. */
public abstract class ProviderTestCase extends AppTestCase {

  /**
   * The static fields are reset before the splash runs, so the splash starts tracking from
   * nothing.
   */
  @Before
  public void loadReferenceTables() {
    // the location holder is static: no fix or listener from an earlier test
    ReflectionHelpers.setStaticField(LocationTracker.class, "lastLocation", null);
    ReflectionHelpers.setStaticField(LocationTracker.class, "locationManager", null);
    // The splash runs only to load the tables; the screen it opens next is dropped so next() in a
    // test never finds it.
    shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).clearNextStartedActivities();
    settle();
    // The splash's calls are dropped so tests see only their own backend traffic.
    BackendServer.clearReceived();
  }

  /** Grants fine location and gives the GPS provider a fix. */
  protected void fixAt(double latitude, double longitude) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
  }

  protected void locationOff() {
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
  }

  /** Starts the screen the given one opened last, and checks it is the expected one. */
  protected <T extends Activity> T next(Activity from, Class<T> screen) {
    // Pops the started intent, so each call takes one start and a second call sees the next one.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    T opened = Robolectric.buildActivity(screen, intent).setup().get();
    settle();
    return opened;
  }

  protected FAPCategoriesActivity categories(int mode) {
    return Robolectric.buildActivity(FAPCategoriesActivity.class,
        new Intent(app, FAPCategoriesActivity.class).putExtra("FindProvider", mode)).setup().get();
  }

  /** The search screen for the category of that name, picked from the categories list. */
  protected FindProviderActivity searchScreen(int mode, String category) {
    FAPCategoriesActivity list = categories(mode);
    ListView rows = list.findViewById(android.R.id.list);
    // Picked by label, so a reorder of the categories breaks nothing; an absent label gives index
    // -1.
    rows.performItemClick(null, texts(rows.getAdapter()).indexOf(category), 0);
    return next(list, FindProviderActivity.class);
  }

  protected static List<String> texts(Adapter adapter) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Items are compared by their string form; a null item becomes "null".
      out.add(String.valueOf(adapter.getItem(i)));
    }
    return out;
  }

  protected static void select(Activity screen, int spinner, String entry) {
    Spinner view = screen.findViewById(spinner);
    // Idles the looper so the selection listener, which is posted, runs before the caller goes on.
    view.setSelection(texts(view.getAdapter()).indexOf(entry));
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void type(Activity screen, int field, String text) {
    ((TextView) screen.findViewById(field)).setText(text);
  }

  /** The texts of the given views under root, each after a '|'. */
  protected static String texts(View root, int... views) {
    StringBuilder out = new StringBuilder();
    for (int view : views) {
      out.append('|').append(((TextView) root.findViewById(view)).getText());
    }
    return out.toString();
  }

  protected static String text(Activity screen, int view) {
    return ((TextView) screen.findViewById(view)).getText().toString();
  }

  /** Taps a button of the dialog on screen. */
  protected static void press(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps Find and lets the search run. */
  protected void find(FindProviderActivity screen) {
    // Settles after the tap so the search has run before the results screen is looked for.
    screen.findViewById(R.id.fp_find_providers).performClick();
    settle();
  }
}
