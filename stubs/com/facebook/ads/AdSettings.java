// Stand-in for the Facebook Audience Network's AdSettings: keeps the data processing options the app sets.
package com.facebook.ads;

public class AdSettings {
    private static volatile String[] dataProcessingOptions = new String[0];

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options == null ? new String[0] : options.clone();
    }
}
