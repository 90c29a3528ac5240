/*
 * Stand-in for the consent service, which is not served here and is not rebuilt: there is no
 * consent server, so every request fails.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    /**
     * Test devices matter only to a consent server.
     */
    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server is reachable");
    }

    /**
     * Without a server the request location can't be determined.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
