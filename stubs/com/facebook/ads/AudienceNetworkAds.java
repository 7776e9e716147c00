// Stand-in for the ad service's start-up call (not served): there is no ad network, so it does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
