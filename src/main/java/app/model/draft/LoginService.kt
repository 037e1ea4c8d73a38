/*
 * Implements the login service behind ARouter's "/service/loginservice" route. init builds the
 * WeChat and QQ SDK clients, login starts one of the two flows, and the SDK results come back
 * through handleAuthResult or handleWxResponse. Login info is kept in two preference-backed fields
 * that isLoggedIn, saveLoginInfo and logout read or write. Outcomes are published on three
 * LiveData streams, each exposed by one observe method, so callers observe results rather than
 * receive return values. init must run before any method that touches iwxapi or tencent.
 */
package app.model.draft

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import app.arch.livedata.DeviceParams
import app.arch.livedata.PreferenceDelegate
import app.arch.livedata.VersionSyncLiveData
import app.web.cookie.CookieSyncHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.App
import com.ralvovio.paperall.model.UserLoginInfo
import com.ralvovio.paperall.service.login.ILoginService
import com.ralvovio.paperall.service.tencent.ITencentService
import com.igexin.sdk.PushManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

@Route(path = "/service/loginservice", name = "登录服务")
class LoginService : ILoginService {
    /**
     * Persisted through PreferenceDelegate under "user_ppu", and an empty string means logged out.
     */
    private var mUserPPu by PreferenceDelegate("user_ppu", "")
    private var mUserId by PreferenceDelegate("user_id", 0L)
    /**
     * Emitted by logout and exposed through observeLogout.
     */
    private val loginState = VersionSyncLiveData<LoginEvent>()
    /**
     * Exposed through observeLoginResult. It is fed by saveLoginInfo and by login when WeChat is
     * missing.
     */
    private val bindState = VersionSyncLiveData<LoginEvent>()
    private val authResult = VersionSyncLiveData<LoginEvent>()

    /**
     * Both clients are lateinit, so reading either one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iwxapi: IWXAPI
    private lateinit var tencent: Tencent
    /**
     * Null until login() is called. handleAuthResult and handleWxResponse copy it into count.
     */
    private var loginType : Int ? = null

    private var qqListener: IUiListener? = null

    override fun init(context: Context?) {
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        iwxapi.registerApp("YOUR_WX_APP_ID")

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }

    /**
     * Type 1 starts WeChat auth and type 2 starts QQ login. Any other value only records
     * loginType.
     */
    override fun login(type: Int, activity: Activity) {
        loginType = type
        when (type) {
            1 -> {
                // Without the WeChat app no request is sent, and a disabled event goes to
                // bindState, the same stream saveLoginInfo uses.
                if (!iwxapi.isWXAppInstalled) {
                    val loginDraft = LoginEvent()
                    loginDraft.enabled = false
                    bindState.value = loginDraft
                } else {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "xsb_wechat_login"
                    iwxapi.sendReq(req)
                }
            }
            2 -> {
                // The listener is looked up again on every QQ login and kept in qqListener.
                qqListener = ARouter.getInstance().navigation(ITencentService::class.java).getQqListener()

                // When the session is still valid nothing is emitted, only a log line.
                if (!tencent.isSessionValid) {
                    tencent.login(activity, "get_user_info", qqListener)
                } else {
                    Log.e("LoginService", "已登录QQ")
                }
            }
        }
    }

    override fun logout() {
        // Clearing ppu alone is enough to make isLoggedIn false, and the id is reset to its
        // default as well.
        mUserPPu = ""
        mUserId = 0L
        loginState.value = LoginEvent()
    }

    override fun observeAuthResult(): LiveData<LoginEvent> {
        return authResult
    }

    override fun canLogin(context: Context): Boolean {
        // Checks only for QQ. WeChat availability is checked by isWXAppInstalled.
        return tencent.isQQInstalled(context)
    }

    override fun saveLoginInfo(userLoginInfo: UserLoginInfo) {
        val bindResult = LoginEvent()

        // A null or empty ppu leaves the stored values untouched and reports enabled = false.
        if (TextUtils.isEmpty(userLoginInfo.ppu)) {
            bindResult.enabled = false
        } else {
            mUserPPu = userLoginInfo.ppu?:""
            // A missing user or id stores 0L.
            mUserId = userLoginInfo.user?.id ?: 0L
            DeviceParams.clearParams()
            CookieSyncHelper.INSTANCE.syncCookies()

            // The alias is the id as text, so 42 becomes "42".
            PushManager.getInstance().bindAlias(App.CONTEXT, mUserId.toString())
            bindResult.enabled = true
        }

        bindState.value = bindResult
    }

    override fun observeLogout(): LiveData<LoginEvent> {
        return loginState
    }

    override fun observeLoginResult(): LiveData<LoginEvent> {
        return bindState
    }

    override fun isLoggedIn(): Boolean {
        return "" != mUserPPu
    }

    override fun isWXAppInstalled(): Boolean {
        return iwxapi.isWXAppInstalled
    }

    override fun handleAuthResult(result: Any?) {
        val resultReport = LoginEvent()
        // A null result gives a null title and enabled = false.
        resultReport.title = result?.toString()
        resultReport.count = loginType
        resultReport.enabled = result != null
        // Uses setValue, so callers must be on the main thread. handleWxResponse uses postValue and
        // can be called from any thread.
        authResult.value = resultReport
    }

    override fun handleWxResponse(resp: BaseResp) {
        // errCode 0 is the WeChat SDK's success code, and any other value reports enabled = false.
        val success = resp.errCode == 0
        val authReport = LoginEvent()
        // resp must be a SendAuth.Resp or the cast throws. The code is copied even when the
        // request failed.
        authReport.title = (resp as SendAuth.Resp).code
        authReport.count = loginType
        authReport.enabled = success
        authResult.postValue(authReport)
    }

}
