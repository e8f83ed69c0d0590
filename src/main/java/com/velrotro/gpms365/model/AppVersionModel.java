/*
 * Asks the server whether this build is current and reports the outcome through a Callback. While
 * the API domain is unset, it retries after five seconds, with one pending timer kept in a shared
 * static Disposable. Once a domain exists and the callback agrees, the request runs on an RxJava
 * io thread, so callbacks fire off the caller's thread.
 */
package com.velrotro.gpms365.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.velrotro.gpms365.core.version.CheckAppVersionResponse;
import com.velrotro.gpms365.service.HttpConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class AppVersionModel {

    private static String TAG = "AppVersionModel";

    private static Disposable mCheckoutAppVersionDisposable;

    public static void checkoutAppVersion(@NonNull Callback callback) {
        if (HttpConfig.getApiDomain().isEmpty()) {
            // A pending timer means a retry is already queued, so calls made meanwhile are dropped
            // along with their callbacks.
            if (mCheckoutAppVersionDisposable == null) {
                mCheckoutAppVersionDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                            checkoutAppVersion(callback);
                            mCheckoutAppVersionDisposable = null;
                    }
                });
            }
            return;
        }
        // Returning false here ends the call without firing any callback.
        if (callback.callNewVersionCheck()) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(HttpConfig.getApiDomain() + "/app/version").openConnection();
                        if (connection.getResponseCode() == 503) {
                            callback.onWebMaintenance();
                            return;
                        }
                        CheckAppVersionResponse response = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), CheckAppVersionResponse.class);
                        // Status is checked first, so an error reply never triggers an upgrade
                        // even if it carries version data.
                        if (!response.getStatus().equals("0000")) {
                            callback.onError(response.getStatus());
                        } else if (response.isNeedUpdate()) {
                            callback.onUpgrade(response.getApkUrl());
                        } else {
                            callback.onSuccess(getAppVersion());
                        }
                    } catch (Exception e) {
                        // Connection, parsing and callback exceptions all end here, and the
                        // message passed on may be null.
                        callback.onError(e.getMessage());
                    }
                }
            });
        }
    }

        /**
         * Must match the literal in CheckAppVersionResponse.isNeedUpdate, or every check reports
         * an upgrade.
         */
        public static String getAppVersion () {
        return "1.8.3439";
    }

    public interface Callback {
        boolean callNewVersionCheck();

        void onWebMaintenance();

        void onSuccess(String version);

        /**
         * Receives the download URL from the response, not a version.
         */
        void onUpgrade(String version);

        void onError(String message);
    }
}
