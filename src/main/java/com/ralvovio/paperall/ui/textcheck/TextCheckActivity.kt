/*
 * Screen where the user enters a paper's title, author and body, checks the body's length against
 * bounds taken from the launching intent, and passes the text to PaperUploadViewModel for
 * submission. initView and initData read the intent extras and wire the input widgets. The check
 * button leads through a login check to submit, which calls the view model. initViews observes the
 * view model's loading state, submit result and reduce result, and routes to the pay, pay-success
 * or reduce screens. onResume offers to fill the body from clipboard text longer than 100
 * characters, and onActivityResult passes an OK result for request code 1000 back up the chain.
 */
package com.ralvovio.paperall.ui.textcheck

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.App
import com.ralvovio.paperall.R
import app.service.ServiceLocator
import app.arch.livedata.EventLogger
import app.paging.base.BaseVmActivity
import app.textcheck.dialog.DismissClickListener
import app.textcheck.dialog.FillContentClickListener
import app.paper.PaperUploadViewModel
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.pay.PaySuccessActivity
import com.ralvovio.paperall.ui.reduce.ReduceActivity
import app.ui.dialog.LoadingDialog
import app.ui.dialog.MessageDialog
import com.ralvovio.paperall.common.setVisible
import com.ralvovio.paperall.common.showToast
import com.ralvovio.paperall.common.showToastRes

import kotlinx.android.synthetic.main.activity_text_input.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/textcheck")
class TextCheckActivity : BaseVmActivity<PaperUploadViewModel>() {

    companion object {

        /**
         * Copies every extra of intentParams onto an explicit intent for this screen and starts it
         * with request code 1000, so the caller receives the outcome in its own onActivityResult.
         */
        fun start(context: Activity, intentParams: Intent) {
            val intent = Intent(context, TextCheckActivity::class.java)
            intent.putExtras(intentParams)
            context.startActivityForResult(intent, 1000)
        }
    }

    private val mViewModel: PaperUploadViewModel by viewModel()

    /**
     * Cleared only once the clipboard dialog has been shown, so later resumes do not prompt again;
     * it stays true while the clipboard holds 100 characters or fewer.
     */
    private var shouldCheckClipboard = true

    /**
     * These defaults are replaced in initData, where a missing extra becomes 0; submit checks a
     * bound only when it is above 0, so 0 means no limit.
     */
    private var minWords: Long = 100
    private var maxWords: Long = 1000

    /**
     * "0" selects the emergency toolbar title and pay type 1; any other value selects the short
     * title and pay type 2.
     */
    private lateinit var mType: String

    private var loadingDialog: LoadingDialog? = null

    /**
     * Checks title, author and content in that order and toasts only the first empty one. It then
     * applies the length bounds: with minWords 100, an 80-character body shows the minimum toast
     * and returns without submitting.
     */
    private fun submit() {

        val title = et_title.text.toString()
        val author = et_author.text.toString()
        val content = et_content.text.toString()

        if (TextUtils.isEmpty(title)) {
            showToastRes(R.string.please_input_paper_title)
        } else if (TextUtils.isEmpty(author)) {
            showToastRes(R.string.please_input_paper_author)
        } else if (TextUtils.isEmpty(content)) {
            showToastRes(R.string.please_input_paper_content)
        } else {
            // Counts characters in the field, not words.
            val length = et_content.text.length

            // A failed format falls through to the next check
            if (minWords > 0 && length < minWords) {
                try {
                    showToast(String.format(getString(R.string.paper_clip_min), minWords))
                    return
                } catch (e: Exception) {
                    Log.e("", e.message, e)
                }
            }

            if (maxWords > 0 && length > maxWords) {
                try {
                    showToast(String.format(getString(R.string.paper_clip_max), maxWords))
                    return
                } catch (e: Exception) {
                    Log.e("", e.message, e)
                }
            }

            // Reached when both bounds pass, or when formatting a bound message throws and
            // execution falls through.
            EventLogger.logEvent("text_page_start_click", mutableMapOf<String, String>())
            mViewModel.submit(title, author, content)
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldCheckClipboard) {
            val clipboardManager = App.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var content = ""
            // Only the first clip item's text is considered; a clip with no items or no text shows
            // no prompt.
            val clipData = clipboardManager.primaryClip
            if (clipData != null) {
                if (clipData.itemCount > 0) {
                    val text = clipData.getItemAt(0)?.text
                    if (text != null) {
                        content = text.toString()
                        // Strictly more than 100 characters, so a 100-character clip is ignored.
                        // The positive button hands this text to FillContentClickListener.
                        if (content.length > 100) {
                            val messageDialog = MessageDialog.Builder(this)
                            messageDialog.setTitle(getString(R.string.intelligent_recognization))
                            messageDialog.setMessage(getString(R.string.copy_clipboard_description))
                            messageDialog.setCancelable(false)
                            messageDialog.setPositiveButton(getString(R.string.ok), FillContentClickListener(this, content))
                            messageDialog.setNegativeButton(getString(R.string.not_need_now), DismissClickListener.INSTANCE)
                            messageDialog.show()
                            shouldCheckClipboard = false
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_input
    }

    override fun initData() {

        val minWord = intent.getStringExtra("minwords")
        // A missing extra gives 0, which turns the minimum check off.
        minWords = if (minWord != null) java.lang.Long.valueOf(minWord) else 0

        val maxWord = intent.getStringExtra("maxwords")
        maxWords = if (maxWord != null) java.lang.Long.valueOf(maxWord) else 0

        et_content.hint = getString(R.string.please_input_cn_paper_content)

        tv_paper_check.setOnClickListener { v ->
            val loginService = ServiceLocator.getLoginService()
            // Submits only when a login service exists and reports a logged-in user; otherwise it
            // opens the login route and leaves the typed text in place.
            if (loginService != null && loginService.isLoggedIn()) {
                submit()
            } else {
                ARouter.getInstance().build("/jump/login").navigation()
            }
        }

        // Empties only the body field; title and author keep their text.
        clear.setOnClickListener { v ->
            et_content.setText("")
        }

    }

    override fun initView() {
        val goodsId = intent.getStringExtra("goodsId")
        val goodsTitle = intent.getStringExtra("goodsTitle")
        // A missing type extra falls back to "0", the emergency variant.
        mType = intent.getStringExtra("type") ?: "0"
        val tip = findViewById<TextView>(R.id.tv_tip)
        tip.text = goodsTitle
        mViewModel.setGoodsId(goodsId)
        if (mType == "0") {
            setToolbarTitleRes(R.string.paper_emergency)
        } else {
            setToolbarTitleRes(R.string.paper_short)
        }

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter is hidden while the body is empty and otherwise shows its character
                // count.
                val enabled = !(s == null || s.isEmpty())
                findViewById<TextView>(R.id.tv_upload_file_word_num).setVisible(enabled)
                findViewById<TextView>(R.id.tv_upload_file_word_num).text = String.format(getString(R.string.file_content_num), s?.length)
            }
        })

        val source = intent.getStringExtra("source") ?: ""
        EventLogger.logEvent("upload_page_text_show", mutableMapOf("source" to source))
    }

    override fun initViews() {
        mViewModel.getUiState().observe(this, Observer {
            // Each time the state asks for loading, showLoadingDialog creates a new dialog and
            // stores it; the dismiss call acts on the stored one.
            if (it.showLoading) {
                showLoadingDialog()
            } else {
                loadingDialog?.dismiss()
            }
            if (!TextUtils.isEmpty(it.showMsg)) {
                showToast(it.showMsg ?: "")
            }
        })

        mViewModel.getSubmitResultData().observe(this, Observer {

            val params = linkedMapOf<String, String>()
            params["from"] = "inside"
            params["type"] = "text"
            EventLogger.logEvent("paper_upload", params)

            // When pay is true, the success screen opens and this screen finishes. Otherwise the
            // pay screen opens and this screen stays, so a later result can reach
            // onActivityResult.
            if (it.pay == true) {
                PaySuccessActivity.start(it, if (mType == "0") 1 else 2, false)
                finish()
            } else {
                PayActivity.start(this, it, if (mType == "0") 1 else 2)
            }
        })

        mViewModel.getReduceResultData().observe(this, Observer {
            ReduceActivity.startForResult(this, it)
        })
    }

    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.showMessageRes(R.string.loading)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 1000 is handled. This screen then reports OK and
        // finishes, which lets each caller that started it through start close in turn.
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
