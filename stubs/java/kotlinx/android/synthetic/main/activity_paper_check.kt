// Stand-in for the kotlin-android-extensions output (a Gradle-only plugin, not available here) for
// res/layout/activity_paper_check.xml: the views PaperCheckActivity reads, found by id (the view must be
// there), typed as in the layout.
package kotlinx.android.synthetic.main.activity_paper_check

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvovio.paperall.R

/**
 * Each read runs findViewById again and throws if the id is missing; the plugin caches views per
 * activity and yields null for a missing one.
 */
val Activity.layout_root: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_root)!!
val Activity.tv_tip: TextView get() = findViewById<TextView>(R.id.tv_tip)!!
val Activity.tv_zhiwang_rule: TextView get() = findViewById<TextView>(R.id.tv_zhiwang_rule)!!
val Activity.rl_file_upload_area: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_file_upload_area)!!
val Activity.tv_upload_file_select: TextView get() = findViewById<TextView>(R.id.tv_upload_file_select)!!
val Activity.rl_file_upload_content: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_file_upload_content)!!
val Activity.tv_upload_file_name: TextView get() = findViewById<TextView>(R.id.tv_upload_file_name)!!
val Activity.iv_delete_file: ImageView get() = findViewById<ImageView>(R.id.iv_delete_file)!!
val Activity.v_file_content_driver: View get() = findViewById<View>(R.id.v_file_content_driver)!!
val Activity.tv_upload_file_word_num: TextView get() = findViewById<TextView>(R.id.tv_upload_file_word_num)!!
val Activity.et_title: EditText get() = findViewById<EditText>(R.id.et_title)!!
val Activity.et_author: EditText get() = findViewById<EditText>(R.id.et_author)!!
val Activity.tv_check_content: TextView get() = findViewById<TextView>(R.id.tv_check_content)!!
val Activity.tv_recommend: TextView get() = findViewById<TextView>(R.id.tv_recommend)!!
val Activity.tv_upload_file_check: TextView get() = findViewById<TextView>(R.id.tv_upload_file_check)!!
