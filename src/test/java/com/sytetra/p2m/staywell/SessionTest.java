/*
 * Covers the ways a logged-in session ends: the session alarm firing with different screens in
 * front, the server answering 401 to a stale token, and logout both online and offline.
 * loggedInScreen() logs in through a locked tile, so a token exists and the tile's screen opens.
 * sessionAlarmFiresWith() makes the given screen the top task and then fires the next scheduled
 * alarm. After each ending, the tests check that the token is gone and either Home is locked or
 * the member is sent back into login for the screen they were on.
 */
package com.sytetra.p2m.staywell;

import static com.sytetra.p2m.staywell.LoginTest.home;
import static com.sytetra.p2m.staywell.LoginTest.login;
import static com.sytetra.p2m.staywell.LoginTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import stubs.backend.BackendServer;

/** Session expiry, a stale session answered 401, and logout. */
public class SessionTest extends AppTestCase {

  private static final String EXPIRED_ON_HOME = "Your session has been expired.";
  private static final String EXPIRED_ELSEWHERE = "You will be logged out in one minute. This is to make sure your"
      + " information is protected. If you want to continue, please log back in.";
  private static final String LOGGED_OUT = "You have been logged out due to no activity. This is to make sure your"
      + " information is protected.";

  /** Logs member1 in through the tile and the login screen, and returns the screen the tile opens. */
  private Activity loggedInScreen(HomeActivity home, int tile) {
    app.setFirstLogin(false);
    home.findViewById(tile).performClick();
    // A locked tile starts login for a result. login() completes it, and receiveResult hands
    // RESULT_OK back to Home, which then starts the tile's screen.
    Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
    login(asked, "member1", "Welcome#1");
    shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
    settle();
    Intent opened = shadowOf(home).getNextStartedActivity();
    // Only two tiles are used: the ID card tile opens the ID card screen, and any other tile is
    // expected to open the wellness screen.
    Class<? extends Activity> screen = tile == R.id.dashboard_id_card ? IdCardActivityMultiple.class : WellnessMessagesActivity.class;
    assertEquals(screen.getName(), opened.getComponent().getClassName());
    return Robolectric.buildActivity(screen, opened).setup().get();
  }

  private void sessionAlarmFiresWith(Activity front) {
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.topActivity = new ComponentName(app, front.getClass());
    // A single running task whose top activity is the given screen is installed before the alarm
    // fires, so the alarm sees that screen in front.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // Fires the earliest alarm still scheduled after login.
    shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
    settle();
  }

  private static void assertLocked(HomeActivity home) {
    // Locked means the ID card tile shows its plain selector background and the logout button is
    // gone.
    assertEquals(R.drawable.selector_id_card,
        shadowOf(home.findViewById(R.id.dashboard_id_card).getBackground()).getCreatedFromResId());
    assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
  }

  /** OK on the session dialog of a screen takes the member back to Home and into login for it. */
  private static void okLeadsHomeIntoLoginFor(Activity screen, int screenType) {
    press(AlertDialog.BUTTON_POSITIVE);
    // OK starts Home, and that new Home at once starts login for a result whose request code is
    // the one paired with the screen in the test cases.
    Intent back = shadowOf(screen).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
    ShadowActivity.IntentForResult login = shadowOf(home(back)).getNextStartedActivityForResult();
    assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    assertEquals(screenType, login.requestCode);
  }

  @Test
  public void sessionAlarmOnHomeClearsTokenAndOkRefreshesLocked() {
    HomeActivity home = home(null);
    loggedInScreen(home, R.id.dashboard_id_card);
    // A new Home is built after login so it reads the logged-in state. The alarm then fires with
    // Home in front and clears the token at once.
    home = home(null);
    assertTrue(app.hasAccessToken());
    sessionAlarmFiresWith(home);
    assertFalse(app.hasAccessToken());
    assertEquals(EXPIRED_ON_HOME, dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    assertLocked(home);
  }

  @Test
  public void sessionAlarmOnIdCardAndWellnessScreensLeadsBackIntoLoginForThem() {
    // Each pair holds a tile and the request code that login must be started with for that tile's
    // screen.
    int[][] cases = {{R.id.dashboard_id_card, 1001}, {R.id.dashboard_wellness_services, 1002}};
    for (int[] c : cases) {
      Activity screen = loggedInScreen(home(null), c[0]);
      sessionAlarmFiresWith(screen);
      assertFalse(app.hasAccessToken());
      assertEquals(EXPIRED_ELSEWHERE, dialogMessage());
      okLeadsHomeIntoLoginFor(screen, c[1]);
    }
  }

  @Test
  public void staleSessionAnswered401ShowsLoggedOutDialog() {
    HomeActivity home = home(null);
    WellnessMessagesActivity wellness = (WellnessMessagesActivity) loggedInScreen(home, R.id.dashboard_wellness_services);
    // From here on, the backend answers 401 for existing sessions.
    BackendServer.expireSessions();

    ExpandableListView list = wellness.findViewById(R.id.messagesList);
    // Long-pressing a wellness message and confirming sends a status update. The expired session
    // turns that into a 401 and the logged-out dialog.
    list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
    settle();
    press(AlertDialog.BUTTON_POSITIVE);
    settle();
    assertEquals(401, BackendServer.received("updateMemberMessageStatus").get(0).status);
    assertEquals(LOGGED_OUT, dialogMessage());
    assertFalse(app.hasAccessToken());
    okLeadsHomeIntoLoginFor(wellness, 1002);

    // A made-up token puts the app back in a logged-in state without a login, so the ID card
    // request is sent and also answered 401, and Home ends up locked after OK.
    app.setAccessToken("IHFSSESSION=stale");
    home = home(null);
    home.findViewById(R.id.dashboard_id_card).performClick();
    settle();
    assertEquals(401, BackendServer.received("getMemberIdCard").get(0).status);
    assertEquals(LOGGED_OUT, dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    assertLocked(home);
  }

  @Test
  public void logoutAsksCallsServerClearsTokenAndLocksTiles() {
    HomeActivity home = home(null);
    loggedInScreen(home, R.id.dashboard_id_card);
    home = home(null);
    home.findViewById(R.id.logout).performClick();
    settle();
    assertEquals("Are you sure you want to log out?", dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    settle();
    // The recorded logout is attributed to member1, which shows the request carried that member's
    // session.
    assertEquals("member1", BackendServer.received("Logout").get(0).member);
    assertEquals(200, BackendServer.received("Logout").get(0).status);
    assertFalse(app.hasAccessToken());
    assertEquals("You have been logged out.", dialogMessage());
    assertLocked(home);
  }

  @Test
  public void logoutOfflineSaysSoAndKeepsTheSession() {
    HomeActivity home = home(null);
    loggedInScreen(home, R.id.dashboard_id_card);
    home = home(null);
    // With no active network, logout shows the network error dialog and keeps the token, so the
    // member stays logged in.
    shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    home.findViewById(R.id.logout).performClick();
    settle();
    press(AlertDialog.BUTTON_POSITIVE);
    settle();
    assertEquals("A network communication error occurred. Please try again later.", dialogMessage());
    assertTrue(app.hasAccessToken());
  }
}
