// Stand-in for the kotlin-android-extensions output (a Gradle-only plugin, not available here) for
// res/layout/activity_paper_file_list.xml: the views PaperFileListActivity reads, found by id (the view must be
// there), typed as in the layout.
package kotlinx.android.synthetic.main.activity_paper_file_list

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralvovio.paperall.R

/**
 * Not cached, unlike the plugin; found anew each read.
 */
val Activity.tabs: TabLayout get() = findViewById<TabLayout>(R.id.tabs)!!
val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
