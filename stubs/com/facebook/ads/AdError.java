// Stand-in for the ad service's error (not served): what a failed load reports.
package com.facebook.ads;

public class AdError {
}
