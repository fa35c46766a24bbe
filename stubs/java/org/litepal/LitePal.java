package org.litepal;

import android.content.Context;

/**
 * Stand-in for the LitePal ORM: the app only calls initialize, which keeps the context.
 */
public class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
