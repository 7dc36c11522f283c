// Stand-in for the Kotlin Android Extensions accessors of layout activity_voice_book (a Gradle
// plugin, not available to this build): each view is found by the R.id of the same name and
// must be in the layout.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_voice_book

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.app.handyreader.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Each access calls findViewById again; the plugin's accessors cache views per activity.
 */
val Activity.sb_ui_seekbar: SeekBar get() = findViewById<SeekBar>(R.id.sb_ui_seekbar)!!
val Activity.ll_bottom_panel: View get() = findViewById<View>(R.id.ll_bottom_panel)!!
val Activity.vp_viewpage: ViewPager get() = findViewById<ViewPager>(R.id.vp_viewpage)!!
val Activity.tv_clock_timing: TextView get() = findViewById<TextView>(R.id.tv_clock_timing)!!
val Activity.tv_total_time: TextView get() = findViewById<TextView>(R.id.tv_total_time)!!
val Activity.tv_book_detail: View get() = findViewById<View>(R.id.tv_book_detail)!!
val Activity.ll_indicator: ViewGroup get() = findViewById<ViewGroup>(R.id.ll_indicator)!!
val Activity.iv_background_cover: SimpleDraweeView get() = findViewById<SimpleDraweeView>(R.id.iv_background_cover)!!
