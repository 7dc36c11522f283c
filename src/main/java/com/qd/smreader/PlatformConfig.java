package com.qd.smreader;

/**
 * Sign-in platforms the app can use.
 */
public class PlatformConfig {

    /**
     * The app's registration at one platform.
     */
    public static class BaseSharePlatform {
        /**
         * All fields start null, and nothing here fills them.
         */
        public String appKey;
        public String redirectUrl;
        public String scope;
        public String appId;
    }
}
