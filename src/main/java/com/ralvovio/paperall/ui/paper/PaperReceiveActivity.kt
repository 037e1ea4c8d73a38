/*
 * Forwards an incoming share or view intent to GoodsListActivity and closes itself, passing on the
 * caller's extras and one chosen content URI with read access granted.
 */
package com.ralvovio.paperall.ui.paper

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.paperall.ui.goods.GoodsListActivity

class PaperReceiveActivity : AppCompatActivity() {

    fun handleIntent(intent: Intent){

        val targetIntent = Intent(this, GoodsListActivity::class.java)
        targetIntent.putExtra("INTENT_CHECK_FROM", "ouside")
        targetIntent.putExtra("type", "0,1")
        // This runs after the two fixed extras, so an incoming extra with the same key replaces
        // the fixed value.
        targetIntent.putExtras(intent)
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // The URI is looked up in this order: the intent's data, then the first ClipData item,
        // then EXTRA_STREAM. The first non-null one wins.
        var uri = intent.data
        if (uri == null) {
            val clipData = intent.clipData
            if (clipData != null) {
                val item = clipData.getItemAt(0)
                uri = item?.uri
            }
        }
        if (uri == null) {
            uri = intent.extras?.get(Intent.EXTRA_STREAM) as Uri?
        }
        targetIntent.data = uri
        targetIntent.putExtra("EXTRA_URI", uri)
        startActivity(targetIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
