/*
 * Handles a tap on a goods item in the list screen. Logged-in users are routed to the item's jump
 * target, with context copied from the hosting activity's launching intent. Everyone else is sent
 * to the login route. Because it implements the (GoodsBean) -> Unit function type, an instance can
 * be passed directly as a click callback.
 */
package app.goods.list

import app.arch.livedata.EventLogger
import app.router.RouteHelper
import app.service.ServiceLocator
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.model.GoodsBean
import com.ralvovio.paperall.ui.goods.GoodsListActivity
import java.util.LinkedHashMap

class GoodsClickHandler(private val owner: GoodsListActivity) : (GoodsBean) -> Unit {

    override fun invoke(bean: GoodsBean) {
        handleGoodsClick(bean)
    }

    fun handleGoodsClick(bean: GoodsBean) {

        // The bundle forwards source, type and two extras from the activity's intent, and the
        // intent's data and flags are passed to navigation as well.
        if (ServiceLocator.getLoginService().isLoggedIn()) {
            val bundle = Bundle()
            bundle.putString("source", owner.source)
            bundle.putString("INTENT_CHECK_FROM", owner.intent.getStringExtra("INTENT_CHECK_FROM"))
            bundle.putParcelable("EXTRA_URI", owner.intent.getParcelableExtra("EXTRA_URI"))
            bundle.putString("type", owner.goodsType)
            RouteHelper.navigate(bean.jump, owner, bundle, owner.intent.data, owner.intent.flags)
            // The click event is logged only for logged-in users, after navigation has been
            // requested.
            val hash = LinkedHashMap<String, String>()
            EventLogger.logEvent("goods_list_click", hash)
        } else {
            ARouter.getInstance().build("/jump/login").navigation()
        }
    }
}
