/*
 * Opens the ID card screen from the dashboard tile after logging in through LoginTest.login
 * against BackendServer. It covers flipping front and back, swiping between two cards with paging
 * dots, server refusals, server-down and offline messages, and sharing by email and by fax. Card
 * images are compared with the PNG files the screen writes to the app's files directory. The
 * helpers build on each other: logIn, tapIdCardTile and openCards reach the screen; share,
 * faxDialog and sendFax walk the share dialogs. Each helper settles, so queued work and started
 * services finish before the next step.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.ContactUtils;

import com.sytetra.p2m.staywell.database.DBManager;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

/**
 * Native graphics mode lets bitmaps decoded from files carry pixel data, so sameAs compares real
 * images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardActivityMultipleTest extends AppTestCase {

  private void logIn(String user, String password) {
    // A null intent starts the login screen directly, without a tile asking for it.
    LoginTest.login(null, user, password);
    settle();
  }

  /** Taps the ID card tile on the dashboard; returns the activity it started, or null. */
  private Intent tapIdCardTile() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    settle();
    home.findViewById(R.id.dashboard_id_card).performClick();
    settle();
    return shadowOf(home).getNextStartedActivity();
  }

  private IdCardActivityMultiple openCards(String user, String password) {
    logIn(user, password);
    Intent started = tapIdCardTile();
    // Requires that the tile started the card screen; a null intent here stops the test.
    assertEquals(IdCardActivityMultiple.class.getName(), started.getComponent().getClassName());
    IdCardActivityMultiple cards = Robolectric.buildActivity(IdCardActivityMultiple.class, started).setup().get();
    settle();
    return cards;
  }

  private static Bitmap shown(ImageView view) {
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  private static boolean sameImage(Bitmap shown, String path) {
    // Decodes the PNG from disk on each call. sameAs compares the size, configuration and pixels.
    return shown.sameAs(android.graphics.BitmapFactory.decodeFile(path));
  }

  /** A finger swipe across the view, right to left (to the next card) or left to right. */
  private static void swipe(View view, boolean toNext) {
    // Sends DOWN at the first x, a MOVE every 10 ms through the other points, and UP at the last
    // point 40 ms after DOWN, all at mid-height.
    long t = SystemClock.uptimeMillis();
    float y = view.getHeight() / 2f;
    float w = view.getWidth();
    // For example, a 400-pixel-wide view swipes to the next card through 390, 280, 160 and 10; the
    // way back reverses this order.
    float[] xs = toNext ? new float[] {w - 10, w * 0.7f, w * 0.4f, 10} : new float[] {10, w * 0.4f, w * 0.7f, w - 10};
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
    for (int i = 1; i < xs.length; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xs[i], y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, xs[3], y, 0));
  }

  @Test
  public void idCardTileShowsFrontBackAndSwipesBetweenCards() {
    IdCardActivityMultiple screen = openCards("member1", "Welcome#1");
    // The card request goes to the /Mobility/getMemberIdCard path.
    assertEquals("/Mobility/getMemberIdCard", BackendServer.received("getMemberIdCard").get(0).path);
    ViewFlipper flipper = screen.findViewById(R.id.idcard_flipper);
    ImageView card1 = screen.findViewById(R.id.idcard_zero_front);
    File files = app.getFilesDir();
    String front1 = new File(files, "ID_Card_1_Front.png").getPath();
    String back1 = new File(files, "ID_Card_1_Back.png").getPath();
    assertTrue(sameImage(shown(card1), front1));

    // The back and front buttons swap the image in the first card's ImageView; they do not change
    // the flipper child.
    screen.findViewById(R.id.idcard_control_back).performClick();
    assertTrue(sameImage(shown(card1), back1));
    screen.findViewById(R.id.idcard_control_front).performClick();
    assertTrue(sameImage(shown(card1), front1));

    LinearLayout dots = screen.findViewById(R.id.idcard_paging);
    // One paging dot per card; this member has two cards.
    assertEquals(2, dots.getChildCount());
    swipe(card1, true);
    settle();
    ImageView card2 = screen.findViewById(R.id.idcard_one_front);
    assertEquals(1, flipper.getDisplayedChild());
    assertTrue(sameImage(shown(card2), new File(files, "ID_Card_2_Front.png").getPath()));
    // After the swipe, dot 1 uses the selected drawable and dot 0 goes back to normal.
    assertEquals(R.drawable.paging_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
    assertEquals(R.drawable.paging_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

    swipe(card2, false);
    settle();
    assertEquals(0, flipper.getDisplayedChild());
    assertTrue(sameImage(shown(card1), front1));
    assertEquals(R.drawable.paging_selected, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

    screen.onBackPressed();
    // Leaving the screen deletes the first card's saved front and back images.
    assertFalse(new File(front1).exists() || new File(back1).exists());
  }

  @Test
  public void serverRefusalsShowTheirMessagesAndOpenNoCards() {
    logIn("member4", "Welcome#4");
    assertNull(tapIdCardTile());
    assertEquals("We cannot display your ID card right now. Please contact Customer Service. https://www.memberplan.example/Contact-Us.", dialogMessage());

    logIn("member3", "Welcome#3");
    assertNull(tapIdCardTile());
    assertEquals("We can\u2019t display your card right now. Please contact Customer Service.", dialogMessage());

    logIn("member1", "Welcome#1");
    BackendServer.expireSessions();
    assertNull(tapIdCardTile());
    // Index 2 is this third card request, after the refusals for member4 and member3, and the
    // backend answered it with 401.
    assertEquals(401, BackendServer.received("getMemberIdCard").get(2).status);
    assertEquals("You have been logged out due to no activity. This is to make sure your information is protected.", dialogMessage());
    // The logout message comes with the stored access token cleared.
    assertFalse(app.hasAccessToken());
  }

  @Test
  public void serverDownOrDeviceOfflineShowTheConnectionMessages() {
    logIn("member1", "Welcome#1");
    BackendServer.stop();
    try {
      assertNull(tapIdCardTile());
      assertEquals("Unable to connect to server.  Please try again later.", dialogMessage());
    } finally {
      // Restarts the server even when an assertion fails, so the offline check below runs against
      // a running backend.
      BackendServer.start();
    }
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(null);
    assertNull(tapIdCardTile());
    assertEquals("A network communication error occurred. Please try again later.", dialogMessage());
  }

  private void press(int button) {
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    settle();
  }

  /** The action button, then one of the share dialog's buttons; returns the share dialog. */
  private Dialog share(IdCardActivityMultiple screen, int button) {
    screen.findViewById(R.id.action).performClick();
    settle();
    Dialog shareDialog = ShadowDialog.getLatestDialog();
    assertEquals("How do you want to share your ID Card?",
        ((TextView) shareDialog.findViewById(R.id.share_dialog_title)).getText().toString());
    shareDialog.findViewById(button).performClick();
    settle();
    return shareDialog;
  }

  @Test
  public void emailAsksForTheTermsAndSharesEveryCardsFrontAndBack() throws Exception {
    IdCardActivityMultiple screen = openCards("member1", "Welcome#1");
    share(screen, R.id.send_dialog_button1);
    assertEquals("Do you agree to email Terms of Use?", dialogMessage());
    press(AlertDialog.BUTTON_NEUTRAL);
    // The neutral button shows the full email terms text; its positive button returns to the
    // agreement question.
    assertEquals(screen.getString(R.string.terms_of_use_email), dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    assertEquals("Do you agree to email Terms of Use?", dialogMessage());
    press(AlertDialog.BUTTON_NEGATIVE);
    // Declining shows the refusal and starts no activity.
    assertEquals("You must agree to the Terms of Use to email your ID card.", dialogMessage());
    assertNull(shadowOf(screen).getNextStartedActivity());

    share(screen, R.id.send_dialog_button1);
    press(AlertDialog.BUTTON_POSITIVE);
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    // Agreeing opens a chooser that wraps an ACTION_SEND_MULTIPLE intent.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
    ArrayList<Uri> images = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    String[] saved = {"ID_Card_1_Front", "ID_Card_1_Back", "ID_Card_2_Front", "ID_Card_2_Back"};
    assertEquals(saved.length, images.size());
    // Each of the four attached images must match, byte for byte and in this order, the file that
    // the screen saved.
    for (int i = 0; i < saved.length; i++) {
      assertArrayEquals(Files.readAllBytes(new File(app.getFilesDir(), saved[i] + ".png").toPath()),
          Files.readAllBytes(new File(images.get(i).getPath()).toPath()));
    }
  }

  /** Fax from the share dialog, READ_CONTACTS granted, terms agreed: returns the fax number dialog. */
  private Dialog faxDialog(IdCardActivityMultiple screen) {
    // READ_CONTACTS is requested only while not granted. Later calls in the same test skip the
    // grant, because granting it here lasts.
    boolean asks = screen.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
    share(screen, R.id.send_dialog_button2);
    if (asks) {
      assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS},
          shadowOf(screen).getLastRequestedPermission().requestedPermissions);
      shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
      // Hands the permission result to the screen directly, with request code 101.
      screen.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_CONTACTS},
          new int[] {PackageManager.PERMISSION_GRANTED});
      settle();
    }
    assertEquals("Do you agree to faxing Terms of Use?", dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    return ShadowDialog.getLatestDialog();
  }

  private void sendFax(Dialog fax, String number) {
    ((EditText) fax.findViewById(R.id.send_fax_dialog_number)).setText(number);
    fax.findViewById(R.id.send_fax_dialog_send).performClick();
    settle();
  }

  /** A contact with a fax number saved by the app, as the device's contact picker hands it back. */
  private Uri pickedContact() throws Exception {
    // Saves a contact named Pat Lee with a fax number through ContactUtils, then finds its _ID by
    // display name. With that id it builds the content URI that a contact picker returns.
    ContactUtils.addContact(app, "Pat", "Lee", "Tampa Clinic", "1 Main St", "Tampa", "FL", "33602",
        "+1 (813) 555-0100", "Fax");
    Cursor contacts = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
        new String[] {ContactsContract.Contacts._ID}, ContactsContract.Contacts.DISPLAY_NAME + "=?",
        new String[] {"Pat Lee"}, null);
    assertTrue(contacts.moveToFirst());
    Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacts.getLong(0));
    contacts.close();
    return contact;
  }

  @Test
  public void faxIsSentOnceTo10DigitsAndKeptInTheHistory() throws Exception {
    IdCardActivityMultiple screen = openCards("member1", "Welcome#1");
    Dialog fax = faxDialog(screen);
    // Six digits is neither 7 nor 10, so the number is refused before any request.
    sendFax(fax, "555123");
    assertEquals("A valid 7 or 10 digit phone number is required to fax your ID card.", dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);

    fax.findViewById(R.id.send_fax_dialog_contacts).performClick();
    Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, picker.getAction());
    assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pickedContact()));
    settle();
    // The picked contact's "+1 (813) 555-0100" fills the field as ten digits, with the country
    // code and punctuation removed.
    assertEquals("8135550100", ((EditText) fax.findViewById(R.id.send_fax_dialog_number)).getText().toString());
    fax.findViewById(R.id.send_fax_dialog_send).performClick();
    settle();
    // The confirmation repeats the number formatted as (813) 555-0100.
    assertEquals("You are about to fax your ID card to (813) 555-0100. Is this fax number correct?", dialogMessage());
    press(AlertDialog.BUTTON_POSITIVE);
    assertEquals("Fax sent successfully. Please allow up to 30 minutes for delivery.", dialogMessage());
    Recorded sent = BackendServer.received("faxMemberIdCard").get(0);
    assertEquals("8135550100", sent.json().get("faxNumber").getAsString());
    assertEquals("member1", sent.member);
    // The sent number is also kept in the local fax history, keyed by the number.
    assertEquals("8135550100", DBManager.getFax(app, "8135550100").key);

    press(AlertDialog.BUTTON_POSITIVE);
    sendFax(faxDialog(screen), "8135550100");
    press(AlertDialog.BUTTON_POSITIVE);
    // A second fax to the same number within 30 minutes is refused, and only the first request
    // reached the backend.
    assertEquals("Fax can't be sent to the same number within 30 min. Please try again later.", dialogMessage());
    assertEquals(1, BackendServer.received("faxMemberIdCard").size());

    press(AlertDialog.BUTTON_POSITIVE);
    BackendServer.expireSessions();
    // With the session expired, a fax to a new number ends in the logout message.
    sendFax(faxDialog(screen), "8135550199");
    press(AlertDialog.BUTTON_POSITIVE);
    assertEquals("You have been logged out due to no activity. This is to make sure your information is protected.", dialogMessage());
  }
}
