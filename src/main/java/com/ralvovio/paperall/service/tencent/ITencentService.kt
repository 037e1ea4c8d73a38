/*
 * ARouter provider exposing the QQ UI listener and the WeChat API handle, either of which may be
 * null.
 */
package com.ralvovio.paperall.service.tencent

import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.IUiListener

interface ITencentService : IProvider {
    fun getQqListener(): IUiListener?
    fun getWxApi(): IWXAPI?
}
