/*
 * Renders one review record. The constructor looks up five text views and attaches a single click
 * handler to the button. onBindData sets the texts and uses status to choose the label and the
 * button's visibility. The handler reads the holder's mData at click time, not a value captured at
 * construction.
 */
package com.ralvovio.paperall.ui.checklist

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import app.router.RouteHelper
import com.ralvovio.paperall.common.setVisible
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.CheckBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class CheckListHolder(view: View) : SugarHolder<CheckBean>(view) {
    companion object{
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = SugarHolder.LayoutProvider { R.layout.item_check_histroy_list }
    }

    var mTitle: TextView? = null
    var mType: TextView? = null
    var mId: TextView? = null
    var mTime: TextView? = null
    var mBtn: TextView? = null

    init {
        mTitle = view.findViewById(R.id.mTitle)
        mType = view.findViewById(R.id.mType)
        mId = view.findViewById(R.id.mId)
        mTime = view.findViewById(R.id.mTime)
        mBtn = view.findViewById(R.id.mBtn)

        // Navigates only when jump is non-null; otherwise a tap does nothing.
        mBtn?.setOnClickListener {
            if(mData?.jump != null){
                RouteHelper.navigate(mData?.jump)
            }
        }
    }

    override fun onBindData(itemData: CheckBean, payloads: MutableList<Any>) {
        mTitle?.text = String.format(getString(R.string.order_title), itemData.title)

        // status is compared as a string. "2" is the only case that shows the button. Any other
        // value, null included, that is not "0" to "3" clears the label and hides the button.
        when (itemData.status) {
            "0" -> {
                mType?.text = getString(R.string.need_submit_desc)
                mBtn?.setVisible(false)
            }
            "1" -> {
                mType?.text = getString(R.string.check_doing)
                mBtn?.setVisible(false)
            }
            "2" -> {
                mType?.text = getString(R.string.checked)
                mBtn?.setVisible(true)
            }
            "3" -> {
                mType?.text = getString(R.string.check_fail)
                mBtn?.setVisible(false)
            }
            else -> {
                mType?.text = ""
                mBtn?.setVisible(false)
            }
        }

        mId?.text = String.format(getString(R.string.order_author), itemData.author)
        mTime?.text = String.format(getString(R.string.order_time), itemData.createTime)
        // Formatted with no arguments, so the resource must contain no argument placeholders.
        mBtn?.text = String.format(getString(R.string.view_report))
    }

}
