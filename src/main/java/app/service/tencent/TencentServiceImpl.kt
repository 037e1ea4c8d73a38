/*
 * Connects the Tencent login SDKs to the login service. init creates and registers the WeChat API
 * object and sets up the Tencent instance. getWxApi returns that object, so init must run first or
 * the lateinit read throws. getQqListener hands out one shared listener that forwards every
 * outcome to handleAuthResult.
 */
package app.service.tencent

import android.content.Context
import android.util.Log
import app.service.ServiceLocator
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.service.login.ILoginService
import com.ralvovio.paperall.service.tencent.ITencentService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

@Route(path = "/service/tencentservice")
class TencentServiceImpl : ITencentService {

    private lateinit var wxApi: IWXAPI
    override fun getWxApi(): IWXAPI {
        return wxApi
    }

    /**
     * Resolved lazily, so the locator is first consulted when a listener callback fires.
     */
    private val loginService: ILoginService by lazy { ServiceLocator.getLoginService() }
    private val listener = LoginListener()
    override fun getQqListener(): IUiListener {
        return listener
    }

    override fun init(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, "", true)
        wxApi.registerApp("")
        Tencent.createInstance("", context);
    }

    inner class LoginListener : IUiListener {

        override fun onCancel() {
            // Cancel and error both report null, so the login service sees them alike; only
            // onComplete passes a result.
            loginService.handleAuthResult(null)
        }

        override fun onError(uiError: UiError) {
            Log.e(
                "LoginService",
                "error code: ${uiError.errorCode}, error message: ${uiError.errorMessage}, " +
                        " error detail; ${uiError.errorDetail}"
            )
            loginService.handleAuthResult(null)
        }

        override fun onComplete(obj: Any) {
            loginService.handleAuthResult(obj)
        }
    }

}
