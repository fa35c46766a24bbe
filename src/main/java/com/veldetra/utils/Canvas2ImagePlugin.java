/*
 * Cordova plugin with two actions that save images into app storage and register them with the
 * system gallery. saveImageDataToLibrary decodes a base64 string into a Bitmap, writes it as PNG
 * through savePhoto and answers synchronously. saveFileByUrl downloads a URL on a new thread and
 * answers from that thread. Both paths end in insertMediaPic, which uses MediaStore insertImage on
 * Android Q and above, and below Q a ContentValues insert plus a scan broadcast. Every action
 * first requires the storage permission check to pass.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alritec.commonlib.utils.PhoneUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Canvas2ImagePlugin extends CordovaPlugin {

  public static final String URL_ACTION = "saveFileByUrl";
  public static final String DATA_ACTION = "saveImageDataToLibrary";


  @Override
  public boolean execute(String action, JSONArray data, final CallbackContext callbackContext)
          throws JSONException {

    // When the check fails, false goes back to Cordova, which then reports the action as invalid,
    // for either action.
    if (!PhoneUtils.checkSDPermission(cordova.getActivity())) {
      return false;
    }

    if (action.equals(DATA_ACTION)) {
      // optString returns an empty string when index 0 is missing, and the next check turns that
      // into an error.
      String base64 = data.optString(0);

      if (base64.equals("")) { // isEmpty() requires API level 9
        callbackContext.error("Missing base64 string");
        return true;
      }
      Log.d("Canvas2ImagePlugin", base64);
      // Malformed base64 throws here; data that decodes but is not an image is caught by the null
      // check below.
      byte[] imageAsBytes = Base64.decode(base64, Base64.DEFAULT);

      Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

      if (bitmap == null) {
        callbackContext.error("The image could not be decoded");
      } else {
        File file = this.savePhoto(bitmap, this.cordova.getActivity());

        if (file == null) {
          callbackContext.error("Error while saving image");
        }

        if (file != null) {
          // The gallery registration result is ignored; the saved file path is reported either
          // way.
          insertMediaPic(cordova.getActivity(), file.getAbsolutePath());
          callbackContext.success(file.toString());
        }
      }
    } else if (action.equals(URL_ACTION)) {
      // Runs on a plain thread so the download does not block the caller, and the callback is
      // answered from that thread.
      new Thread(() -> {
        String filePath = saveFileByUrl(data.optString(0), cordova.getActivity());

        if (!TextUtils.isEmpty(filePath)) {
          callbackContext.success(filePath);
        } else {
          callbackContext.error("The image donwload failed");
        }
      }).start();

    } else {
      return false;
    }

    return true;
  }


  /**
   * 从连接中下载文件并保存到本地
   *
   * @return 保存后的文件路径,失败时为null
   */
  private String saveFileByUrl(String url, Activity activity) {
    // Only URLs starting with http, which also admits https, are accepted; anything else returns
    // null without any network access.
    if (TextUtils.isEmpty(url) || !url.trim().startsWith("http")) {
      return null;
    }

    HttpURLConnection conn = null;
    RandomAccessFile raf = null;
    String outfile = null;
    try {
      if (url.contains("?")) {
        outfile = activity.getFilesDir().toString() + File.separator + url.substring(url.lastIndexOf("/", url.indexOf("?")), url.indexOf("?"));
      } else {
        outfile = activity.getFilesDir().toString() + File.separator + url.substring(url.lastIndexOf("/"));
      }

      URL u = new URL(url);
      conn = (HttpURLConnection) u.openConnection();
      conn.setRequestMethod("GET");
      conn.setDoInput(true);
      // Range bytes=0- asks for the whole body from the first byte.
      conn.setRequestProperty("Range", "bytes=0-");
      raf = new RandomAccessFile(outfile, "rw");
      // Truncates any existing file of the same name, so a repeated download overwrites instead of
      // appending.
      raf.setLength(0);
      InputStream input = conn.getInputStream();
      byte buff[] = new byte[1024];
      // Copies in 1024-byte chunks until read returns -1 at end of stream.
      while (true) {
        int readed = input.read(buff);
        if (readed == -1) {
          break;
        }
        raf.write(buff, 0, readed);
      }
    } catch (IOException e) {
      // Any failure sets outfile to null, so the caller reports an error.
      outfile = null;
      e.printStackTrace();
    } catch (Throwable e) {
      outfile = null;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Also runs after failure; insertMediaPic returns false at once for a null path.
    insertMediaPic(cordova.getActivity(), outfile);
    return outfile;
  }


  /**
   * Create a file in the application's files directory from the supplied bitmap.
   *
   * @param bmp      - the bitmap.
   * @param activity - the activity.
   * @return the saved file, or null on failure.
   */
  private File savePhoto(final Bitmap bmp, Activity activity) {
    File retVal = null;

    try {
      // The name joins day, month, year, hour, minute and second with no separators;
      // Calendar.MONTH is zero-based.
      Calendar c = Calendar.getInstance();
      String date = "" + c.get(Calendar.DAY_OF_MONTH) +
              c.get(Calendar.MONTH) +
              c.get(Calendar.YEAR) +
              c.get(Calendar.HOUR_OF_DAY) +
              c.get(Calendar.MINUTE) +
              c.get(Calendar.SECOND);

      String deviceVersion = Build.VERSION.RELEASE;
      Log.i("Canvas2ImagePlugin", "Android version " + deviceVersion);

      File folder;
      // Both branches use getFilesDir; only the first also creates the folder when it is absent.
      if( deviceVersion.compareTo("2.3.3") >= 1) {//2.3.3
          folder= activity.getFilesDir();
        if (!folder.exists()) {
            folder.mkdirs();
        }
      } else {
          folder = activity.getFilesDir();
      }

        // Two saves within the same second produce the same name, and the second overwrites the
        // first.
        retVal =new File(folder, "c2i_" + date.toString() + ".png");
      try (FileOutputStream fos = new FileOutputStream(retVal)) {
        // The quality value of 100 has no effect for PNG, which is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
      }
    } catch (Exception e) {
      // Any exception yields null, which execute turns into an error.
      retVal = null;
      Log.e("Canvas2ImagePlugin", "An exception occured while saving image: " + e.toString());
    }

    return retVal;

  }

  /**
   * Invoke the system's media scanner to add your photo to the Media Provider's database,
   * making it available in the Android Gallery application and in other apps.
   *
   * @param imageFile
   */
  private void scanPhoto(File imageFile) {
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(imageFile);
    mediaScanIntent.setData(contentUri);
    cordova.getActivity().sendBroadcast(mediaScanIntent);
  }


  /**
   * 保存图片到系统相册
   *
   * @param context
   * @param filePath
   * @return
   */
  public static boolean insertMediaPic(Context context, String filePath) {
    // Returns false for a null or empty path before any file access.
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }

    File file = new File(filePath);

    if (isAdndroidQ()) {


      // On Q and above only an existing file is registered through insertImage, and any exception
      // returns false.
      if (!file.exists()) {
        return false;
      }

      try {
        //把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                file.getAbsolutePath(), file.getName(), null);

        return true;
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return false;
    } else {
      // 把文件插入到系统图库
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

      // The MIME type comes from how the path ends: png, webp, otherwise jpeg; for example a
      // downloaded photo.gif is labelled image/jpeg.
      if (filePath.endsWith("png")) {
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
      } else if (filePath.endsWith("webp")) {
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/webp");
      } else {
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
      }

      // DATE_TAKEN holds the current time in milliseconds.
      values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));


      context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      // 最后通知图库更新
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
      // Below Q this returns true without checking that the file exists or that the insert
      // succeeded.
      return true;
    }

  }


  /**
   * Chooses the insertImage path in insertMediaPic.
   */
  public static boolean isAdndroidQ() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }
}
