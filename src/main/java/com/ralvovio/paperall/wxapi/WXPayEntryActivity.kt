package com.ralvovio.paperall.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.service.ServiceLocator
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat returns pay results to this activity; the result code goes to PayActivity as the
 * PAY_ACTION broadcast with PAY_CODE.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceLocator.getTencentService().getWxApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        ServiceLocator.getTencentService().getWxApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            sendBroadcast(Intent("PAY_ACTION").putExtra("PAY_CODE", resp.errCode).setPackage(packageName))
        }
    }
}
