/*
 * Checks that usage and error reports reach the backend. The messages tile reports a feature code,
 * and an unreadable static page shows an error dialog whose OK button sends an error report with a
 * code and the stack trace. Each report's HTTP status is checked along with its body.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

public class ReportsTest extends AppTestCase {

  @Test
  public void messagesTileSendsFeatureSix() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.dashboard_messages).performClick();
    settle();
    Recorded feature = BackendServer.received("SendFeatureInfo").get(0);
    // The recorded status is the backend's answer, so 200 shows the report was accepted.
    assertEquals(200, feature.status);
    assertEquals("6", feature.json().get("feature").getAsString());
  }

  @Test
  public void sendReportPostsTheErrorCodeAndStack() {
    // No stored page and the server fails: the page can't be read and the error dialog shows.
    BackendServer.failWith("GetStaticPage/contactus", 500);
    Intent intent = new Intent(app, StaticPageActivity.class).putExtra("StaticPageType", 2002);
    Robolectric.buildActivity(StaticPageActivity.class, intent).setup();
    settle();
    assertEquals("An unexpected error occured.", dialogMessage());
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The positive button sends the error report, and settle() lets it complete before it is read.
    settle();
    Recorded error = BackendServer.received("SendErrorInfo").get(0);
    assertEquals(200, error.status);
    JsonObject report = error.json();
    assertEquals(2580, report.get("mobileCode").getAsInt());
    // The stack trace must name the parsing method where the failure arose.
    assertTrue(report.get("stackTrace").getAsString().contains("StaticPageActivity.parsePage"));
  }
}
