/*
 * Single entry point for ARouter setup; init has to run with the Application before any route is
 * navigated.
 */
package app.router.api.core.setup

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Starts ARouter: loads the route tables, the providers and the interceptors (LoginInterceptor).
 */
object RouterInitializer {
    fun init(application: Application) {
        ARouter.init(application)
    }
}
