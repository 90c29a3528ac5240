/*
 * Stand-in for the consent service, which is not served here and is not rebuilt: there is no
 * consent server, so every request fails.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
