/*
 * Shows a static guide screen: it inflates the guide layout, sets the toolbar title and loads no
 * data.
 */
package com.ralvovio.paperall.ui.paper

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import app.paging.base.BaseActivity

@Route(path = "/jump/guide")
class GuideActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        setToolbarTitleRes(R.string.guide)
    }

    override fun initData() {

    }
}
