package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the camera scanner screen (a device): it waits for the camera to decode a code,
 * which here the host hands in through decoded(text); the text goes back as the "result" extra.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("scanning");
        setContentView(view);
    }

    public void decoded(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
