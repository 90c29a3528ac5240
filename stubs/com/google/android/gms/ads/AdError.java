/*
 * Stand-in for the ad service, which is not served here and is not rebuilt: there is no ad
 * server, so nothing ever loads.
 */
package com.google.android.gms.ads;

public class AdError {
}
