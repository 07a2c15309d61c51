/*
 * Drives the app from its launcher activity to the screen that activity opens, then prints what it
 * finds. It looks up the launcher activity through the package manager, builds it under
 * Robolectric, and keeps settling until that activity starts another. If nothing has started after
 * 50 rounds, it fails with the dialog's message. It then builds the next activity, lists the
 * requests BackendServer recorded, prints the visible texts and saves a PNG of the window.
 */
package com.sytetra.p2m.staywell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;
import stubs.backend.Recorded;

/**
 * The start (README "Start"): runs the app as a phone would, from the launcher to its first screen.
 * Not a test (surefire's patterns skip it); run it by name: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

  @Test
  public void start() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
    // Takes the first match; when the package has no launcher activity, get(0) throws.
    String launcherName = found.get(0).activityInfo.name;
    launcher.setClassName(app, launcherName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    System.out.println("Launching " + launcherName);

    Activity splash = Robolectric.buildActivity(Class.forName(launcherName).asSubclass(Activity.class), launcher).setup().get();
    Intent next = null;
    // Each round calls settle and then checks for a started activity, so a screen opened after
    // later work is still caught, and the 50-round limit bounds the wait.
    for (int round = 0; round < 50 && next == null; round++) {
      settle();
      next = shadowOf(splash).getNextStartedActivity();
    }
    if (next == null) {
      throw new AssertionError("The splash opened no next screen; dialog: " + dialogMessage());
    }
    Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().visible().get();
    settle();

    for (Recorded request : BackendServer.received()) {
      System.out.println("Backend stand-in answered: " + request.method + " " + request.path + " -> " + request.status);
    }
    System.out.println("Reached screen: " + screen.getClass().getSimpleName());
    View decor = screen.getWindow().getDecorView();
    printTexts(decor);

    // The bitmap takes the decor view's laid-out size; the native graphics mode set on the class
    // is what makes the draw produce real pixels.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File png = new File("target/start-screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
  }

  private static void printTexts(View view) {
    // Hidden subtrees are skipped whole, and text views with empty text print nothing.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
