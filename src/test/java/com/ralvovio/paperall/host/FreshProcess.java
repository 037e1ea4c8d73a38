package com.ralvovio.paperall.host;

import org.koin.core.context.GlobalContextKt;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host setup: on a device each App.onCreate runs in a new process. Robolectric keeps the app's
 * static state from test to test, so before each test's App is created this ends the Koin
 * application the last one started.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        GlobalContextKt.stopKoin();
    }
}
