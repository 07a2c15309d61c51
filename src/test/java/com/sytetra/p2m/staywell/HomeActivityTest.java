/*
 * Checks the dashboard as drawn for a logged-out and a logged-in app, the unread-message badge,
 * and the Messages tile when no messages are stored. open builds HomeActivity and settles, so that
 * tasks and services started during creation finish before any check. Login state comes only from
 * the access token on the application, set before open.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.sytetra.p2m.staywell.database.DBManager;
import com.sytetra.p2m.staywell.e.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends AppTestCase {

  private HomeActivity open() {
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    settle();
    return controller.get();
  }

  private static int backgroundOf(HomeActivity home, int id) {
    // Compares the resource id that the tile's background was created from. This tells a locked
    // selector from its _unlock variant.
    return org.robolectric.Shadows.shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
  }

  @Test
  public void loggedOutTilesAreLockedAndLogoutIsHidden() {
    HomeActivity home = open();
    assertEquals(R.drawable.selector_id_card, backgroundOf(home, R.id.dashboard_id_card));
    assertEquals(R.drawable.selector_wellness_services, backgroundOf(home, R.id.dashboard_wellness_services));
    assertEquals(R.drawable.selector_hra, backgroundOf(home, R.id.dashboard_info));
    assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
    assertEquals(View.GONE, home.findViewById(R.id.dashboard_messages_count).getVisibility());
  }

  @Test
  public void storedTokenUnlocksTilesAndShowsLogout() {
    // A token set before the activity is built is enough to unlock the tiles; no backend login is
    // needed.
    app.setAccessToken("IHFSSESSION=abc");
    HomeActivity home = open();
    assertEquals(R.drawable.selector_id_card_unlock, backgroundOf(home, R.id.dashboard_id_card));
    assertEquals(R.drawable.selector_hra_unlock, backgroundOf(home, R.id.dashboard_info));
    assertEquals(View.VISIBLE, home.findViewById(R.id.logout).getVisibility());
  }

  @Test
  public void unreadMessagesShowInTheBadge() {
    // Stores two messages in the local database; the badge then shows their count, "2".
    for (String text : new String[] {"one", "two"}) {
      PushMessage item = new PushMessage();
      item.setText(text);
      item.setDate("today");
      DBManager.insertMessage(app, item);
    }
    HomeActivity home = open();
    assertEquals("2", ((android.widget.TextView) home.findViewById(R.id.dashboard_messages_count)).getText().toString());
  }

  @Test
  public void messagesTileWithNoneStoredSaysSo() {
    HomeActivity home = open();
    home.findViewById(R.id.dashboard_messages).performClick();
    settle();
    assertEquals("No messages available.", dialogMessage());
    // String.valueOf yields "null" when no activity was started, so this passes unless the message
    // screen was started.
    assertNotEquals(MessagesActivity_V2.class.getName(),
        String.valueOf(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()));
  }
}
