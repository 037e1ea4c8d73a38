/*
 * Decodes a JSON push payload from an intent into PushData with the shared Moshi instance, then
 * posts it as a Message object to App's dispatcher.
 */
package com.ralvovio.paperall.manager

import android.content.Intent
import android.os.Message
import androidx.core.app.JobIntentService
import app.api.ApiClient
import com.ralvovio.paperall.App
import com.ralvovio.paperall.model.PushData

/**
 * Takes the transparent push that PaperIntentService enqueues (JSON extra "pushData") and hands it
 * as a PushData to App's push handler on the main thread.
 */
class PushMessageService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val json = intent.getStringExtra("pushData")
        // A missing extra or JSON that decodes to null skips dispatch; malformed JSON makes
        // fromJson throw.
        val pushData = json?.let { ApiClient.moshi.adapter(PushData::class.java).fromJson(it) }
        if (pushData != null) {
            App.dispatchMessage(Message.obtain().apply { obj = pushData })
        }
    }
}
