/*
 * Keeps the Context it is given; DeviceUtils_Factory builds one for each get call made by Dagger.
 */
package net.syvodor.snap.util.device;

import android.content.Context;

/**
 * Device facts for the composers, read through the application Context.
 */
public class DeviceUtils {

    private final Context context;

    public DeviceUtils(Context context) {
        this.context = context;
    }
}
