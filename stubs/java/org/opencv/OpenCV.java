package org.opencv;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OpenCV native library loader: there is no native library to load here.
 */
public class OpenCV {

    public static void initAsync(Context context) {
        Log.d("OpenCV", "initAsync: no native OpenCV in this build");
    }
}
