// Stand-in for AppLovin MAX's MaxReward: the reward a played rewarded ad gives (the app reads nothing from it).
package com.applovin.mediation;

public final class MaxReward {
}
