// Stand-in for Google Mobile Ads (play-services-ads) com.google.android.gms.ads.VideoOptions, which is not served here.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        /**
         * The flag is dropped here. The real builder keeps it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
