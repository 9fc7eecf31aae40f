// Stand-in for the ads service's adapter class, which only names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
