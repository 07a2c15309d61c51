/*
 * Delivers push messages to the app's message service under Robolectric and follows each one
 * through storage, the system notification, the home badge, the messages list and the detail
 * screen, including deletion. push() starts the service with the text as an extra and settles, so
 * the message is stored before the next step. home() and openList() build fresh screens each time,
 * so their counts are reread from what is stored. Opening a detail sets the read state, and later
 * home screens and list rows reflect it.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.services.GCMIntentService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

public class PushMessagesTest extends AppTestCase {

  private void push(String text) {
    Intent delivery = new Intent(app, GCMIntentService.class).putExtra("message", text);
    // startCommand(0, 1) runs onStartCommand with no flags and start id 1. settle() then lets any
    // background work it queued finish before the database is read.
    Robolectric.buildService(GCMIntentService.class, delivery).create().startCommand(0, 1);
    settle();
  }

  private HomeActivity home() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    settle();
    return home;
  }

  private static String badge(HomeActivity home) {
    TextView count = home.findViewById(R.id.dashboard_messages_count);
    // The badge reads as empty whenever the count view isn't visible, even if the hidden view
    // still holds old text.
    return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
  }

  private MessagesActivity_V2 openList(HomeActivity home) {
    home.findViewById(R.id.dashboard_messages).performClick();
    // The started intent is checked against the list screen's class before it is used, so a wrong
    // destination fails here rather than later as a missing view.
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(MessagesActivity_V2.class.getName(), started.getComponent().getClassName());
    MessagesActivity_V2 list = Robolectric.buildActivity(MessagesActivity_V2.class, started).setup().get();
    settle();
    return list;
  }

  /**
   * Shared by the notification, list and long-click paths: each intent they produce must target
   * the detail screen.
   */
  private MessagesDetailActivity openDetail(Intent intent) {
    assertEquals(MessagesDetailActivity.class.getName(), intent.getComponent().getClassName());
    MessagesDetailActivity detail = Robolectric.buildActivity(MessagesDetailActivity.class, intent).setup().get();
    settle();
    return detail;
  }

  private static String detailText(MessagesDetailActivity detail) {
    return ((TextView) detail.findViewById(R.id.messageDetailDescTxtView)).getText().toString();
  }

  /**
   * Clicks the positive button of the latest dialog without idling the looper, so callers run
   * settle() afterwards.
   */
  private static void pressYes() {
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
  }

  @Test
  public void pushIsStoredNotifiedAndItsNotificationOpensTheDetail() throws Exception {
    push("Flu shots at the clinic on Friday.");
    assertEquals(1, DBManager.getMessages(app).size());
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification raised by the push must carry the message text as its content.
    Notification shown = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("Flu shots at the clinic on Friday.", shadowOf(shown).getContentText().toString());
    assertEquals("1", badge(home()));

    // The content PendingIntent can hold several intents. The test takes the last one as the
    // detail screen's intent and builds the screen as if the notification had been tapped.
    Intent[] tapped = shadowOf(shown.contentIntent).getSavedIntents();
    assertEquals("Flu shots at the clinic on Friday.", detailText(openDetail(tapped[tapped.length - 1])));
    // Opening the detail marks the message read, so a new home screen shows no badge.
    assertEquals("", badge(home()));
  }

  @Test
  public void listShowsUnreadAndTappingOpensTheDetailAndMarksItRead() {
    push("Your wellness visit is due.");
    HomeActivity home = home();
    ListView list = openList(home).messagesList;
    View row = list.getChildAt(0);
    assertEquals("Your wellness visit is due.", ((TextView) row.findViewById(R.id.messageTitleTxtView)).getText().toString());
    // An unread row shows its alert marker. After the detail has been opened, the same row comes
    // back INVISIBLE rather than GONE, so it keeps its space.
    assertEquals(View.VISIBLE, row.findViewById(R.id.alert_status).getVisibility());

    list.performItemClick(row, 0, 0);
    MessagesActivity_V2 listScreen = (MessagesActivity_V2) list.getContext();
    // Opening a message from the list reports feature "26". The last recorded report is read,
    // because earlier screens may have sent their own.
    assertEquals("Your wellness visit is due.", detailText(openDetail(shadowOf(listScreen).getNextStartedActivity())));
    List<Recorded> features = BackendServer.received("SendFeatureInfo");
    assertEquals("26", features.get(features.size() - 1).json().get("feature").getAsString());
    assertEquals("", badge(home()));
    assertEquals(View.INVISIBLE, openList(home).messagesList.getChildAt(0).findViewById(R.id.alert_status).getVisibility());
  }

  @Test
  public void tappingAMessageWhileTheListReloadsOpensThatMessage() {
    push("Your wellness visit is due.");
    ActivityController<MessagesActivity_V2> screen = Robolectric.buildActivity(MessagesActivity_V2.class).setup();
    settle();
    // With this executor, queued AsyncTasks never run, so the reload started by resume never
    // replaces the list's data. The tap must still open the message that is shown.
    ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the reload that resume starts doesn't finish
    screen.pause().resume();
    ListView list = screen.get().messagesList;
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertEquals("Your wellness visit is due.", detailText(openDetail(shadowOf(screen.get()).getNextStartedActivity())));
  }

  @Test
  public void messagesAreDeletedFromTheDetailAndFromTheList() {
    push("First message");
    push("Second message");
    HomeActivity home = home();
    MessagesActivity_V2 listScreen = openList(home);
    ListView list = listScreen.messagesList;
    list.performItemClick(list.getChildAt(0), 0, 0);
    MessagesDetailActivity detail = openDetail(shadowOf(listScreen).getNextStartedActivity());
    // The second push is at row 0, so the newer message is listed first.
    assertEquals("Second message", detailText(detail));
    detail.deleteButton.performClick();
    settle();
    assertEquals("Are you sure you want to delete this message?", dialogMessage());
    pressYes();
    settle();
    // Confirming deletes the message and finishes the detail screen, leaving only the first
    // message stored.
    assertEquals(true, detail.isFinishing());
    assertEquals("First message", DBManager.getMessages(app).get(0).getText());
    assertEquals(1, DBManager.getMessages(app).size());

    listScreen = openList(home);
    list = listScreen.messagesList;
    // The long press is sent straight to the list's listener. Confirming deletes that row, and the
    // adapter drops it without the list being reopened.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    settle();
    assertEquals("Are you sure you want to delete this message?", dialogMessage());
    pressYes();
    settle();
    assertEquals(0, DBManager.getMessages(app).size());
    assertEquals(0, list.getAdapter().getCount());
  }
}
