package com.sytetra.p2m.staywell;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.sytetra.p2m.staywell.lib.StaywellApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.backend.BackendServer;

/**
 * Runs the app as a phone would against the backend stand-in: the app's AsyncTasks run in place,
 * and settle() delivers what is queued on the main thread and runs the IntentServices it started.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {
  protected StaywellApplication app;

  @Before
  public void startBackend() {
    BackendServer.start();
    BackendServer.reset();
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    app = (StaywellApplication) RuntimeEnvironment.getApplication();
  }

  protected void settle() {
    ShadowApplication system = shadowOf(app);
    for (int round = 0; round < 10; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = system.getNextStartedService();
      if (started == null) {
        return;
      }
      try {
        Class<?> service = Class.forName(started.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(service)) {
          Robolectric.buildIntentService(service.asSubclass(IntentService.class), started).create().handleIntent();
        }
      } catch (ClassNotFoundException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The message of the dialog on screen, or null. */
  protected static String dialogMessage() {
    android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (!(latest instanceof AlertDialog) || !latest.isShowing()) {
      return null; // none, or the progress dialog
    }
    return shadowOf((AlertDialog) latest).getMessage().toString();
  }
}
