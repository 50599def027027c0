// Stand-in for Facebook app events (no such service here): it counts activations.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    public static int activations;

    private AppEventsLogger() {}

    public static void activateApp(Context context) {
        activations++;
    }
}
