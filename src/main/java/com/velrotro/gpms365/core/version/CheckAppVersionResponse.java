/*
 * Holds the parsed reply of an app-version lookup: a status code plus per-OS entries. Only the
 * first entry with type 1 is read, both for the download URL and for the update decision.
 */
package com.velrotro.gpms365.core.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckAppVersionResponse implements Serializable {

    @SerializedName("code")
    private String code;


    @SerializedName("data")
    private ArrayList<DeviceVersion> data;


    public String getStatus() {
        // Maps "common.success" to "0000", the value callers compare against; any other code
        // passes through unchanged.
        return code.equals("common.success") ? "0000" : code;
    }

    public String getApkUrl() {
            if (data != null && data.size() > 0) {
                for (DeviceVersion deviceVersion : data) {
                    if (deviceVersion.type == 1) {
                        return deviceVersion.apkUrl;
                    }
                }
            }
        return null;
    }

    public boolean isNeedUpdate(){
        if (data != null && data.size() > 0) {
            for (DeviceVersion deviceVersion : data) {
                if (deviceVersion.type == 1) {
                    // Any version string other than this build's own, older or newer, counts as
                    // needing an update; with no type-1 entry, no update is reported.
                    return !deviceVersion.version.equals("1.8.3439");
                }
            }
        }
        return false;
    }


    public static class DeviceVersion {
        @SerializedName("mobileOsType")
        public int type;
        @SerializedName("version")
        public String version;
        @SerializedName("downloadUrl")
        public String apkUrl;
    }
}
