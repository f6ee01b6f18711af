/*
 * Stand-in for Google Play services' AdvertisingIdClient, whose ad service can't run here.
 * It reads the ad id from the secure setting "advertising_id" and throws IOException where none
 * is set. Only the members that the library calls are here.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        if (id == null || id.isEmpty()) {
            throw new IOException("no advertising id set");
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
