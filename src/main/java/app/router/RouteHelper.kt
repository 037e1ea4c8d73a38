/*
 * Turns an href string into an ARouter navigation. The host and path become the route, the query
 * string becomes string extras, and optional args, uri and flags are added before navigating.
 * Every navigation uses LoginInterruptCallback, so a request blocked by an interceptor is
 * redirected to the login route.
 */
package app.router

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.TaskExecutor
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.App

/**
 * @des 简单封装一层路由，提供下简单的入参
 */
class RouteHelper {
    companion object RouteHelper {
        /**
         * @param href 路由路径
         */
        fun navigate(href: String?) {
            // Uses the application context and passes no extras, uri or flags.
            navigate(href, App.CONTEXT, null, null, null)
        }

        fun navigate(href: String?, context: Context?, args: Bundle?, uri: Uri?, flag: Int?) {
            // A null or empty href does nothing.
            if (TextUtils.isEmpty(href)) {
                return
            }

            val parseUri = Uri.parse(href)
            val realPath = "/" + parseUri.host + parseUri.path
            val bundle = Bundle()

            if (args != null) {
                bundle.putAll(args)
            }

            // Query values are put after args, so a query key overrides an args entry with the
            // same name.
            parseUri.queryParameterNames.forEach {
                bundle.putString(it, parseUri.getQueryParameter(it))
            }

            val postcard = ARouter.getInstance().build(realPath).with(bundle)

            if (uri != null) {
                postcard.setUri(uri)
            }

            if (flag != null) {
                postcard.withFlags(flag)
            }

            postcard.navigation(context, LoginInterruptCallback())
        }

        /**
         * @des 登录拦截回调
         */
        class LoginInterruptCallback : NavigationCallback {
            override fun onFound(postcard: Postcard?) {

            }

            override fun onLost(postcard: Postcard?) {

            }

            override fun onArrival(postcard: Postcard?) {

            }

            /**
             * Builds the "/jump/login" request with the blocked route's extras and stores its path
             * under PATH_ACTIVITY_KEY. greenChannel skips interceptors, so this request is not
             * blocked again. The navigation runs as a Runnable handed to TaskExecutor.
             */
            override fun onInterrupt(postcard: Postcard?) {
                TaskExecutor.execute(Runnable {
                    ARouter.getInstance().build("/jump/login").with(postcard?.extras)
                        .withString("PATH_ACTIVITY_KEY", postcard?.path)
                        .greenChannel().navigation()
                })
            }
        }
    }
}
