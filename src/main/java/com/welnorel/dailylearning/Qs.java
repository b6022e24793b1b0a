/*
 * Sets the application context on the Firebase client once at app startup, which Android runs
 * before any activity is created.
 */
package com.welnorel.dailylearning;

import android.app.Application;

import com.firebase.client.Firebase;

public class Qs extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);
    }
}
