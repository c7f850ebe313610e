// Stand-in for AppLovin's AppLovinSdkConfiguration: whether the consent dialog applies to this user.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}
