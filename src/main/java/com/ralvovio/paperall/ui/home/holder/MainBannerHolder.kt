package com.ralvovio.paperall.ui.home.holder

import android.util.Log
import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import app.router.RouteHelper
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainTopBean
import com.ralvovio.paperall.ui.home.GalleryLayoutManager
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainBannerHolder(view: View) :
    SugarHolder<MainTopBean>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = BannerLayoutMapper

        object BannerLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.layout_main_banner_item
            }
        }
    }

    var mIcon: MyDraweeView? = null

    init {
        mIcon = view.findViewById(R.id.main_banner_img)
        view.setOnClickListener {
            // If the data or its jump target is null, the tap does nothing.
            if (mData?.jump != null) {
                RouteHelper.navigate(mData?.jump)
            }
        }
        // Screen width, 0 if it cannot be read
        val widthPixels = try {
            mContext.resources.displayMetrics.widthPixels
        } catch (e: Throwable) {
            Log.e("SystemUtils", e.message, e)
            0
        }
        // Sized once per holder, not on each bind. A 1080 px screen gives 1080 × (1 − 4 ×
        // peekRatio), and a width of 0 collapses the banner. The view must already have layout
        // params.
        view.layoutParams.width =
            ((widthPixels * (1 - 4 * GalleryLayoutManager.peekRatio)).toInt())
        // Height is 1.25 × width, so a width of 800 px gives a height of 1000 px.
        view.layoutParams.height = (view.layoutParams.width * 1.25).toInt()
    }

    override fun onBindData(itemData: MainTopBean, payloads: MutableList<Any>) {
        mIcon?.setImageURI(itemData.imageUrl)
    }
}
