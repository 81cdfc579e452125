package com.calsalia.kings.SimpleClasses;

import android.content.SharedPreferences;

public class Variables {

    /** The signed-in user's settings; "u_id" is the user's id. Set by KingsApplication. */
    public static SharedPreferences sharedPreferences;
}
