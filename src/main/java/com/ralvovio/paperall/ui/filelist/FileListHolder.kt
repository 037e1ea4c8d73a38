/*
 * Binds one LocalFileItem row of the file picker list and, on tap, returns that file's path as the
 * hosting activity's result. The click goes through the delegate, which must be a
 * FileListHolderImpl, to reach its binder's fragment. It then logs a selection event tagged with
 * the fragment's source, sets RESULT_OK with a FILE_PATH extra and finishes the activity.
 */
package com.ralvovio.paperall.ui.filelist

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.annotation.Keep
import com.ralvovio.paperall.R
import app.arch.livedata.EventLogger
import app.file.search.FileListFragment
import app.file.search.FileListHolderImpl
import app.paging.filelist.model.LocalFileItem
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import kotlin.jvm.JvmField

@Keep
class FileListHolder(view: View) : SugarHolder<LocalFileItem>(view) {

    interface Delegate
    private var mTitle: TextView?
    private var mIcon: ImageView?
    private var mPath: TextView?
    private var mSize: TextView?
    private var mTime: TextView?

    private var mDelegate: Delegate? = null

    init {
        mTitle = view.findViewById(R.id.tv_title)
        mIcon = view.findViewById(R.id.img_type)
        mPath = view.findViewById(R.id.tv_path)
        mSize = view.findViewById(R.id.tv_size)
        mTime = view.findViewById(R.id.tv_time)
        view.setOnClickListener {
            // With no delegate set through setDelegate, a tap does nothing; mData is read at tap
            // time, so the path comes from the last bound item.
            mDelegate?.let {
                val item = mData
                it as FileListHolderImpl
                with(it.binder) {
                    val map = mutableMapOf<String, String>()
                    val bean = fragment.getFileBean()
                    // Falls back to "default" when the fragment has no bean or the bean has no
                    // source.
                    val source = bean?.source ?: "default"
                    map["source"] = source
                    EventLogger.logEvent("local_page_select", map)
                    val data = Intent()
                    data.putExtra("FILE_PATH", item.path)
                    fragment.activity?.setResult(Activity.RESULT_OK, data)
                    fragment.activity?.finish()
                }
            }
        }
    }

    override fun onBindData(itemData: LocalFileItem, payloads: List<Any>) {
        mTitle?.text = itemData.getFileName()
        mPath?.text = itemData.path
        mSize?.text = itemData.size
        mTime?.text = itemData.modifiedTime
        // When the item has no option, resource id 0 is passed.
        mIcon?.setImageResource(itemData.option?.iconRes ?: 0)
    }

    fun setDelegate(delegate: Delegate) {
        this.mDelegate = delegate
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = object : SugarHolder.LayoutProvider {
            override fun getLayoutId(): Int {
                return R.layout.item_file_list
            }
        }
    }
}
