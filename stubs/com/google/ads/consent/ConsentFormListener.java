// Stand-in for the ad consent service's form listener (the consent service is not rebuilt).
// c() is called when the form has loaded, d() when it is shown.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void c() {
    }

    public void d() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
