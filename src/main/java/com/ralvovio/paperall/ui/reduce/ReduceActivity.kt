/*
 * Shows a reduce order summary and lets the user start the reduce. initData wires a
 * ListStateBinder to the refresh, empty, error and list views and to the view model's status
 * LiveData. It then either publishes a ReduceBean passed in the intent or loads one by the
 * "orderId" extra. When reduceLiveData emits, five label and value rows are appended to the list
 * the SugarAdapter renders, refresh is switched off, and the start button is enabled with a
 * confirm listener. Back presses go through a confirmation dialog, and a RESULT_OK for request
 * 1000 closes this page with RESULT_OK as well.
 */
package com.ralvovio.paperall.ui.reduce

import org.koin.androidx.viewmodel.ext.android.getViewModel
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.common.setBtnEnable
import app.paging.base.BaseVmActivity
import app.paging.base.ListStateBinder
import app.reduce.ReduceConfirmClickListener
import app.reduce.ReduceViewModel
import app.ui.dialog.MessageDialog
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ReduceBean
import com.ralvovio.paperall.model.ReduceListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/jump/smart")
class ReduceActivity : BaseVmActivity<ReduceViewModel>() {

    /**
     * Lazy Koin lookup, so the binder in initData and the observer in initViews share one
     * instance.
     */
    private val mViewModel: ReduceViewModel by lazy {
        getViewModel(ReduceViewModel::class, null, null)
    }

    private lateinit var mAdapter: SugarAdapter
    /**
     * The adapter is built over this same list, so rows added here appear after
     * notifyDataSetChanged.
     */
    private val reduceList = ArrayList<ReduceListBean>()

    override fun initView() {
        setToolbarTitleRes(R.string.tv_reduce_page_title)

        val linearLayoutManager = LinearLayoutManager(this)
        val rlListRecommend = findViewById<RecyclerView>(R.id.rv_list_order)
        rlListRecommend.layoutManager = linearLayoutManager

        // ReduceListHolder is the only holder registered, so every row is a ReduceListBean bound
        // by it.
        val sugarAdapterBuilder = SugarAdapter.SugarAdapterBuilder(reduceList)
            .addHolder(ReduceListHolder::class.java, null)
        mAdapter = sugarAdapterBuilder.build()
        val rlList = findViewById<RecyclerView>(R.id.rv_list_order)
        rlList.adapter = mAdapter

        val tvTipsTitle = findViewById<TextView>(R.id.tv_tip_title)
        tvTipsTitle.text = getString(R.string.reduce_tips_title)
        val tvTips = findViewById<TextView>(R.id.tv_tip_desc)
        tvTips.text = getString(R.string.reduce_tips_content)
        EventLogger.logEvent("reduce_page_show")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recommand
    }

    override fun initData() {
        // The binder is given the refresh, empty, error and list views before bind and setup, so
        // each status from statusLiveData can switch between them.
        val binder = ListStateBinder()
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
        binder.setRefreshLayout(refreshLayout)
        val emptyLayout: LinearLayout = findViewById(R.id.empty_layout)
        binder.setEmptyView(emptyLayout)
        val errorLayout = findViewById<LinearLayout>(R.id.error_layout)
        binder.setErrorView(errorLayout)
        val rlList = findViewById<RecyclerView>(R.id.rv_list_order)
        binder.setRecyclerView(rlList)
        binder.bind(this, mViewModel.statusLiveData)
        binder.setup()


        // A parcelled bean takes precedence and goes straight to publishReduce. Without one, the
        // "orderId" extra is passed to loadReduce, or an empty string when that extra is missing.
        val reduceBean = intent.getParcelableExtra<ReduceBean>(EXTRA_REDUCE_BEAN)
        if (reduceBean == null) {
            //获取订单ID
            val orderId = intent.getStringExtra("orderId") ?: ""
            mViewModel.loadReduce(orderId)
        } else {
            mViewModel.publishReduce(reduceBean)
        }

    }

    override fun initViews() {
        // Each emission appends five rows to the existing list rather than replacing it.
        mViewModel.reduceLiveData.observe(this, Observer { reduceBean ->
            reduceList.add(ReduceListBean(title = "报告", content = reduceBean.paperId))
            reduceList.add(ReduceListBean(title = "题目", content = reduceBean.title))
            reduceList.add(ReduceListBean(title = "作者", content = reduceBean.author))
            reduceList.add(ReduceListBean(title = "字数", content = reduceBean.wordCount))
            // Only the price row sets changeTxtColor, so the holder gives it the alternate text
            // color.
            reduceList.add(
                ReduceListBean(
                    title = "价格",
                    content = reduceBean.price,
                    changeTxtColor = true
                )
            )
            mAdapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
            val tvReduceArticle = findViewById<TextView>(R.id.tv_start_reduce)
            // The start button and the tip layout are enabled only here, so the confirm listener
            // is always created with a loaded ReduceBean.
            tvReduceArticle.setBtnEnable(true)
            tvReduceArticle.setOnClickListener(ReduceConfirmClickListener(this, reduceBean))
            val bottomLayout = findViewById<View>(R.id.layout_reduce_tip)
            bottomLayout.visibility = View.VISIBLE
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is also the request code startForResult uses to open this page. On RESULT_OK with
        // that code, this page reports RESULT_OK to its own caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Back never leaves directly. The negative button runs the default back behaviour and leaves
     * the page, while the positive button only dismisses the dialog and stays.
     */
    override fun onBackPressed() {
        val dialogBuilder = MessageDialog.Builder(this)
        dialogBuilder.setTitle(R.string.title_alert)
        dialogBuilder.setMessage(R.string.reduce_page_back_tips)
        dialogBuilder.setNegativeButton(
            R.string.pay_cancel,
            DialogInterface.OnClickListener { dialog, which ->
                run {
                    super.onBackPressed()
                }
            })
        dialogBuilder.setPositiveButton(
            R.string.pay_confirm,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
        dialogBuilder.show()
    }

    companion object launcher {
        private const val EXTRA_REDUCE_BEAN = "EXTRA_REDUCE_BEAN"

        /**
         * Puts the bean so initData takes the publishReduce path, and uses request code 1000 to
         * start this page.
         */
        fun startForResult(context: Activity, reduceBean: ReduceBean) {
            val intent = Intent(context, ReduceActivity::class.java)
            intent.putExtra(EXTRA_REDUCE_BEAN, reduceBean)
            context.startActivityForResult(intent, 1000)
        }
    }

}
