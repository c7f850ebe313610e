// Stand-in for the Facebook Audience Network's AdSettings: takes the data processing options (no ads are served here).
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
