/*
 * Opens the About Us and Contact Us pages from Home's bottom bar and options menu. Each test
 * checks the title in the custom action bar, the text shown, and for About Us the copy stored in
 * the app's files. opened() asserts that Home's next started activity is StaticPageActivity, then
 * builds that activity from the same intent and settles it so its content is loaded before it is
 * read. The last test first stores the page by running the splash, then makes the page request
 * fail.
 */
package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.BackendServer;

public class StaticPageActivityTest extends AppTestCase {
  private HomeActivity home;

  private HomeActivity home() {
    home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    return home;
  }

  private StaticPageActivity opened() {
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(StaticPageActivity.class.getName(), next.getComponent().getClassName());
    StaticPageActivity page = Robolectric.buildActivity(StaticPageActivity.class, next).setup().get();
    settle();
    return page;
  }

  /**
   * The title is read from the action bar's custom view, not from the default title.
   */
  private static String title(StaticPageActivity page) {
    return ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
  }

  private static String content(StaticPageActivity page) {
    return ((TextView) page.findViewById(R.id.about_us_content)).getText().toString();
  }

  @Test
  public void aboutUsFromTheBottomBarIsFetchedStoredAndShown() throws Exception {
    home().findViewById(R.id.bottom_bar_about_us).performClick();
    StaticPageActivity page = opened();
    assertEquals("About Us", title(page));
    // The same text appears on screen and in the about_us file, so one successful fetch both shows
    // the page and stores it.
    assertTrue(content(page).contains("This page comes from the local backend stand-in."));
    assertTrue(FileUtils.readFileAsString(app, "about_us").contains("This page comes from the local backend stand-in."));
  }

  @Test
  public void contactUsFromTheOptionsMenu() {
    shadowOf(home()).clickMenuItem(R.id.menu_contact_us);
    StaticPageActivity page = opened();
    assertEquals("Contact Us", title(page));
    assertTrue(content(page).contains("Member Services: 1-800-555-0100"));
  }

  @Test
  public void whenTheServerFailsTheStoredCopyShows() {
    // Running the splash first writes the stored page files, which the page then shows when
    // GetStaticPage/aboutus answers 500.
    Robolectric.buildActivity(SplashActivity.class).setup();
    settle();
    BackendServer.failWith("GetStaticPage/aboutus", 500);
    home().findViewById(R.id.bottom_bar_about_us).performClick();
    StaticPageActivity page = opened();
    assertEquals("About Us", title(page));
    assertTrue(content(page).startsWith("We help our members find care"));
  }
}
