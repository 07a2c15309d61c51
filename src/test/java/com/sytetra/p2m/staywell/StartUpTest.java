/*
 * Drives the launch screen under Robolectric against a recording backend and checks where it
 * leads. start() builds a fresh SplashActivity, runs it through setup and settle(), and returns
 * the class name of the next started screen. lookups() reduces the backend's recorded GET requests
 * to their last path segment. One test calls start() several times, so the database state left by
 * an earlier start decides what a later start requests. BackendServer holds the recorded requests
 * and any versions or failures set on it, and the offline and server-error cases end at an alert
 * whose OK button leads to Home.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.util.FileUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.sytetra.p2m.staywell.database.DBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

public class StartUpTest extends AppTestCase {
  private SplashActivity splash;

  /** Launches the splash, lets its tasks run, and gives the screen it opened (or null). */
  private String start() {
    // Clearing first makes received() and lookups() describe only this launch, not the requests of
    // an earlier start() in the same test.
    BackendServer.clearReceived();
    splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    settle();
    // This is null when the splash started nothing, which the offline and failure tests expect
    // while their dialog is still showing.
    Intent next = shadowOf(splash).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  /**
   * Keeps only GET requests, in the order received, and cuts each path down to the text after its
   * last slash, so a path ending in /GetRadii yields GetRadii; requests with other methods are
   * skipped.
   */
  private static List<String> lookups() {
    List<String> names = new ArrayList<>();
    for (Recorded r : BackendServer.received()) {
      if (r.method.equals("GET")) {
        names.add(r.path.substring(r.path.lastIndexOf('/') + 1));
      }
    }
    return names;
  }

  /**
   * Reads a bundled asset as UTF-8 text, used as the expected content of the page files that the
   * first start writes.
   */
  private String asset(String name) throws Exception {
    return new String(FileUtils.readBytes(app.getAssets().open(name)), "UTF-8");
  }

  @Test
  public void firstStartLoadsTablesPagesAndTokenThenLaterStartsFetchOnlyChangedTables() throws Exception {
    // A non-ASCII model name shows that deviceModel reaches the server unchanged, as read back
    // from the recorded request body below.
    ShadowBuild.setModel("Moto Ñandú");
    assertEquals(HomeActivity.class.getName(), start());
    // On an empty database the first start fetches the versions and then every reference table, in
    // exactly this order.
    assertEquals(Arrays.asList("GetVersions", "GetRadii", "GetStates", "GetProviderCategories", "GetProviderTypes",
        "GetSpecialtyTypes"), lookups());
    assertEquals(5, DBManager.getRadii(app).radius.size());
    assertEquals(asset("about_us"), FileUtils.readFileAsString(app, "about_us"));
    assertEquals(asset("contact_us"), FileUtils.readFileAsString(app, "contact_us"));

    String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    // The recorded device-info request: status 200 means the backend accepted it, and its JSON
    // body carries the Firebase token, field1 and the model.
    Recorded device = BackendServer.received("SendDeviceInfo").get(0);
    assertEquals(200, device.status);
    JsonObject info = device.json();
    assertEquals(token, info.get("deviceToken").getAsString());
    assertEquals("1", info.get("field1").getAsString());
    assertEquals("Moto Ñandú", info.get("deviceModel").getAsString());

    // A second start with unchanged server versions requests only GetVersions, because every
    // stored table version already matches.
    assertEquals(HomeActivity.class.getName(), start());
    assertEquals(Arrays.asList("GetVersions"), lookups());

    // Raising only the States version makes the next start refetch that one table and store the
    // new version 2.
    BackendServer.setVersion("States", "2");
    assertEquals(HomeActivity.class.getName(), start());
    assertEquals(Arrays.asList("GetVersions", "GetStates"), lookups());
    assertEquals("2", DBManager.getVersion(app, DBManager.Table.STATES));
  }

  @Test
  public void offlineShowsTheNetworkMessageAndOkOpensHome() {
    // With no active network and the backend stopped, the splash starts nothing and shows the
    // network message instead.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    BackendServer.stop();
    try {
      assertNull(start());
      assertEquals("A network communication error occurred. Please try again later.", dialogMessage());
      ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      settle();
      assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    } finally {
      // The backend is restarted in finally, so an assertion failure above does not leave later
      // tests without a server.
      BackendServer.start();
    }
  }

  @Test
  public void serverFailureSaysSoAndOkOpensHome() {
    // A 500 on GetVersions, the first request of a start, leads to the server message rather than
    // the network one.
    BackendServer.failWith("GetVersions", 500);
    assertNull(start());
    assertEquals("Unable to connect to server.  Please try again later.", dialogMessage());
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void remoteConfigFetchedAtApplicationStartIsActivated() {
    // Lets the fetch begun at application start finish before the config is read.
    settle();
    FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    // Within the app's own 60 s interval a fetch brings nothing new; only an unactivated fetch is left to activate.
    config.fetch(60L);
    assertFalse(config.activate().getResult());
  }
}
