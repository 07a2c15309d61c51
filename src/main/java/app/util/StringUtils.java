/*
 * Small helpers for strings and UI: reading a text stream, clearing the permanent menu key flag,
 * formatting ten-digit phone numbers and masking values.
 */
package app.util;

import android.app.Activity;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class StringUtils {
  
  /**
   * Joins lines without their line terminators, so "a\nb" becomes "ab". An IOException is printed
   * and the text read so far is returned, and the reader closes the stream.
   */
  public static String readStreamToString(InputStream in) {
    StringBuilder sb = new StringBuilder();
    BufferedReader r = null;
    try {
        r = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = r.readLine()) != null) {
            sb.append(line);
        }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
        if (r != null) {
            try {
            	r.close();
            } 
            catch (IOException e) {
              e.printStackTrace();
            }
        }
    }
    
    return sb.toString();
  }
  
  public static void disablePermanentMenuKey(Activity activity) {
    try {
      ViewConfiguration config = ViewConfiguration.get(activity);
      // Uses reflection to set ViewConfiguration's private flag to false; any failure is ignored.
      Field menuKeyField = ViewConfiguration.class.getDeclaredField(
          "sHasPermanentMenuKey");
      if(menuKeyField != null) {
        menuKeyField.setAccessible(true);
        menuKeyField.setBoolean(config, false);
      }
    } catch (Exception e) {
      // No-op
    }
  }
  
  /**
   * Only strings of exactly 10 characters are reformatted: "5551234567" becomes "(555) 123-4567",
   * and other lengths come back unchanged.
   */
  public static String formatPhoneNumber(String text) {
    if (text.length() != 10) {
      return text;
    }
    return "(" + text.substring(0, 3) + ") " + text.substring(3, 6) + "-" +
        text.substring(6, 10);
  }
  
  public static String maskSensitive(String str) {
    char[] array = str.toCharArray();
    // Replaces all but the last four characters, so "123456789" becomes "xxxxx6789"; strings of
    // four or fewer characters stay unchanged.
    for(int i = 0; i < array.length - 4; ++i) {
      array[i] = 'x';
    }
    return new String(array);
  }
  
  
}
