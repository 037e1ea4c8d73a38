/*
 * Login contract served through ARouter. Callers check availability, start a login by an integer
 * type from an Activity, and pass auth and WeChat responses back in. It also stores the resulting
 * UserLoginInfo and exposes auth, login and logout outcomes as LiveData streams of LoginEvent.
 */
package com.ralvovio.paperall.service.login

import app.model.draft.LoginEvent

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.template.IProvider
import com.ralvovio.paperall.model.UserLoginInfo
import com.tencent.mm.opensdk.modelbase.BaseResp

interface ILoginService : IProvider {
    fun canLogin(context: Context): Boolean
    fun login(type: Int, activity: Activity)
    fun isWXAppInstalled(): Boolean
    fun handleAuthResult(resp: Any?)
    fun handleWxResponse(response: BaseResp)
    fun logout()
    fun saveLoginInfo(userLoginInfo: UserLoginInfo)
    fun isLoggedIn(): Boolean

    fun observeAuthResult(): LiveData<LoginEvent>
    fun observeLogout(): LiveData<LoginEvent>
    fun observeLoginResult(): LiveData<LoginEvent>
}
