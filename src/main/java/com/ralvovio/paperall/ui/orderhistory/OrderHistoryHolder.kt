/*
 * Fills one order history row from an OrderHistoryBean. The constructor finds every view once and
 * hooks the cancel and pay buttons. onBindData writes the item's text, image and colors for each
 * item. Button taps go to the Delegate given through setDelegate, with the item bound at tap time.
 * The tag and the order-type badge change their drawable colors, so their backgrounds must be
 * GradientDrawables.
 */
package com.ralvovio.paperall.ui.orderhistory

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.facebook.drawee.view.SimpleDraweeView
import com.ralvovio.paperall.common.setVisible
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.OrderHistoryBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class OrderHistoryHolder(view: View) : SugarHolder<OrderHistoryBean>(view) {

    private var mType: TextView? = null
    private var mId: TextView? = null
    private var mTitle: TextView? = null
    private var mTime: TextView? = null
    private var mPay: TextView? = null
    private var mGoToPay: View? = null
    private var mTypeItem: TextView? = null
    private var mSimpleDraweeView: SimpleDraweeView? = null
    private var mAuthor: TextView? = null
    private var mCancelPay: View? = null
    private var mGoodsName: TextView? = null
    private var mCoupon: TextView? = null

    /**
     * Stays null until setDelegate is called, and button taps do nothing until then.
     */
    private var mDelegate: Delegate? = null

    init {
        mTitle = view.findViewById(R.id.item_order_history_title)
        mType = view.findViewById(R.id.item_order_tag)
        mId = view.findViewById(R.id.item_order_history_id)
        mTime = view.findViewById(R.id.item_order_history_time)
        mPay = view.findViewById(R.id.item_order_history_pay)
        mGoToPay = view.findViewById(R.id.item_order_go_to_pay)
        mTypeItem = view.findViewById(R.id.item_order_history_tag_item)
        mSimpleDraweeView = view.findViewById(R.id.item_order_history_icon)
        mAuthor = view.findViewById(R.id.item_order_history_author)
        mCancelPay = view.findViewById(R.id.item_cancel_pay)
        mCancelPay?.setOnClickListener {
            // The bound item is read at tap time, so a recycled holder reports the row it shows
            // now.
            mDelegate?.onClickCancelOrder(mData)
        }
        mGoToPay?.setOnClickListener {
            mDelegate?.onClickPayOrder(mData)
        }
        mGoodsName = view.findViewById(R.id.item_order_history_good_name)
        mCoupon = view.findViewById(R.id.item_order_history_coupon)
    }

    override fun onBindData(itemData: OrderHistoryBean, payloads: MutableList<Any>) {
        mId?.text = String.format(getString(R.string.order_report_id), itemData.orderIdStr)
        mType?.text = itemData.tag
        // A null tagColor falls back to black for the text and the background. The background adds
        // alpha 26 after the "#": "#FF5500" becomes "#26FF5500", a faint version of the same hue.
        // tagColor must be six-digit "#RRGGBB"; an eight-digit value would produce ten digits and
        // parseColor would throw.
        mType?.setTextColor(Color.parseColor(itemData.tagColor ?: "#000000"))
        (mType?.background as GradientDrawable).setColor(Color.parseColor(StringBuffer(itemData.tagColor ?: "#000000").insert(1, "26").toString()))
        mSimpleDraweeView?.setImageURI(itemData.sourcepic)
        mTitle?.text = itemData.title
        mAuthor?.text = String.format(getString(R.string.order_author), itemData.author)
        mTime?.text = String.format(getString(R.string.order_time), itemData.createTime)
        mPay?.text = itemData.priceDesc
        mCoupon?.text = itemData.coupon
        mGoodsName?.text = itemData.goodsName

        // Pay and cancel are offered only for status 0, and any other status passes false for
        // both.
        mGoToPay?.setVisible(itemData.status == 0)
        mCancelPay?.setVisible(itemData.status == 0)

        // The cast throws if the badge view or its background is missing or is not a
        // GradientDrawable.
        val typeItemBackground = mTypeItem?.background as GradientDrawable
        // type is compared as a string, so null or any value other than "1" gets the order label
        // and green.
        if ("1" == itemData.type) {
            mTypeItem?.text = getString(R.string.item_order_item_vip)
            typeItemBackground.setColor(Color.parseColor("#0091FF"))
        } else {
            mTypeItem?.text = getString(R.string.item_order_item_order)
            typeItemBackground.setColor(Color.parseColor("#0BC187"))
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = OrderHistoryMapper

        private object OrderHistoryMapper : SugarHolder.LayoutProvider {
            override fun getLayoutId(): Int = R.layout.item_order_history
        }
    }

    /**
     * Implemented by the screen that owns the list, to act on the cancel and pay buttons of a row.
     */
    interface Delegate {
        fun onClickCancelOrder(dataDetail: OrderHistoryBean)
        fun onClickPayOrder(dataDetail: OrderHistoryBean)
    }

    /**
     * Each call replaces the earlier delegate, and only the latest one receives taps.
     */
    fun setDelegate(delegate: Delegate) {
        mDelegate = delegate
    }
}
