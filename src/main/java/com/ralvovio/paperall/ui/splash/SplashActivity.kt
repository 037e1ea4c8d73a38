/*
 * Launch screen that shows its layout for one second, then opens HomeActivity and closes itself.
 */
package com.ralvovio.paperall.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.home.HomeActivity

/**
 * APP欢迎界面
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the launch only brought an existing task to the front, the screen closes without a
        // layout or any scheduled jump.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        handler.postDelayed({
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing after the jump keeps Back from returning here.
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        // Leaving the splash before the second is up opens no home screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
