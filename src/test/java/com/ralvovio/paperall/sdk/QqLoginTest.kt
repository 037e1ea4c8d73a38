/*
 * Checks QQ sign-in from LoginActivity when QQ cannot answer. A package with QQ's name is
 * installed so that the QQ entry is shown, and the click then runs the QQ SDK flow. Idling the
 * main looper lets that flow fail, after which the failure toast is shown, the screen stays open
 * and no user is logged in.
 */
package com.ralvovio.paperall.sdk

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import app.service.ServiceLocator
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** QQ sign-in through the QQ SDK stand-in: QQ cannot answer here, so it ends in LoginActivity's failure handling. */
@RunWith(RobolectricTestRunner::class)
class QqLoginTest {

    @Test
    fun qqLoginEndsInTheLoginFailureToast() {
        val app = RuntimeEnvironment.getApplication()
        // Installing a package under QQ's package name is what lets the login screen show the QQ
        // entry.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val qq = login.findViewById<View>(R.id.layout_qq_login)
        assertEquals(View.VISIBLE, qq.visibility)

        qq.performClick()
        // The failure is delivered on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        // The failed sign-in leaves the login service without a logged-in user.
        assertFalse(ServiceLocator.getLoginService().isLoggedIn())
    }
}
