/*
 * Shows an order entry's title and image from the row's mainListOrderBean. It has a check button
 * that routes to the bean's jump target. Only that button takes clicks, not the whole row.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import app.router.RouteHelper
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainOrderHolder(view: View) :
    SugarHolder<MainListBean>(view) {


    /**
     * Looked up on first use, which happens in init when the listener is attached, so the layout
     * must contain check_btn.
     */
    private val mCheckBtn: View by lazy {
        view.findViewById<View>(R.id.check_btn)
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = OrderLayoutMapper

        object OrderLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.layout_main_order_item
            }
        }
    }


    var mDesc: TextView? = view.findViewById(R.id.main_order_tv)
    var mIcon: MyDraweeView? = view.findViewById(R.id.main_order_img)

    init {
        mCheckBtn.setOnClickListener {
            // The bean is read at click time. Without a bean nothing happens, but a bean whose
            // jump is null is still passed to navigate.
            mData.mainListOrderBean?.apply {
                RouteHelper.navigate(jump)
            }

        }
    }


    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // With a null bean, the title text is cleared and the image is given a null url.
        mDesc?.text = itemData.mainListOrderBean?.title
        mIcon?.setImageURI(itemData.mainListOrderBean?.imageUrl)
    }

}
