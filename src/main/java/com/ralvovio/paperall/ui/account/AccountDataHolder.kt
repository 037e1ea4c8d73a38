/*
 * Recycler holder for account setting rows. It binds a SettingsDataDetail's title, text colour and
 * image, and opens the item's jump route on tap. Taps navigate only after setDelegate has supplied
 * a delegate. The row layout comes from AccountLayoutMapper through MAPPER.
 */
package com.ralvovio.paperall.ui.account

import com.facebook.drawee.view.SimpleDraweeView

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep

import app.router.RouteHelper
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.SettingsDataDetail
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

import kotlin.jvm.JvmField

@Keep
class AccountDataHolder(view: View) : SugarHolder<SettingsDataDetail>(view) {

    var mTitle: TextView? = null
    var mIcon: SimpleDraweeView? = null
    private var mDelegate: ItemClickDelegate? = null

    init {
        mIcon = view.findViewById<SimpleDraweeView>(R.id.icon_share)
        mTitle = view.findViewById<TextView>(R.id.txt_share_item_name)
        // With no delegate set, a tap does nothing. Otherwise it routes using mData, the item most
        // recently bound.
        view.setOnClickListener {
            val delegate = mDelegate
            if (delegate != null) {
                val data = mData
                RouteHelper.navigate(data.jump)
            }
        }
    }

    override fun onBindData(
        itemData: SettingsDataDetail,
        payloads: MutableList<Any>
    ) {
        mTitle?.text = itemData.title
        mTitle?.setTextColor(parseColor(itemData.color))
        mIcon?.setImageURI(itemData.image)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text such as "blue" or an empty string;
     * every such failure falls back to the fixed default #455C66.
     */
    private fun parseColor(color: String): Int {
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor("#455C66")
        }
    }


    fun setDelegate(delegate: ItemClickDelegate) {
        mDelegate = delegate
    }

    /**
     * Declares no methods, so a delegate only acts as the switch that enables navigation.
     */
    interface ItemClickDelegate

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = AccountLayoutMapper
    }
}
