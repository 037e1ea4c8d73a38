/*
 * Shows local file items for the category named by the FileListBean passed in the arguments. A
 * pull to refresh through ListStateBinder first checks storage permission. If permission is
 * granted, it asks FileListViewModel to load files for the bean's title; otherwise the load is
 * deferred to the permission result callback. Each filesData emission replaces the contents of the
 * shared items list that the adapter reads. The view model's stateData drives the empty, list and
 * refresh views.
 */
package app.file.search

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.paging.base.BaseFragment
import app.paging.base.ListStateBinder
import app.paging.filelist.model.LocalFileItem
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showToast
import com.ralvovio.paperall.model.FileListBean
import com.ralvovio.paperall.ui.filelist.FileListHolder
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * FileListFragment.
 */
class FileListFragment : BaseFragment<FileListViewModel>() {

    /**
     * The bean is stored under "FILE_PATH", the same key getFileBean reads, so the two must change
     * together or every load passes a null path.
     */
    companion object factory {
        fun newInstance(fileListBean: FileListBean): FileListFragment {
            return FileListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("FILE_PATH", fileListBean)
                }
            }
        }
    }

    private val mViewModel: FileListViewModel by viewModel()
    private var adapter: SugarAdapter? = null
    /**
     * This list is the adapter's backing data and is mutated in place by the observer, so it must
     * stay the same instance the adapter was built with.
     */
    private val items: MutableList<LocalFileItem> = mutableListOf()


    override fun getLayoutId(): Int {
        return R.layout.fragment_layout_file_list
    }

    fun clearViewCache() {}

    override fun initData() {
        // The binder takes the empty view, list and refresh layout, and switches between them as
        // stateData changes for this fragment's lifecycle.
        val listStateBinder = ListStateBinder().apply {
            val emptyView: LinearLayout = requireView().findViewById(R.id.empty_layout)
            setEmptyView(emptyView)
            val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_list_file)
            setRecyclerView(recyclerView)
            val smartRefreshLayout: SmartRefreshLayout =
                requireView().findViewById(R.id.refresh_layout)
            setRefreshLayout(smartRefreshLayout)
            bind(this@FileListFragment, mViewModel.stateData)
            setOnRefreshListener(object : ListStateBinder.OnRefreshListener {
                override fun onRefresh() {
                    val fragmentActivity: FragmentActivity? = activity
                    // Loading needs an attached activity and granted permission; when permission
                    // is missing, checkStoragePermission requests it and
                    // onRequestPermissionsResult performs the load instead.
                    if (fragmentActivity != null && checkStoragePermission(fragmentActivity)) {
                        // A missing bean gives a null path, which the view model replaces with its
                        // default path string.
                        val path = getFileBean()?.title
                        mViewModel.loadFiles(path)
                    }
                }

            })
        }.setup()
    }

    override fun initView() {
        adapter = SugarAdapter.SugarAdapterBuilder(items).run {
            addHolder(FileListHolder::class.java, FileListBinder(this@FileListFragment))
            build()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list_file).run {
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list_file).run {
            // Inside run the receiver is the RecyclerView, so the qualified reference is needed to
            // assign the fragment's adapter rather than the view's own.
            adapter = this@FileListFragment.adapter
        }
    }

    override fun initObserver() {
        // Every emission clears items and refills them wholesale, followed by a full
        // notifyDataSetChanged rather than item-level updates.
        mViewModel.filesData.observe(this) {
            items.run {
                clear()
                addAll(it)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 43 is the request code passed in checkStoragePermission. Any denied permission shows a
        // toast and the empty state, and then stops. If grantResults is empty, the loop does
        // nothing and the load still runs.
        if (requestCode == 43) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    showToast("需要开启权限才能使用")
                    mViewModel.showEmpty()
                    return
                }
            }
            val path = getFileBean()?.title
            mViewModel.loadFiles(path)
        }
    }

    fun checkStoragePermission(activity: Activity): Boolean {
        // Below API level M this returns true without any check. At M and above, if either storage
        // permission is missing, both are requested together with code 43 and false is returned.
        // If the second per-permission check finds both granted, it falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val PERMISSIONS_STORAGE =
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (PermissionChecker.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
            ) {
                for (str in PERMISSIONS_STORAGE) {
                    if (activity.checkSelfPermission(str)
                            != PackageManager.PERMISSION_GRANTED
                    ) {
                        // This calls the fragment's requestPermissions, so the answer arrives in
                        // this fragment's onRequestPermissionsResult.
                        requestPermissions(PERMISSIONS_STORAGE, 43)
                        return false
                    }
                }
            }
        }
        return true
    }

    class FileListBinder(val fragment: FileListFragment) : SugarHolder.HolderConsumer<SugarHolder<*>> {

        override fun accept(holder: SugarHolder<*>) {
            // The cast holds because FileListHolder is the only holder class registered in
            // initView; registering another holder type with this consumer would throw
            // ClassCastException.
            val sugarHolders = holder as FileListHolder
            sugarHolders.setDelegate(FileListHolderImpl(this))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returns null when there are no arguments or the key is absent, because the nullable cast
     * lets null through.
     */
    fun getFileBean() = (arguments?.getSerializable("FILE_PATH")) as FileListBean?
}
