/*
 * Binds one ChargeBean from the recharge grid into item_list_coin. It shows the beans, the price
 * and a struck-through original price. Taps are reported through a Delegate, which the adapter
 * builder sets after it creates the holder. MAPPER hands out the layout id for this holder type.
 */
package com.ralvovio.paperall.ui.charge

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ChargeBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class ChargeListHolder(view: View) : SugarHolder<ChargeBean>(view) {

    interface Delegate {
        fun onItemClick(beans: String?)
    }

    companion object {
        /**
         * Exposes MAPPER as a plain static field rather than through a companion getter.
         */
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = ChargeListHolderMapper
    }

    private object ChargeListHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.item_list_coin
        }
    }

    var mBeans: TextView? = view.findViewById(R.id.tv_beans)
    var mPrice: TextView? = view.findViewById(R.id.tv_price)
    var mOrgPrice: TextView? = view.findViewById(R.id.tv_org_price)

    private var mDelegate: Delegate? = null

    init {
        // The click listener is set once, but it reads mData at tap time, so a reused holder
        // reports the item it currently shows. Without a delegate, the tap is ignored.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mDelegate?.onItemClick(mData?.beans)
            }
        })
    }

    override fun onBindData(itemData: ChargeBean, payloads: List<Any>) {
        mBeans?.text = itemData.beans
        // Price and original price are inserted into format strings from resources.
        mPrice?.text = String.format(getString(R.string.order_pay), itemData.price)
        mOrgPrice?.text = String.format(getString(R.string.charge_orgprice), itemData.orgPrice)

        mOrgPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        // This assignment replaces the line above. The paint ends up with exactly strike-through
        // plus anti-aliasing, and any other flags are cleared.
        mOrgPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //防止在锯齿上画线
    }

    /**
     * Called from the adapter builder's holder callback. It overwrites any earlier delegate.
     */
    fun setDelegate(delegate: Delegate) {
        this.mDelegate = delegate
    }
}
