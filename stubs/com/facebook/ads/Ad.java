// Stand-in for the ad service's Ad type (not served): an ad the listener callbacks name.
package com.facebook.ads;

public interface Ad {
}
