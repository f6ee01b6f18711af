/*
 * Clears static singleton fields by reflection, so that each Robolectric test gets objects built
 * on its own Application. appWithSettings then rebuilds AppSettings and records a library version,
 * as the service start does.
 */
package com.rentara.lib;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.rentara.lib.collect.CollectManager;
import com.rentara.lib.collect.ConfigManager;
import com.rentara.lib.collect.DbHelper;
import com.rentara.lib.collect.WifiCollector;
import com.rentara.lib.controller.LibController;
import com.rentara.lib.controller.TaskController;
import com.rentara.lib.util.AppSettings;
import com.rentara.lib.util.BroadcastHelper;
import com.rentara.lib.util.CheckinUtils;
import com.rentara.lib.util.ServiceHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Robolectric gives every test a new Application: drop the singletons that hold the last one. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Resets the singletons and sets AppSettings up as the service does. */
    public static Application appWithSettings() throws Exception {
        // Clearing must come first, or getInstance would return the AppSettings bound to the
        // previous test's Application.
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app);
        // The service test expects this same version string in KEY_LIB_VERSION.
        AppSettings.initSettings("2.1.2");
        return app;
    }

    public static void resetSingletons() throws Exception {
        Class<?>[] singletons = {AppSettings.class, BroadcastHelper.class, CheckinUtils.class, CollectManager.class,
                ConfigManager.class, DbHelper.class, ServiceHelper.class, TaskController.class, LibController.class};
        for (Class<?> c : singletons) {
            clear(c, "instance");
        }
        // WifiCollector names its singleton field INSTANCE, unlike the others.
        clear(WifiCollector.class, "INSTANCE");
        // Clearing LocalBroadcastManager's singleton too keeps receivers registered in an earlier
        // test from getting broadcasts in this one.
        clear(LocalBroadcastManager.class, "mInstance");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // The fields are private static, so access must be forced. A renamed field makes
        // getDeclaredField throw NoSuchFieldException, which fails the test at once.
        f.setAccessible(true);
        f.set(null, null);
    }
}
