package com.sytetra.p2m.staywell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationActivityTest extends AppTestCase {

  /**
   * Follows the dashboard's info button, then builds the info screen from that very intent, so
   * anything it carries is used.
   */
  @Test
  public void infoFromHomeShowsVersionAndThisYearsCopyright() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.dashboard_show_info).performClick();
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
    InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next).setup().get();
    assertEquals("1.0", ((TextView) info.findViewById(R.id.about_version_value)).getText().toString());
    // The year is read from the clock at run time, so this holds in any year unless the run
    // crosses New Year.
    assertEquals("Copyright \u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + " All rights reserved.",
        ((TextView) info.findViewById(R.id.about_app_copyright)).getText().toString());
  }
}
