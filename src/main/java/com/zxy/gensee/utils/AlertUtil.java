/*
 * Helpers for building a dialog with optional buttons and for showing a short toast.
 */
package com.zxy.gensee.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zxy.gensee.R;

public class AlertUtil {
    /**
     * Each button appears only when its listener is non-null, and with both null the dialog shows
     * just the message. The dialog is created but not shown, so callers must call show().
     */
    public static AlertDialog showDialog(Context cxt, String msg, DialogInterface.OnClickListener okL, DialogInterface.OnClickListener cancelL) {

        AlertDialog.Builder builder = new AlertDialog.Builder(cxt).setMessage(msg);

        if (okL != null) {
            builder.setPositiveButton(cxt.getString(R.string.gensee_sure), okL);
        }

        if (cancelL != null) {
            builder.setNegativeButton(cxt.getString(R.string.gensee_exit), cancelL);
        }

        return builder.create();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
