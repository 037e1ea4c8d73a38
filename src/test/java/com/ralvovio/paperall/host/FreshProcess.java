/*
 * Resets static state of Koin, ARouter and JobIntentService by reflection before each test's
 * application is set up, since Robolectric calls onSetupApplicationState once for every test.
 */
package com.ralvovio.paperall.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.koin.core.context.GlobalContextKt;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowProcess;

/**
 * Host setup: on a device each App.onCreate runs in a new process. Robolectric keeps the libraries'
 * static state from test to test, so before each test's App is created this ends the Koin
 * application the last one started, lets ARouter initialise again with the new App and drops the
 * JobIntentService queues bound to the last App's JobScheduler. The app's process is this JVM
 * (named after the package by app/host/bin/java), so Process.myPid() is its pid.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Ends the previous test's Koin application so the new App can start Koin again.
        GlobalContextKt.stopKoin();
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        try {
            reset("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
            reset("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
            reset("com.alibaba.android.arouter.launcher._ARouter", "mContext", null);
            // Warehouse.clear drops the route tables loaded for the previous App, so they are
            // loaded again for the new one.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            Field enqueuers = Class.forName("androidx.core.app.JobIntentService").getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing class, field or method fails setup at once instead of leaving stale state
            // behind.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a static field, hence the null target, even when that field is private.
     */
    private static void reset(String className, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
