/*
 * Binds one charge-history record into a row. MAPPER supplies the row layout, the constructor
 * looks up the three text views once, and onBindData fills them on every bind.
 */
package com.ralvovio.paperall.ui.chargehistory

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ChargeHistoryBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class ChargeListHistoryHolder(view: View) : SugarHolder<ChargeHistoryBean>(view) {
    companion object{
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = SugarHolder.LayoutProvider { R.layout.item_recharge_history_list }
    }
    var mTitle: TextView? = null
    var mTime: TextView? = null
    var mBeans: TextView? = null
    init {
        mTitle = view.findViewById(R.id.mChargeTitle)
        mTime = view.findViewById(R.id.mChargeTime)
        mBeans = view.findViewById(R.id.mBeans)
    }

    override fun onBindData(itemData: ChargeHistoryBean, payloads: MutableList<Any>) {
        // Order id and time go into format strings from resources; the beans text is shown
        // unchanged.
        mTitle?.text = String.format(getString(R.string.order_id), itemData.orderIdStr)
        mTime?.text = String.format(getString(R.string.order_time), itemData.createTime)
        mBeans?.text = itemData.beansDesc
    }

}
