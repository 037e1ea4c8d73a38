// Stand-in for the kotlin-android-extensions output (a Gradle-only plugin, not available here) for
// res/layout/login_activity.xml: the views PhoneLoginActivity reads, found by id (the view must be
// there), typed as in the layout.
package kotlinx.android.synthetic.main.login_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralvovio.paperall.R

/**
 * Found anew on each read and throws on a missing id; the plugin caches and gives null.
 */
val Activity.et_phone: EditText get() = findViewById<EditText>(R.id.et_phone)!!
val Activity.et_code: EditText get() = findViewById<EditText>(R.id.et_code)!!
val Activity.tv_get_code: TextView get() = findViewById<TextView>(R.id.tv_get_code)!!
val Activity.btn_login: Button get() = findViewById<Button>(R.id.btn_login)!!
val Activity.tv_agreement: TextView get() = findViewById<TextView>(R.id.tv_agreement)!!
val Activity.layout_login_info: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_login_info)!!
val Activity.layout_login_root: ScrollView get() = findViewById<ScrollView>(R.id.layout_login_root)!!
