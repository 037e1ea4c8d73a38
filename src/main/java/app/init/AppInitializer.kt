/*
 * Holds app-wide startup helpers. initX5Sdk, initPush and initFresco each pass the given context
 * to a third-party SDK's global setup. isActivityAlive and isNetworkConnected are stateless checks
 * that return false on null or unresolvable input. The only shared state is
 * draweeControllerBuilderSupplier, which initFresco writes and any caller can read afterwards.
 */
package app.init

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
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

object AppInitializer {
    /**
     * Stays null until initFresco runs, and only this object can assign it.
     */
    var draweeControllerBuilderSupplier: PipelineDraweeControllerBuilderSupplier? = null
        private set

    /**
     * 初始化X5内核配置
     */
    fun initX5Sdk(context: Context?) {
        // Rejects null and any non-Application context, such as an Activity, with
        // UnsupportedOperationException before the SDK is touched.
        if (context !is Application) {
            throw UnsupportedOperationException("context must be application...")
        }

        QbSdk.initX5Environment(context, X5PreInitCallback())
    }

    /**
     * 初始化推送
     */
    fun initPush(context: Context) {
        // Registers PaperPushService first, then PaperIntentService as the receiver of push
        // intents, both on the shared PushManager instance.
        PushManager.getInstance().initialize(context, PaperPushService::class.java)
        PushManager.getInstance().registerPushIntentService(context, PaperIntentService::class.java)
    }

    /**
     * 创建全局配置与组件实例
     */
    fun initFresco(context: Context?) {
        val imagePipelineConfig = ImagePipelineConfig.newBuilder(context).build()
        // The factory is set up before the supplier is built, because the supplier's constructor
        // reads the pipeline from ImagePipelineFactory.
        ImagePipelineFactory.initialize(imagePipelineConfig)
        // Assigned before SimpleDraweeView is initialized, so both hold the same instance.
        draweeControllerBuilderSupplier = PipelineDraweeControllerBuilderSupplier(context)
        SimpleDraweeView.initialize(draweeControllerBuilderSupplier)
    }

    /**
     * 判断Activity状态，是否正常展示或已经销毁
     */
    fun isActivityAlive(context: Context?): Boolean {
        var context = context
        var activity: Activity? = null
        // Unwraps nested ContextWrappers until it finds an Activity. A theme wrapper around an
        // Activity yields that Activity, while an Application ends the loop with activity still
        // null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                activity = context
                break
            }
            context = context.baseContext
        }
        if (activity != null && !activity.isFinishing) {
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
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
        if (context != null) {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
            // A null manager and a missing active network both end at false.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected
            }
        }

        return false
    }
}
