package com.garrelin.jabenza.garrelin;

import android.app.Application;

import com.parse.Parse;

/**
 * Sets Parse up once per process, before any screen opens, for the two online screens that share
 * one Garrelin object. The server address is the servidor_parse setting.
 */
public class Aplicacio extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Parse keeps this in statics; the tests clear it after each test because Robolectric
        // makes a new Aplicacio every time.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.servidor_parse))
                .enableLocalDataStore()
                .build());
    }
}
