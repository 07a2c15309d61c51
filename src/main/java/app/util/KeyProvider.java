package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The key the remembered user name is encrypted with: made at random once, then kept in this app's
 * private preferences.
 */
public final class KeyProvider {
  private KeyProvider() {
  }

  public static String getKey(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("KeyProvider", Context.MODE_PRIVATE);
    String key = preferences.getString("key", null);
    if (key == null) {
      // 32 random bytes; Base64 without line breaks makes 44 characters, ending in one '='.
      byte[] bytes = new byte[32];
      new SecureRandom().nextBytes(bytes);
      key = Base64.encodeToString(bytes, Base64.NO_WRAP);
      // commit() is synchronous, so the key is on disk before its first use.
      preferences.edit().putString("key", key).commit();
    }
    return key;
  }
}
