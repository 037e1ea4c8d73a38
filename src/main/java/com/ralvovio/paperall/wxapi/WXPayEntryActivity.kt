/*
 * Replaces the parent's response handling: only pay-type responses are broadcast within this app
 * with the raw WeChat error code, and login or share responses arriving here are ignored.
 */
package com.ralvovio.paperall.wxapi

import android.content.Intent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat returns pay results to this activity (handled as in WXEntryActivity); the result code
 * goes to PayActivity as the PAY_ACTION broadcast with PAY_CODE.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            sendBroadcast(Intent("PAY_ACTION").putExtra("PAY_CODE", resp.errCode).setPackage(packageName))
        }
    }
}
