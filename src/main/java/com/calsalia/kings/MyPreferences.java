package com.calsalia.kings;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {

    private final SharedPreferences preferences;

    private MyPreferences(Context context) {
        preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public static MyPreferences getActiveInstance(Context context) {
        return new MyPreferences(context);
    }

    /** The room background the user chose: screen1..screen4, or "" for the layout's own. */
    public String getimgid() {
        return preferences.getString("imgid", "");
    }
}
