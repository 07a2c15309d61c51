/*
 * Decodes an image file into a Bitmap and returns null when decoding fails or throws; Logger
 * discards the error.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Utilities for Images
 */
public final class BitmapUtils {

  public static Bitmap loadBitmap(String imagePath) {
    try {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      
      return BitmapFactory.decodeFile(imagePath, opts);
    } catch(Exception e) {
      Logger.logError("ImageUtility", e.toString(), e);
    }
    return null;
  }

}
