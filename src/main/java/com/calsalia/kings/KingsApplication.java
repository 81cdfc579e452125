/*
 * Stores the private "pref_name" preferences in Variables.sharedPreferences at process start,
 * before any activity reads them.
 */
package com.calsalia.kings;

import android.app.Application;

import com.calsalia.kings.SimpleClasses.Variables;

public class KingsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Variables.sharedPreferences = getSharedPreferences("pref_name", MODE_PRIVATE);
    }
}
