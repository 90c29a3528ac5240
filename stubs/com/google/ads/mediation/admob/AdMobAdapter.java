/*
 * Stand-in for the ad service, which is not served here and is not rebuilt: there is no ad
 * server, so nothing ever loads.
 */
package com.google.ads.mediation.admob;

/**
 * Only names the adapter whose network extras a request carries.
 */
public class AdMobAdapter {
}
