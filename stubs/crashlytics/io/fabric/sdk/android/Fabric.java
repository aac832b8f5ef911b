// Stand-in for Fabric's SDK entry point, which no registry serves. It lets MyApp start; it keeps
// nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
