/*
 * Boots the app under Robolectric, checks what start-up registered, then builds the splash from
 * the real launch intent, advances the main looper one second and brings up the activity the
 * splash started.
 */
package com.ralvovio.paperall.start

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.TestBackend
import com.ralvovio.paperall.service.login.ILoginService
import com.ralvovio.paperall.ui.home.HomeActivity
import com.ralvovio.paperall.ui.splash.SplashActivity
import com.facebook.imagepipeline.core.ImagePipelineFactory
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start: App.onCreate, then the launcher (splash) hands over to the home screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndTheSplashOpensHome() {
        TestBackend.start()
        val app = RuntimeEnvironment.getApplication()
        // Start-up state: a Koin context, an ARouter-routable login service, an initialised Fresco
        // pipeline and notification channel 10000.
        assertNotNull(GlobalContext.getOrNull())
        assertNotNull(ARouter.getInstance().navigation(ILoginService::class.java))
        assertTrue(ImagePipelineFactory.hasBeenInitialized())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(notifications.getNotificationChannel("10000"))

        // Launcher activity from the manifest; !! fails the test at once if none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component?.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertFalse(splash.isFinishing)
        // Runs what the splash posted with a delay of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(splash.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        // Built from the intent the splash sent, so a crash while home starts fails the test.
        Robolectric.buildActivity(HomeActivity::class.java, next).setup()
    }
}
