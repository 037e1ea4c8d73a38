// Stand-in for the kotlin-android-extensions output (a Gradle-only plugin, not available here) for
// res/layout/activity_text_input.xml: the views TextCheckActivity reads, found by id (the view must be
// there), typed as in the layout.
package kotlinx.android.synthetic.main.activity_text_input

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.paperall.R

/**
 * Found anew each read; the plugin caches views per activity.
 */
val Activity.et_title: EditText get() = findViewById<EditText>(R.id.et_title)!!
val Activity.et_author: EditText get() = findViewById<EditText>(R.id.et_author)!!
val Activity.et_content: EditText get() = findViewById<EditText>(R.id.et_content)!!
val Activity.clear: TextView get() = findViewById<TextView>(R.id.clear)!!
val Activity.tv_paper_check: TextView get() = findViewById<TextView>(R.id.tv_paper_check)!!
