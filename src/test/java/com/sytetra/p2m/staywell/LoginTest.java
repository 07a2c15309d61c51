/*
 * Covers the first-use licence, login and the remembered user name, through the dashboard and the
 * login screen. The static helpers are shared; IdCardActivityMultipleTest calls login. They only
 * idle the main looper, so callers that need started services to run must call settle afterwards.
 * The tests check licence accept and decline routing, success storing an IHFSSESSION token and
 * scheduling an alarm, each refusal's message and failed-attempt count, and the encrypted, masked
 * remembered name.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;

import app.util.AesCipher;
import app.util.KeyProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

/** Licence, login and remember me, through the dashboard and the login screen. */
public class LoginTest extends AppTestCase {

  static HomeActivity home(Intent intent) {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    // Runs the work that creating the activity posted to the main thread.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return home;
  }

  /** Opens the login screen the tile asked for, fills it in and taps Login. */
  static ActivityController<LoginActivity> login(Intent intent, String user, String password) {
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
    LoginActivity login = controller.get();
    // A null user leaves the username field as the screen filled it, which is how a remembered
    // name gets used.
    if (user != null) {
      ((EditText) login.findViewById(R.id.username)).setText(user);
    }
    ((EditText) login.findViewById(R.id.password)).setText(password);
    login.findViewById(R.id.login).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return controller;
  }

  static void press(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  static String startedClass(Activity activity) {
    // Peeks, so the intent stays queued for a later getNextStartedActivity.
    Intent next = shadowOf(activity).peekNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void firstProtectedTileOpensLicenceAcceptLeadsToLoginDeclineClosesWithoutResult() {
    HomeActivity home = home(null);
    home.findViewById(R.id.dashboard_wellness_services).performClick();
    Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(LicenseActivity.class.getName(), asked.getComponent().getClassName());

    LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, asked).setup().get();
    assertEquals("file:///android_asset/wellcare_privacy_policy.html",
        shadowOf((WebView) license.findViewById(R.id.licenseWV)).getLastLoadedUrl());
    license.findViewById(R.id.btn_accept).performClick();
    assertTrue(license.isFinishing());
    // Passes the licence screen's own result code back to the dashboard by hand, since no result
    // reaches it otherwise.
    shadowOf(home).receiveResult(asked, shadowOf(license).getResultCode(), null);
    org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
    // The dashboard opens login with request code 1002, and accepting the licence clears the
    // first-login flag.
    assertEquals(1002, next.requestCode);
    assertFalse(app.isFirstLogin());

    // Opens a second licence screen from the same intent to check declining.
    LicenseActivity declined = Robolectric.buildActivity(LicenseActivity.class, asked).setup().get();
    declined.findViewById(R.id.btn_decline).performClick();
    settle();
    assertEquals("You must agree to these terms and then login. This is to make sure your information is protected.",
        dialogMessage());
    // Declining keeps the screen open until the message is acknowledged; only then does it finish
    // with RESULT_CANCELED.
    assertFalse(declined.isFinishing());
    press(AlertDialog.BUTTON_POSITIVE);
    assertTrue(declined.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());
    shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
    assertNull(shadowOf(home).getNextStartedActivityForResult());
  }

  @Test
  public void goodCredentialsStoreSessionStartTimerAndOpenTheAskedScreen() {
    app.setFirstLogin(false);
    HomeActivity home = home(null);
    home.findViewById(R.id.dashboard_id_card).performClick();
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

    LoginActivity login = login(asked.intent, "member1", "Welcome#1").get();
    settle();
    assertTrue(login.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    List<Recorded> sent = BackendServer.received("SoapLogin");
    assertEquals("member1", sent.get(0).member);
    // The recorded member is member1, yet the plain user id does not appear anywhere in the
    // request body.
    assertFalse("the user id travels encrypted", sent.get(0).body.contains("member1"));
    assertTrue(app.getAccessToken().startsWith("IHFSSESSION="));
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // A successful login schedules an alarm.
    assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

    shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
    settle();
    // With the login result OK, the dashboard opens the screen the tile asked for and fetches
    // member1's card.
    assertEquals(IdCardActivityMultiple.class.getName(), startedClass(home));
    assertEquals("member1", BackendServer.received("getMemberIdCard").get(0).member);
  }

  @Test
  public void eachRefusalShowsItsMessage() {
    String credentials = "Username or password is not valid. Try again. Please remember that this username and password"
        + " are the same as your Medora website username and password. You may need to create an account or reset"
        + " your password at portal.example.";
    login(null, "member1", "");
    assertEquals("Please make sure that you enter both username and password.", dialogMessage());
    // An empty password is refused before any request.
    assertTrue(BackendServer.received("SoapLogin").isEmpty());

    login(null, "member3", "wrong");
    assertEquals(credentials, dialogMessage());
    // Failures are counted under FailedLoginAttempts in the default preferences. The third failure
    // shows the lockout message instead of the credentials message.
    assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("FailedLoginAttempts", 0));
    login(null, "member3", "wrong");
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("FailedLoginAttempts", 0));
    assertEquals(2, app.getFailedLoginAttempts());
    login(null, "member3", "wrong");
    assertEquals("You have had too many failed login attempts. You must wait 30 minutes before trying again.",
        dialogMessage());

    login(null, "member2", "Welcome#2");
    assertEquals("You are not allowed to login at this point.", dialogMessage());

    // An HTTP 500 from the backend gives the connection message.
    BackendServer.failWith("SoapLogin", 500);
    login(null, "member1", "Welcome#1");
    assertEquals("Unable to connect to server at this time. Please try again later.", dialogMessage());

    ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(network).setActiveNetworkInfo(null);
    login(null, "member1", "Welcome#1");
    assertEquals("A network communication error occurred. Please try again later.", dialogMessage());
    assertFalse(app.hasAccessToken());
  }

  @Test
  public void rememberedUserNameIsStoredEncryptedShownMaskedAndSent() throws Exception {
    // Takes the login screen through pause, stop and destroy before reading the stored name.
    login(null, "member1", "Welcome#1").pause().stop().destroy();
    String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("UserName", null);
    assertNotEquals("member1", stored);
    // The stored name differs from the plain name and decrypts to it with the key from
    // KeyProvider.
    assertEquals("member1", AesCipher.decrypt(stored, KeyProvider.getKey(app)));

    app.clearAccessToken();
    BackendServer.reset();
    LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // The masked name shows x for the first three of its seven characters.
    assertEquals("xxxber1", ((EditText) again.findViewById(R.id.username)).getText().toString());
    ((EditText) again.findViewById(R.id.password)).setText("Welcome#1");
    again.findViewById(R.id.login).performClick();
    settle();
    // Logging in from the masked field still sends the real name.
    assertEquals("member1", BackendServer.received("SoapLogin").get(0).member);
    assertTrue(app.hasAccessToken());

    app.clearAccessToken();
    BackendServer.reset();
    // The name still reaches the request after the activity is recreated.
    LoginActivity rotated = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
    ((EditText) rotated.findViewById(R.id.password)).setText("Welcome#1");
    rotated.findViewById(R.id.login).performClick();
    settle();
    assertEquals("member1", BackendServer.received("SoapLogin").get(0).member);
  }
}
