// Replacement for the litesuits log helper under its obfuscated name: b(tag, msg) is a debug log.
package com.litesuits.a.a;

import android.util.Log;

public class a_2 {

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
