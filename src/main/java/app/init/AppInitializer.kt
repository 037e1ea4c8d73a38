package app.init

import a.f.f.b.a.c
import a.f.f.i.e_2
import a.f.h.e.h_2
import a.f.h.e.j_2
import a.k.a.o
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.os.Build
import com.ralvovio.paperall.ui.service.PaperIntentService
import com.ralvovio.paperall.ui.service.PaperPushService
import com.igexin.sdk.PushManager
import com.tencent.smtt.sdk.QbSdk
import j.a.c.b
import j.a.c.h.d_2

object AppInitializer {
    var sdkComponent: c? = null
        private set

    /**
     * 启动Koin应用，重复启动时抛出异常
     */
    fun startKoin(appDeclaration: b.() -> Unit): b {
        val koinApplication = b.c.a()
        // A second start throws before the stored application is replaced.
        if (j.a.c.f.a_2.a != null) {
            throw d_2("A Koin Application has already been started")
        }
        j.a.c.f.a_2.a = koinApplication
        // Runs only after the instance is stored.
        appDeclaration(koinApplication)
        if (b.b_3.a(j.a.c.j.b.DEBUG)) {
            val duration = a.k.a.b.b(j.a.c.c(koinApplication))
            // Only this branch measures and reports the duration in ms.
            b.b_3.a("instances started in $duration ms")
        } else {
            koinApplication.a.a()
        }
        return koinApplication
    }

    /**
     * 初始化X5内核配置
     */
    fun initX5Sdk(context: Context?) {
        // Any other context throws, including null.
        if (context !is Application) {
            throw UnsupportedOperationException("context must be application...")
        }

        QbSdk.initX5Environment(context, o())
    }

    /**
     * 初始化推送
     */
    fun initPush(context: Context) {
        PushManager.getInstance().initialize(context, PaperPushService::class.java)
        PushManager.getInstance().registerPushIntentService(context, PaperIntentService::class.java)
    }

    /**
     * 创建全局配置与组件实例
     */
    fun initNetwork(context: Context?) {
        val sDKConfig = h_2(h_2.a_2(context, null), null)
        j_2.r = j_2(sDKConfig)
        // Assigned before e_2.f is set, so both hold the same instance.
        sdkComponent = c(context)
        e_2.f = sdkComponent
    }

    /**
     * 判断Activity状态，是否正常展示或已经销毁
     */
    fun isActivityAlive(context: Context?): Boolean {
        var context = context
        var activity: Activity? = null
        // Unwraps ContextWrapper layers until an Activity is found. Null or non-wrapper contexts
        // end the loop and return false.
        while (context is ContextWrapper) {
            if (context is Activity) {
                activity = context
                break
            }
            context = context.baseContext
        }
        if (activity != null && !activity.isFinishing) {
            // isDestroyed only exists from API 17. Below that, any activity that is not finishing
            // counts as alive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed
            }
            return true
        }
        return false
    }

    /**
     * 判断当前网络状态
     */
    fun isNetworkConnected(context: Context?): Boolean {
        // False for a null context, a missing service or no active network.
        if (context != null) {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected
            }
        }

        return false
    }
}
