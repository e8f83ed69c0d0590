/*
 * Holds one process-wide API domain, empty until set, read and replaced through static accessors.
 */
package com.velrotro.gpms365.service;

public class HttpConfig {

    private static String mApiDomain = "";

    public static String getApiDomain() {
        return mApiDomain;
    }

    public static void setApiDomain(String apiDomain) {
        mApiDomain = apiDomain;
    }
}
