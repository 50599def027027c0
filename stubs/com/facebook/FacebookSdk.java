// Stand-in for the Facebook SDK (no such service here): it records that it was initialized.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static boolean initialized;

    private FacebookSdk() {}

    /**
     * Only sets the flag; the real call configures the SDK.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
