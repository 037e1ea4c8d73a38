/*
 * Fills one row of the report list from a ReportBean. The constructor looks up each child view
 * once and attaches the claim button's click handler. onBindData then writes the bean's fields
 * into those views every time the adapter binds the row. The click handler later reads the bound
 * item through mData, and MAPPER supplies the row layout.
 */
package com.ralvovio.paperall.ui.report

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.ralvovio.paperall.common.setVisible
import app.router.RouteHelper
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ReportBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.jvm.JvmField

/**
 *  @Description:  报告列表-item 填充view
 */
@Keep
class ReportListHolder(view: View) : SugarHolder<ReportBean>(view) {

    @JvmField var mTitle: TextView? = null
    @JvmField var mAuthor: TextView? = null
    @JvmField var mTag: TextView? = null
    @JvmField var mType: TextView? = null   //标签
    @JvmField var mRepetition: TextView? = null   //重复上报
    @JvmField var mReportId: TextView? = null
    @JvmField var mSimpleDraweeView: SimpleDraweeView? = null
    @JvmField var mTime: TextView? = null
    @JvmField var mGetReportBtn: View? = null      //领取数据
    /**
     * Acts as a switch: a claim click navigates only after setDelegate has stored a value here.
     */
    @JvmField var mDelegate: JumpDelegate? = null

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = object : SugarHolder.LayoutProvider {
            override fun getLayoutId(): Int = R.layout.item_report_list
        }
    }

    interface JumpDelegate

    fun setDelegate(delegate: JumpDelegate) {
        this.mDelegate = delegate;
    }

    init {
        mTitle = view.findViewById(R.id.title)
        mAuthor = view.findViewById(R.id.author)
        mTag = view.findViewById(R.id.tag)
        mType = view.findViewById(R.id.type)
        mRepetition = view.findViewById(R.id.repetition)
        mReportId = view.findViewById(R.id.report_id)
        mSimpleDraweeView = view.findViewById(R.id.icon)
        mTime = view.findViewById(R.id.time)

        mGetReportBtn = view.findViewById(R.id.get)
        mGetReportBtn?.apply {
            this.setOnClickListener {

                mDelegate?.let {

                    // A null or empty jump makes the click do nothing, even when a delegate is
                    // set.
                    if (!TextUtils.isEmpty(mData?.jump)) {
                            RouteHelper.navigate(mData?.jump)
                    }
                }
            }
        }

    }

    override fun onBindData(itemData: ReportBean, payloads: MutableList<Any>) {
        mTitle?.text = itemData.title
        mAuthor?.text = String.format(getString(R.string.report_author),itemData.author)

        //标签
        mTag?.text = itemData.tag
        // A missing tagColor falls back to black. The background uses the same color with 26
        // inserted after the #. For example, #FF6600 becomes #26FF6600, which is the same hue at
        // alpha 0x26 out of 0xFF, a pale tint behind the text.
        mTag?.setTextColor(Color.parseColor(itemData.tagColor ?: "#000000"))
        (mTag?.background as GradientDrawable).setColor(Color.parseColor(StringBuffer(itemData.tagColor ?: "#000000").insert(1,"26").toString()))

        // With no sourcepic, the icon is hidden rather than handed an empty URI.
        if(TextUtils.isEmpty(itemData.sourcepic)){
            mSimpleDraweeView?.setVisible(false)
        }else{
            mSimpleDraweeView?.setVisible(true)
            mSimpleDraweeView?.setImageURI(itemData.sourcepic)
        }
        mReportId?.text = String.format(getString(R.string.report_id),itemData.checkInfoIdStr)
        mTime?.text = String.format(getString(R.string.report_time),itemData.createTime)

        // Only statuses 2 and 5 show the claim button. Visibility is set in both branches, here
        // and for the repetition label, because rows are reused, and an earlier item's state would
        // otherwise stay on screen.
        if (mData?.status == 2 || mData?.status == 5){
            mGetReportBtn?.setVisible(true)
        }else{
            mGetReportBtn?.setVisible(false)
        }

        //重复上报
        if(TextUtils.isEmpty(itemData.repetition)){
            mRepetition?.setVisible(false)
        }else{
            mRepetition?.setVisible(true)
            mRepetition?.text = itemData.repetition
        }

        //设置标签样式
        (mType?.background as GradientDrawable).let {drawable ->
            drawable.setColor(

                if(itemData.type== "1"){
                    // Type "1" gets the paid-check label and blue. Any other value, including null,
                    // gets the free-check label and green.
                    mType?.text = getString(R.string.paid_check)
                    Color.parseColor("#0091FF")
                }else{
                    mType?.text = getString(R.string.free_check)
                    Color.parseColor("#0BC187")
                }

            )
        }

    }

}
