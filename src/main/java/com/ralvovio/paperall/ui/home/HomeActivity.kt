/*
 * Hosts three tab fragments in one container behind a bottom navigation bar and swaps between them
 * by hide and show, so each keeps its state. The navigation listener and selectHomeTab both change
 * the visible tab, and mActiveFragment records which one is shown so the next switch knows what to
 * hide. A non-cancelable agreement dialog appears at start-up while the first_agree preference is
 * false. Back sends the user to the home screen instead of closing the activity.
 */
package com.ralvovio.paperall.ui.home

import app.account.AccountFragment
import app.paging.base.BaseActivity
import app.main.EmptyListenerImpl
import app.main.HomeFragment
import app.report.ReportFragment
import app.arch.livedata.PreferenceDelegate
import app.ui.dialog.MessageDialog
import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.ralvovio.paperall.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : BaseActivity() {

    private val navItemListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {

            // Each branch hides the current fragment, shows the chosen one and returns true so the
            // item shows as selected; an unknown id returns false and changes nothing.
            return when (item.itemId) {
                R.id.navigation_home -> {
                    supportFragmentManager.beginTransaction().hide(mActiveFragment).show(homeFragment).commit()
                    mActiveFragment = homeFragment
                    true
                }
                R.id.navigation_report ->  {
                    supportFragmentManager.beginTransaction().hide(mActiveFragment).show(reportFragment).commit()
                    mActiveFragment = reportFragment
                    true
                }
                R.id.navigation_my -> {
                    supportFragmentManager.beginTransaction().hide(mActiveFragment).show(accountFragment).commit()
                    mActiveFragment = accountFragment
                    true
                }
                else -> false
            }
        }
    }

    /**
     * All three fragments live as long as the activity. Tabs only hide and show them, so each
     * keeps its state. After a recreation the ones the fragment manager restored are used.
     */
    private val homeFragment by lazy { supportFragmentManager.findFragmentByTag("home") as? HomeFragment ?: HomeFragment() }
    private val accountFragment by lazy { supportFragmentManager.findFragmentByTag("setting") as? AccountFragment ?: AccountFragment() }
    private val reportFragment by lazy { supportFragmentManager.findFragmentByTag("report") as? ReportFragment ?: ReportFragment() }
    private lateinit var mActiveFragment:Fragment
    private val firstAgreePref = PreferenceDelegate("first_agree", false)
    internal var mFirstAgree by firstAgreePref
    override fun getLayoutId(): Int = R.layout.activity_home

    override fun initData() {

    }

    override fun initView() {

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.itemIconTintList = null

        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener(navItemListener)
        // Home at first; after a recreation, the restored fragment that is not hidden.
        mActiveFragment = listOf(homeFragment, reportFragment, accountFragment).first { !it.isHidden }
        // All three fragments share one container. Report and setting are hidden right after being
        // added, so only home shows. Restored fragments are in it already.
        if (supportFragmentManager.findFragmentByTag("home") == null) {
            supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, homeFragment, "home").commit()
            supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, reportFragment,"report").hide(reportFragment).commit()
            supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, accountFragment, "setting").hide(accountFragment).commit()
        }

        // Read through PreferenceDelegate from the first_agree key, and false when that key is
        // unset.
        if (mFirstAgree == false) {
            MessageDialog.Builder(this).apply {
                setCancelable(false)
                setTitle("使用协议和隐私政策")
                setListener(EmptyListenerImpl())
                // The negative button is built with 0 and the positive button with 1, each bound
                // to this activity.
                setNegativeButton("暂不使用",DialogButtonListener(0,this@HomeActivity))
                setPositiveButton("同意",DialogButtonListener(1, this@HomeActivity))
            }.show()
        }
    }


    fun selectHomeTab() {
        // Setting selectedItemId runs navItemListener, which performs the fragment swap.
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
    }

    override fun onBackPressed() {

        // Starting the launcher in a new task leaves this activity alive in the background. If
        // that throws, the task is moved back instead, and the activity is finished only if that
        // also fails.
        try {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } catch (ex: Exception) {
            if (!moveTaskToBack(true)) {
                finish()
            }
        }

    }
}
