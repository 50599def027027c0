// Stand-in for the OneSignal push SDK (no push service here): it records that init ran.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static boolean initialized;

    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * Both options are dropped; only init has an effect.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            initialized = true;
        }
    }
}
