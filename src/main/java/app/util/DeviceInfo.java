package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Facts about this device for the device and error reports.
 */
public final class DeviceInfo {
  private DeviceInfo() {
  }

  /** The ANDROID_ID, or "Emulator" where the device has none (as the feature reports do). */
  public static String getDeviceId(Context context) {
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // Gives "Emulator" rather than null, so reports always carry a device id string.
    return androidId == null ? "Emulator" : androidId;
  }

  public static String getDeviceMake() {
    return Build.MANUFACTURER;
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getAccessedFrom() {
    return "Android";
  }

  /** The user agent this app's HTTP connections send. */
  public static String getBrowserType() {
    return System.getProperty("http.agent");
  }

  public static String getScreenWidth(Context context) {
    // Pixels in the current orientation: a screen 1080 wide upright reports 1080 as its height
    // when rotated.
    return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
  }

  public static String getScreenHeight(Context context) {
    return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
  }

  public static String getCarrier(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Null when there is no telephony service; otherwise the network operator name as given.
    return manager == null ? null : manager.getNetworkOperatorName();
  }
}
