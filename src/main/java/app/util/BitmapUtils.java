package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Utilities for Images
 */
public final class BitmapUtils {

  public static Bitmap loadBitmap(String streetPath) {
    try {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      
      return BitmapFactory.decodeFile(streetPath, opts);
    } catch(Exception e) {
      Logger.logError("ImageUtility", e.toString(), e);
    }
    return null;
  }

}
