/*
 * Receives WeChat SDK callbacks: each incoming intent goes to the WeChat API with this activity as
 * handler, and the activity then closes at once without showing anything. Login responses go to
 * the login service; share responses become an in-app broadcast whose action encodes success,
 * cancel or error.
 */
package com.ralvovio.paperall.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.service.ServiceLocator
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat returns login and share results to this activity: a login result goes on to
 * ILoginService.handleWxResponse, a share result to the ACTION_WX_SHARE_RESULT_* broadcast the
 * WeChat share handlers listen for.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no WeChat API from the service the intent is dropped, but the activity still
        // finishes.
        ServiceLocator.getTencentService().getWxApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent)
        ServiceLocator.getTencentService().getWxApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        when (resp) {
            is SendAuth.Resp -> ServiceLocator.getLoginService().handleWxResponse(resp)
            is SendMessageToWX.Resp -> {
                // Every code other than success and user cancel maps to the error action.
                val action = when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> "ACTION_WX_SHARE_RESULT_SUCCESS"
                    BaseResp.ErrCode.ERR_USER_CANCEL -> "ACTION_WX_SHARE_RESULT_CANCEL"
                    else -> "ACTION_WX_SHARE_RESULT_ERROR"
                }
                sendBroadcast(Intent(action).setPackage(packageName))
            }
        }
    }
}
