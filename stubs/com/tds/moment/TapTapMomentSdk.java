// Stand-in for the moment module, which can't be had here: it keeps its client id and what was opened last.
package com.tds.moment;

import android.app.Activity;

public class TapTapMomentSdk {
    public static String clientId;
    public static String openedBy;
    public static String openedId;
    public static Config openedConfig;

    public static void initSdk(Activity activity, String clientId) {
        TapTapMomentSdk.clientId = clientId;
    }

    static void openUserMomentById(Config config, String id) {
        open("openUserMomentById", config, id);
    }

    public static void openUserMoment(Config config, String id) {
        open("openUserMoment", config, id);
    }

    private static void open(String by, Config config, String id) {
        openedBy = by;
        openedId = id;
        openedConfig = config;
    }

    public static class Config {
        public int orientation;

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
