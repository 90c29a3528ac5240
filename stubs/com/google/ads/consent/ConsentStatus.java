/*
 * Stand-in for the consent service, which is not served here and is not rebuilt: there is no
 * consent server, so every request fails.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
