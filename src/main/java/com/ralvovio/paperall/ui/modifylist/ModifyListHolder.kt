/*
 * Binds one ModifyBean row: the title, author and creation time are formatted through string
 * resources, and the status code picks a label and whether the send-email button is enabled. The
 * button click passes the holder's current data to a Delegate set by the adapter's consumer.
 * MAPPER provides the row layout to the adapter.
 */
package com.ralvovio.paperall.ui.modifylist

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.ralvovio.paperall.common.setBtnEnable
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ModifyBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import kotlin.jvm.JvmField

@Keep
class ModifyListHolder(view: View) : SugarHolder<ModifyBean>(view) {
    private var mTitle: TextView? = null
    private var mType: TextView? = null
    private var mId: TextView? = null
    private var mTime: TextView? = null
    private var mBtn: TextView? = null
    /**
     * Null until setDelegate is called; a click before then does nothing.
     */
    private var mDelegate: Delegate? = null

    init {
        mTitle = view.findViewById(R.id.tv_title)
        mType = view.findViewById(R.id.tv_type)
        mId = view.findViewById(R.id.tv_id)
        mTime = view.findViewById(R.id.tv_time)
        mBtn = view.findViewById(R.id.btn_send_email)

        // mData is read at click time, so the click sends whichever item is bound now, even after
        // the view is recycled.
        mBtn?.setOnClickListener { mDelegate?.sendEmail(mData) }
    }

    override fun onBindData(itemData: ModifyBean, payloads: MutableList<Any>) {
        mTitle?.text = String.format(getString(R.string.order_title), itemData.title)
        // Only status "2" enables the button; any other code leaves the label and enabled state
        // from the recycled view's previous bind.
        when (itemData.status) {
            "1" -> {
                mType?.text = getString(R.string.within_one_day)
                mBtn?.setBtnEnable(false)
            }
            "2" -> {
                mType?.text = getString(R.string.over_one_day_and_within_one_week)
                mBtn?.setBtnEnable(true)
            }
            "3" -> {
                mType?.text = getString(R.string.over_one_week)
                mBtn?.setBtnEnable(false)
            }
            "0" -> {
                mType?.text = getString(R.string.normal)
                mBtn?.setBtnEnable(false)
            }

        }
        mId?.text = String.format(getString(R.string.order_author), itemData.author)
        mTime?.text = String.format(getString(R.string.order_time), itemData.createTime)
        // The button label is a fixed string, so formatting has no arguments.
        mBtn?.text = String.format(getString(R.string.get_word))
    }

    fun setDelegate(delegate: Delegate) {
        mDelegate = delegate
    }

    interface Delegate {
        fun sendEmail(bean: ModifyBean?)
    }

    companion object {
        // Supplies the item layout used by the adapter for this holder.
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = SugarHolder.LayoutProvider { R.layout.item_reduce }
    }
}
