/*
 * Base fragment that inflates getLayoutId without attaching it to the container. onViewCreated
 * then calls initView, initObserver and initData in that order, so observers exist before initData
 * starts loading.
 */
package app.paging.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * 所有的fragment都继承次fragment
 */
abstract class BaseFragment<VM : SafeRunViewModel?> : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initObserver()
        initData()
        // The superclass callback runs only after all three subclass hooks have finished.
        super.onViewCreated(view, savedInstanceState)
    }

    //初始化数据
    protected abstract fun initData()
    protected abstract fun initView()
    protected abstract fun initObserver()

    @LayoutRes
    protected abstract fun getLayoutId(): Int
}
