package com.ralvovio.paperall.manager

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Message
import app.api.ApiClient
import com.ralvovio.paperall.App
import com.ralvovio.paperall.model.PushData

/**
 * Takes the transparent push that PaperIntentService forwards (action
 * com.ralvovio.paperall.manager.push.service.action, JSON extra "pushData") and hands it as a
 * PushData to App's push handler on the main thread.
 */
class PushMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val json = intent?.getStringExtra("pushData")
        val pushData = json?.let { ApiClient.moshi.adapter(PushData::class.java).fromJson(it) }
        if (pushData != null) {
            App.dispatchMessage(Message.obtain().apply { obj = pushData })
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
