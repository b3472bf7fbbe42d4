package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size, with only the size that MainActivity asks for.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
