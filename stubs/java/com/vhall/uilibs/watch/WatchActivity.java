package com.vhall.uilibs.watch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vhall.business.VhallSDK;

/**
 * Stand-in for the Vhall UI library's watch screen: shows the live session the SDK stand-in keeps.
 */
public class WatchActivity extends Activity {
    private TextView session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new TextView(this);
        setContentView(session);
    }

    @Override
    protected void onResume() {
        super.onResume();
        session.setText("watch: " + VhallSDK.getSession());
    }
}
