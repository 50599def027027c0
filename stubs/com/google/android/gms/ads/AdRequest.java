// Stand-in for Google Mobile Ads (no ad network here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load in this stand-in reports: no ad to fill the slot. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * The device ID is dropped; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
