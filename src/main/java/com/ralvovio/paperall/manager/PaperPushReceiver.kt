/*
 * Receives a broadcast and routes to the string in its EXTRA_INTENT_PUSH_LINK extra; a missing
 * extra passes null to RouteHelper.navigate.
 */
package com.ralvovio.paperall.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.router.RouteHelper

/**
 * Tap on a type-1 push notification (NotificationHelper): opens the pushed link.
 */
class PaperPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        RouteHelper.navigate(intent.getStringExtra("EXTRA_INTENT_PUSH_LINK"))
    }
}
