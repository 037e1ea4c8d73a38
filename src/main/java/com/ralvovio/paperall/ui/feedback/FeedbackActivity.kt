/*
 * Collects feedback text and an optional contact and passes them to FeedbackViewModel.submit. It
 * reacts to the view model's submitResult and loadState LiveData by showing a loading dialog,
 * showing a toast with the outcome and closing the screen on success.
 */
package com.ralvovio.paperall.ui.feedback

import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import app.feedback.FeedbackViewModel
import app.paging.PageLoadState
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showToastRes
import app.paging.base.BaseVmActivity
import app.ui.dialog.LoadingDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/feedback")
class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    /**
     * Resolved lazily by Koin and scoped to this activity, so it outlives configuration changes.
     */
    val mViewModel: FeedbackViewModel by viewModel()

    override fun initViews() {
        // On true the activity finishes after the toast; on false it stays open so the user can
        // try again.
        mViewModel.submitResult.observe(this, Observer { result ->
            if (result) {
                showToastRes(R.string.feedback_hint_2)
                finish()
            } else {
                showToastRes(R.string.feedback_hint_1)
            }
        })
        mViewModel.loadState.observe(this, Observer {
            // A null state returns early, and states other than COMPLETE and LOADING are ignored.
            when (it ?: return@Observer) {
                PageLoadState.COMPLETE -> loadingDialog?.dismiss()
                PageLoadState.LOADING -> showLoadingDialog()
                else -> {
                }
            }
        })
    }

    /**
     * Set only by showLoadingDialog; the safe call on dismiss handles COMPLETE arriving while this
     * is still null.
     */
    var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initData() {
    }

    override fun initView() {
        setToolbarTitleRes(R.string.feedback)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            // Both fields are trimmed first, so content made only of whitespace is rejected, while
            // an empty contact is still submitted.
            if (content.isEmpty()) {
                showToastRes(R.string.feedback_hint_3)
                return@setOnClickListener
            }
            mViewModel.submit(content, contact)
        }
    }

    fun showLoadingDialog() {
        loadingDialog = LoadingDialog(this).apply {
            showMessageRes(R.string.feedback_hint_4)
        }
    }
}
