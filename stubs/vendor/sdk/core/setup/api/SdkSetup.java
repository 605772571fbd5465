// Stand-in for the analytics/push SDK's setup entry point: configure and register do nothing.
package vendor.sdk.core.setup.api;

import android.content.Context;

public class SdkSetup {

    public static void configure(Context context, String key, boolean debug) {
    }

    public static void register(Context context, String key) {
    }
}
