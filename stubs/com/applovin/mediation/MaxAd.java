// Stand-in for AppLovin MAX's MaxAd: one loaded ad (the app reads nothing from it).
package com.applovin.mediation;

public final class MaxAd {
}
