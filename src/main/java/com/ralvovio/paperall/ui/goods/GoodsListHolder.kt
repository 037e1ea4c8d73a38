/*
 * Binds one goods item to a list row: four text fields, plus a type badge whose label and
 * background colour depend on the item's type. Row clicks go to a listener that the activity sets.
 */
package com.ralvovio.paperall.ui.goods

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.GoodsBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class GoodsListHolder(view: View) : SugarHolder<GoodsBean>(view) {
    private var mItemClicked: ((GoodsBean) -> Unit)? = null
    private var mTitle:TextView? = null
    private var mDesc:TextView? = null
    private var mTip:TextView? = null
    private var mPrice:TextView? = null
    private var mType: TextView? = null
    init {
        mTitle = view.findViewById(R.id.tv_goodsTitle)
        mDesc = view.findViewById(R.id.tv_goodsDesc)
        mTip = view.findViewById(R.id.tv_goodsTip)
        mPrice = view.findViewById(R.id.tv_goodsPriceDesc)
        mType = view.findViewById(R.id.tv_type)

        // A click before setOnItemClickListener is called does nothing, because the listener is
        // still null.
        view.setOnClickListener { mItemClicked?.invoke(mData) }
    }
    companion object {
        // Read by the adapter to find this holder's layout
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = LayoutMapper
    }

    override fun onBindData(itemData: GoodsBean, payloads: MutableList<Any>) {
        mTitle?.text = itemData.goodsName
        mDesc?.text = itemData.description
        mTip?.text = itemData.tag
        mPrice?.text = itemData.priceDesc
        (mType?.background?.mutate() as GradientDrawable).apply {
            // Only type "1" gets the charging label; any other value, null included, shows as
            // free.
            if (itemData.type == "1") {
                mType?.text = getString(R.string.charging)
                setColor(Color.parseColor("#0091FF"))
            } else {
                mType?.text = getString(R.string.free)
                setColor(Color.parseColor("#0BC187"))
            }
        }

    }

    fun setOnItemClickListener(listener: (GoodsBean)->Unit) {
        mItemClicked = listener
    }

}
