package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request. It carries nothing, since the stand-in AdView loads no ad.
 */
public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
