/*
 * Sets up the application in each process it starts in: dependency injection, routing, push, crash
 * reporting and the notification channel always, and the X5, Fresco, Umeng and lifecycle-tracking
 * setup only in the main process. The main process is detected by comparing the package name with
 * the name read from /proc/<pid>/cmdline, which is cached in the companion after the first
 * successful read. Push messages go through dispatchMessage to the shared PushHandler, which
 * passes each PushData to the shared PushDispatcher. pushHandler is assigned in onCreate, so
 * messages sent earlier are dropped.
 */
package com.ralvovio.paperall

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDexApplication
import app.paper.core.di.ModuleRegistry
import app.init.AppInitializer
import app.paper.core.lifecycle.ActivityLifecycleTracker
import app.push.PushDispatcher
import app.router.api.core.setup.RouterInitializer
import com.ralvovio.paperall.model.PushData
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.properties.Delegates

class App: MultiDexApplication() {
    companion object {
       private var processName: String?=null
        @SuppressLint("StaticFieldLeak")
        val pushDispatcher=PushDispatcher()
        var pushHandler: PushHandler?=null
            private set
        private val TAG="PaperIntentService"
        /**
         * The no-argument Handler binds to the looper of the creating thread, which is the main
         * thread when onCreate creates it. msg.obj is cast to PushData, so a message carrying
         * anything else throws ClassCastException.
         */
        class PushHandler : Handler() {
            override fun handleMessage(msg: Message) {
                val data=msg.obj as PushData
                Log.i(TAG, "handleMessage,pushData=${data.data}")
                pushDispatcher.dispatch(data)
            }

        }
        /**
         * With the ?. call, a message sent while pushHandler is still null is discarded without an
         * error.
         */
        fun dispatchMessage(msg:Message){
            pushHandler?.sendMessage(msg)
        }
        var CONTEXT: Context by Delegates.notNull()

        /**
         * The main process name equals the package name, while a secondary process such as
         * "pkg:push" gives false.
         */
        fun isMainProcess(context: Context):Boolean{
            return context.packageName== readProcessName()
        }


        fun readProcessName():String?{
            // Null or empty triggers a read. Setting "" first means a failed read returns "", and
            // the next call tries again.
            if ( TextUtils.isEmpty(processName)){
                processName=""
                var reader: BufferedReader?=null
               try {
                   reader= BufferedReader(
                       InputStreamReader(
                           FileInputStream(
                               "/proc/" + Process.myPid() + "/cmdline"
                           ), "iso-8859-1"
                       )
                   )
                   var c:Int
                   val processNameBuilder=StringBuilder()
                   c= reader.read()
                   // cmdline ends its name with a NUL byte, so the loop stops at 0 or at -1 (end
                   // of stream). ISO-8859-1 maps each byte to one char.
                   while (c>0){
                       processNameBuilder.append(c.toChar())
                       c=reader.read()
                   }
                   processNameBuilder.trimToSize()
                   processName=processNameBuilder.toString()
               }catch (e:Exception){
                   Log.e("TAG", "read process name error",e)
               }finally {
                   try {
                       reader?.close()
                   }catch (e:IOException){
                       Log.e("TAG", "close stream error",e)
                   }
               }
            }
            return processName
        }

    }
    override fun onCreate() {
        super.onCreate()
        CONTEXT=applicationContext
        var channel="test"
        startKoin {
            androidContext(this@App)
            modules(ModuleRegistry.appModules)
        }
        RouterInitializer.init(this)
        AppInitializer.initPush(this)
        if(isMainProcess(this)) {
            AppInitializer.initX5Sdk(this)
            AppInitializer.initFresco(this)
            try {
                // If the lookup throws, for example because metaData is null, channel keeps
                // "test".
                channel = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                    .metaData.getString("MTA_CHANNEL", "test")
            } catch (e: Exception) {
                Log.e("App", e.message, e)
            }
            Log.e("App", "chanel:$channel")
            UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                null
            )
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }
        // Crash reporting starts in every process, not just the main one.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        // 创建Handler
        if(pushHandler==null) {
            pushHandler= PushHandler()
        }
        pushDispatcher.register(this)
        //8.0以上通道处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name= com.ralvovio.paperall.common.getString(R.string.notification_channel_name)
            val description=com.ralvovio.paperall.common.getString(R.string.notification_channel_description)
            // This local channel shadows the String channel above. Creating a channel whose id
            // already exists updates its name and description but keeps the existing importance.
            val channel = NotificationChannel("10000", name,
	                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = description
            val notificationManager=getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android does not call onTerminate on production devices, so the registration made in
        // onCreate normally lasts as long as the process.
        pushDispatcher.unregister(this)
    }
}
