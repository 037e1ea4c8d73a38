/*
 * Looks up the login and Tencent services through ARouter once, when the companion is first
 * accessed, and returns those same references on every later call. ARouter must therefore be
 * initialized before first use.
 */
package app.service

import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.service.login.ILoginService
import com.ralvovio.paperall.service.tencent.ITencentService

/**
 * 定位器，可以定位到各种服务
 */
class ServiceLocator {
    companion object {
        private val loginService = ARouter.getInstance()
            .navigation(ILoginService::class.java)

        private val tencentService = ARouter.getInstance()
            .navigation(ITencentService::class.java)


        fun getLoginService(): ILoginService {
            return loginService
        }

        fun getTencentService(): ITencentService {
            return tencentService
        }
    }
}
