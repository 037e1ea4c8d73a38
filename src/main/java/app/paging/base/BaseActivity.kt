/*
 * Base activity that runs each screen's setup in a fixed order. onCreate sets a light status bar
 * on API 23+, inflates getLayoutId, then calls initView and initData. It also acts as a
 * main-thread CoroutineScope that ends in onDestroy. Back and up navigation start HomeActivity
 * when this is the task root, and the toolbar helpers show titles in a custom TextView.
 */
package app.paging.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.home.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * 提供一些默认的设置和方法
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Main-dispatcher scope that backs this activity's CoroutineScope. Coroutines launched on the
     * activity run on the main thread and are cancelled by cancel() in onDestroy.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    override fun onBackPressed() {
        // When this is the only activity in its task, going back would leave the app. So
        // HomeActivity is started first, and the back press then finishes this one.
        if (isTaskRoot) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // Assigning the flag replaces any other system UI flags already set on the decor view.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // initView runs after setContentView so its view lookups find the inflated layout, and
        // initData runs only after initView.
        setContentView(getLayoutId())
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled as a back press, including the jump to HomeActivity on
        // a task root.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    //初始化控件
    protected abstract fun initView()

    //初始化数据
    protected abstract fun initData()

    /**
     * 设置toolbar的默认配置
     */
    fun setupToolbar(toolbar: Toolbar, titleView: TextView?, title: String?, showHomeAsUp: Boolean) {
        setSupportActionBar(toolbar)
        titleView?.setText(title)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp)
            actionBar.setHomeButtonEnabled(showHomeAsUp)
            // The built-in title is hidden, so the title appears only through titleView.
            actionBar.setDisplayShowTitleEnabled(false)
        }
    }

    fun setupToolbar(toolbar: Toolbar, titleView: TextView?, title: String?) {
        this.setupToolbar(toolbar, titleView, title, true)
    }

    fun setToolbarTitleRes(@StringRes resId: Int) {
        // The layout must contain a Toolbar with id title_layout; if findViewById returns null,
        // the cast throws.
        val toolbar = findViewById<View>(R.id.title_layout) as Toolbar
        val titleView = findViewById<TextView>(R.id.toolbar_title)
        setupToolbar(toolbar, titleView, getString(resId))
    }

    fun setToolbarTitle(title: String) {
        val toolbar = findViewById<View>(R.id.title_layout) as Toolbar
        val titleView = findViewById<TextView>(R.id.toolbar_title)
        setupToolbar(toolbar, titleView, title)
    }

    /**
     * 设置layout
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Open so subclasses can replace the lookup; by default it searches the view tree on every
     * call.
     */
    open fun findViewCached(id: Int): View? = findViewById(id)
}
