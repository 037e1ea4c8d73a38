/*
 * Runs as an ARouter interceptor at priority 8. It blocks navigation to routes whose extras carry
 * login = "1" while the login service reports no session, and lets every other request through.
 */
package app.router

import android.content.Context
import android.util.Log
import app.service.ServiceLocator
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

/**
 * 路由登录拦截器
 */
@Interceptor(name = "login", priority = 8)
class LoginInterceptor : IInterceptor {
    /**
     * Fetched once, when the interceptor is constructed.
     */
    private var loginService = ServiceLocator.getLoginService()

    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val needLogin = postcard?.extras?.getString("login")
        val isLogin = loginService?.isLoggedIn()

        Log.d("LoginInterceptorImpl", " needLogin： $needLogin，isLogin：$isLogin")

        // Navigation continues when isLogin is null or "login" has any value other than "1". An
        // interrupt passes no exception.
        if ("1" == needLogin && isLogin == false) {
            callback?.onInterrupt(null)
            return
        }

        callback?.onContinue(postcard)
    }

}
