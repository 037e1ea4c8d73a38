/*
 * Opens a chat with a fixed contact through an external VIEW intent and shows a toast if no app
 * takes the intent. It then closes at once, so its layout never stays on screen.
 */
package com.ralvovio.paperall.ui.contact

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.paging.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R

/**
 * 联系客服
 */
@Route(path = "/jump/lianxikefu")
class ContactActivity : BaseActivity() {
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact
    }

    override fun initView() {
        val qq = "10000"
        try {
            val intent = Intent("android.intent.action.VIEW")
            val qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
            intent.data = Uri.parse(qqUrl)
            startActivity(intent)

        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.can_not_find_qq), Toast.LENGTH_SHORT).show()
        }
        // Runs whether or not the launch worked, so the screen only ever acts as a jump point.
        finish()
    }
}
