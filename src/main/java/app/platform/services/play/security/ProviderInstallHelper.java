/*
 * Brings the device's security provider up to date through Google Play services, and passes the
 * two Play services exceptions on for the caller to handle.
 */
package app.platform.services.play.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Brings the security provider up to date through Google Play services.
 */
public final class ProviderInstallHelper {
  private ProviderInstallHelper() {
  }

  public static void installIfNeeded(Context context)
      throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    // Throws the repairable exception when the user can fix Play services, and the other when they
    // are not available.
    ProviderInstaller.installIfNeeded(context);
  }
}
