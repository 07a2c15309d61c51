/*
 * Exercises Home's Wellness Services and survey tiles, which need a logged-in member. loginFrom()
 * clears the token, taps the tile, completes LoginActivity through LoginTest.login and hands the
 * login result back to Home, which then carries out the tapped tile's action. openServices() takes
 * the started WellnessMessagesActivity and builds it from that intent. Rows are read as child
 * views of the expandable list, so positions count both group rows and any open child row. member1
 * has three services and a survey link, while member4 and member5 draw refusal messages.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

public class WellnessServicesTest extends AppTestCase {

  /** Opens Home, taps a locked tile and logs in through the app's login screen. */
  private HomeActivity loginFrom(int tile, String user, String password) {
    // Clearing the token makes the tile tap open the login screen instead of the feature.
    app.clearAccessToken();
    app.setFirstLogin(false);
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    settle();
    home.findViewById(tile).performClick();
    Intent loginIntent = shadowOf(home).getNextStartedActivity();
    LoginActivity login = LoginTest.login(loginIntent, user, password).get();
    settle();
    ShadowActivity result = shadowOf(login);
    // Passing the login's result code and intent back to Home models the return from login, after
    // which Home goes on with the tile tapped earlier.
    shadowOf(home).receiveResult(loginIntent, result.getResultCode(), result.getResultIntent());
    settle();
    return home;
  }

  private WellnessMessagesActivity openServices(HomeActivity home) {
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(WellnessMessagesActivity.class.getName(), started.getComponent().getClassName());
    WellnessMessagesActivity screen = Robolectric.buildActivity(WellnessMessagesActivity.class, started).setup().get();
    settle();
    return screen;
  }

  private static String text(android.view.View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void tileLoadsTheMembersServicesIntoTheList() {
    WellnessMessagesActivity screen = openServices(loginFrom(R.id.dashboard_wellness_services, "member1", "Welcome#1"));
    ExpandableListView list = screen.findViewById(R.id.messagesList);
    assertEquals(3, list.getExpandableListAdapter().getGroupCount());
    // getChildAt reads the visible rows, so index 0 is the first group while every group is
    // collapsed.
    android.view.View first = list.getChildAt(0);
    assertEquals("Annual Wellness Visit", text(first, R.id.longNameTV));
    assertEquals("Dana Sample, MD", text(first, R.id.pcpNameTV));
    assertEquals("8135550101", text(first, R.id.phoneNumTV));
    list.performItemClick(list.getChildAt(0), 0, 0);
    settle();
    list.performItemClick(list.getChildAt(2), 2, 2); // the second group, below the first one's open row
    settle();
    // Only reports for feature 25 are counted, and exactly two are expected, one for each group
    // opened above.
    int reports = 0;
    for (Recorded feature : BackendServer.received("SendFeatureInfo")) {
      reports += feature.json().get("feature").getAsString().equals("25") ? 1 : 0;
    }
    assertEquals(2, reports);
    // The open child row of the second group, at position 2, holds that service's description.
    assertEquals("A yearly eye exam helps find eye problems early. Ask your PCP for a referral.",
        text(list.getChildAt(2), R.id.descriptionTV));
  }

  @Test
  public void longPressHidesTheServiceOnTheServer() {
    HomeActivity home = loginFrom(R.id.dashboard_wellness_services, "member1", "Welcome#1");
    WellnessMessagesActivity screen = openServices(home);
    ExpandableListView list = screen.findViewById(R.id.messagesList);
    // Expanding group 0 puts its child row at position 1, so position 2 is the second group's row,
    // the one long-pressed here.
    list.expandGroup(0);
    // The listener is called directly with a null view, so the handler must work from the position
    // alone.
    list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
    settle();
    assertEquals("Are you sure you want to hide this Wellness Service?", dialogMessage());
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals("Wellness Service Removed Successfully.", dialogMessage());
    // The hide request sends the message type and the service's name as messageId, in this field
    // order.
    assertEquals("{\"messageType\":\"SCREEN\",\"messageId\":\"Diabetic Eye Exam\"}",
        BackendServer.received("updateMemberMessageStatus").get(0).json().toString());
    // The hidden group is removed from the list at once, leaving two.
    assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    list.collapseGroup(0);
    settle();
    // After collapsing, row 1 is the second remaining group, Flu Shot, now that the eye exam is
    // gone.
    assertEquals("Flu Shot", text(list.getChildAt(1), R.id.longNameTV));

    // A fresh screen also lists two groups, so the hide outlasts the first screen's list.
    home.findViewById(R.id.dashboard_wellness_services).performClick();
    settle();
    ExpandableListView again = openServices(home).findViewById(R.id.messagesList);
    assertEquals(2, again.getExpandableListAdapter().getGroupCount());
    assertEquals("Flu Shot", text(again.getChildAt(1), R.id.longNameTV));
  }

  @Test
  public void memberWithoutServicesIsToldSo() {
    HomeActivity home = loginFrom(R.id.dashboard_wellness_services, "member4", "Welcome#4");
    assertEquals("There are currently no Wellness Services available.", dialogMessage());
    // For member4, Home shows a dialog and starts no services screen.
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  @Test
  public void surveyTileOpensTheServersLinkInTheBrowser() {
    // For member1 the survey tile starts a VIEW intent for a browser rather than an app screen.
    HomeActivity home = loginFrom(R.id.dashboard_info, "member1", "Welcome#1");
    Intent browser = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    // The survey request carries the plan state FL in a memberPlanState header, and the same state
    // appears in the link's query.
    assertEquals("FL", BackendServer.received("getHRASurvey").get(0).header("memberPlanState"));
    assertEquals(true, browser.getDataString().startsWith("https://services.example/hra/survey?member=SW1000101&state=FL&ticket="));
  }

  @Test
  public void surveyRefusalsShowTheirMessages() {
    loginFrom(R.id.dashboard_info, "member4", "Welcome#4");
    // Each loginFrom() starts again from a cleared token, so member5's message follows member4's
    // in the same test.
    assertEquals(app.getString(R.string.error_412_hra), dialogMessage());
    loginFrom(R.id.dashboard_info, "member5", "Welcome#5");
    assertEquals(app.getString(R.string.feature_not_available), dialogMessage());
  }

  /** Each member call answered 401 (the server ended the session) shows the session dialog and drops the token. */
  @Test
  public void endedSessionShowsTheSessionDialog() {
    String loggedOut = "You have been logged out due to no activity. This is to make sure your information is protected.";
    HomeActivity home = loginFrom(R.id.dashboard_wellness_services, "member1", "Welcome#1");
    WellnessMessagesActivity screen = openServices(home);
    // From here member calls get 401, so the hide confirmed below fails.
    BackendServer.expireSessions();
    ExpandableListView list = screen.findViewById(R.id.messagesList);
    // With nothing expanded, position 0 is the first service's group row.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    settle();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals(loggedOut, dialogMessage());
    // After the 401 nothing was hidden, so all three groups remain.
    assertEquals(3, list.getExpandableListAdapter().getGroupCount());

    // Repeats for both tiles with a new login each time; reading the started activity first means
    // that only the tap below is checked.
    for (int tile : new int[] {R.id.dashboard_wellness_services, R.id.dashboard_info}) {
      home = loginFrom(tile, "member1", "Welcome#1");
      shadowOf(home).getNextStartedActivity();
      BackendServer.expireSessions();
      home.findViewById(tile).performClick();
      settle();
      assertEquals(loggedOut, dialogMessage());
      assertEquals(false, app.hasAccessToken());
    }
  }
}
