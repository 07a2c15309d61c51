/*
 * Byte-stream helpers built on one buffered copy loop, copyStream, which readBytes,
 * copyStreamToFile and readFileAsString reuse. The Context-based methods work on files in the
 * app's private storage, while copyFile takes plain paths. Each method that opens a stream also
 * closes it in finally, and streams passed in by the caller are left open.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

  /**
   * Copies in 1 KB chunks until read returns -1 and returns the byte total as a long, so totals
   * past 2 GB don't overflow; an empty input returns 0.
   */
  public static long copyStream(InputStream input, OutputStream output)
      throws IOException {
    byte[] buffer = new byte[1024];
    long count = 0;
    int n = 0;
    while ((n = input.read(buffer)) != -1) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  public static InputStream toInputStream(byte[] bytes) {
    return new ByteArrayInputStream(bytes);
  }

  public static String readFileAsString(
      Context context, String filePath) throws IOException {
    InputStream input = context.openFileInput(filePath);
    try {
      return new String(FileUtils.readBytes(input), "UTF-8");
    } finally {
      input.close();
    }
  }

  public static void copyStreamToFile(
      Context context, InputStream input, String filePath) throws IOException {
    // MODE_PRIVATE replaces any existing file with that name rather than appending to it.
    OutputStream output = context.openFileOutput(filePath, Context.MODE_PRIVATE);
    try {
      FileUtils.copyStream(input, output);
    } finally {
      output.close();
    }
  }

  public static void copyAssetToFile(
      Context context, String assetPath, String filePath) throws IOException {
    InputStream input = context.getAssets().open(assetPath);
    try {
      copyStreamToFile(context, input, filePath);
    } finally {
      input.close();
    }
  }

  public static void copyFile(String inFile, String outFile) 
      throws IOException {
    FileInputStream fis = new FileInputStream(inFile);
    // The nested try blocks close the input even when opening the output throws.
    try {
      FileOutputStream fos = new FileOutputStream(outFile);
      try {
        int bytes_read;
        byte[] buf = new byte[1024];
        while((bytes_read = fis.read(buf))!=-1){
          fos.write(buf, 0, bytes_read);
        }
        fos.flush();
      } finally {
        fos.close();
      }
    } finally {
      fis.close();
    }
  }

  public static byte[] readBytes(InputStream input) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copyStream(input, output);
    return output.toByteArray();
  }

}
