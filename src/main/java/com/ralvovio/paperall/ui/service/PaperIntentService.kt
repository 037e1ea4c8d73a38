/*
 * Receives the push SDK's callbacks. Only transmitted messages are acted on: their payload bytes
 * become a string and are queued as work for PushMessageService. Every other callback just logs or
 * does nothing.
 */
package com.ralvovio.paperall.ui.service

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.ralvovio.paperall.manager.PushMessageService

/**
 * @Description: 推送消息接收服务
 */
class PaperIntentService : GTIntentService() {


    override fun onReceiveServicePid(context: Context, pid: Int) {
    }

    /**
     * 接收服务在线状态
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {
    }

    /**
     * 接收cid
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        // The client id is only logged here and is not stored.
        Log.e("PaperIntentService", "onReceiveClientId -> clientid = $clientid")
    }

    /**  有消息过来才会调用那个方法，将透传数据转发给推送处理服务
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        Log.i("PaperIntentService", "taskId=" + msg.taskId)

        // A message without a payload ends here, and nothing is forwarded.
        val payload = msg.payload ?: return
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val result = String(payload)
        Log.i("PaperIntentService", "result=$result")
        // The action and package pin the intent to this app, so no other app can receive it. The
        // decoded text travels under the extra pushData.
        val intent = Intent("com.ralvovio.paperall.manager.push.service.action")
        intent.setPackage(packageName)
        intent.putExtra("pushData", result)
        // Android 8 and later refuse a service start from the background, so the push goes to the
        // service as queued work, which runs there as a job.
        JobIntentService.enqueueWork(context, PushMessageService::class.java, 1, intent)
    }


    /**
     * 接收通知到达的消息
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Log.i("PaperIntentService", "taskId=" + msg.taskId + ", content=" + msg.content)
    }


    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Log.i("PaperIntentService", "MessageClicked")
    }

    /**
     * Command results are ignored.
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {}

}
