/*
 * Draws a row of equal-width tabs from a title array given in XML and highlights the one matching
 * the current ViewPager page. The constructor reads colors, underline size and titles from styled
 * attributes, inflates one tab per title and keeps each tab's title and underline in a TabHolder.
 * selectTab restyles every holder, and setViewPager makes page changes drive it. Each tab's click
 * listener is given this indicator and the tab's index.
 */
package com.ralvovio.paperall.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import app.core.main.widget.TabClickListener
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getResColor

class ViewPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  @ColorInt
  private var selectedColor: Int = 0
  @ColorInt
  private var normalColor: Int = 0

  private lateinit var viewArrayList: ArrayList<TabHolder>
  internal var pager: ViewPager? = null

  init {
    // With no attrs, the values come from the theme instead, and every attribute read below has a
    // fallback.
    val typedArray = attrs?.let { context.obtainStyledAttributes(it, R.styleable.ViewPagerIndicator) } ?: context.obtainStyledAttributes(
        R.styleable.ViewPagerIndicator)
    selectedColor = typedArray.getColor(R.styleable.ViewPagerIndicator_vpi_selectedColor, getResColor(R.color.colorAccent))
    normalColor = typedArray.getColor(R.styleable.ViewPagerIndicator_vpi_unselectedColor, getResColor(R.color.common_text_subject))
    // The underline defaults to 20 by 12 pixels when these attributes are absent.
    val lineWidth = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpi_underlineWidth, 20)
    val lineHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpi_underlineHeight, 12)

    // No titles gives an empty array and so no tabs.
    val titleArray = typedArray.getTextArray(R.styleable.ViewPagerIndicator_vpi_titles) ?: emptyArray()

    typedArray.recycle()

    viewArrayList = ArrayList()
    titleArray.indices.forEach {
      val titleStr = titleArray[it]
      val view = LayoutInflater.from(context).inflate(R.layout.layout_tab, this, false)
      val params = view.layoutParams
      (params as LinearLayout.LayoutParams).weight = 1f
      val titleTv = view.findViewById<TextView>(R.id.tab_title)
      val underlineView = view.findViewById<View>(R.id.tab_underline)
      titleTv.text = titleStr
      titleTv.setTextColor(normalColor)
      underlineView.layoutParams.height = lineHeight
      underlineView.layoutParams.width = lineWidth
      underlineView.setBackgroundColor(selectedColor)
      view.setOnClickListener(TabClickListener(this, it))
      viewArrayList.add(TabHolder(titleTv, underlineView))
      addView(view)
    }
  }

  fun selectTab(index: Int) {
    // Only the tab at index gets the selected color, bold text and a visible underline; an index
    // outside the list leaves every tab normal.
    viewArrayList.forEachIndexed { i, tabHolder ->
      when (index) {
        i -> {
          tabHolder.titleTv.setTextColor(selectedColor)
          tabHolder.titleTv.typeface = Typeface.DEFAULT_BOLD
          tabHolder.underlineView.visibility = View.VISIBLE
        }
        else -> {
          tabHolder.titleTv.setTextColor(normalColor)
          tabHolder.titleTv.typeface = Typeface.DEFAULT
          tabHolder.underlineView.visibility = View.INVISIBLE
        }
      }
    }
  }

  fun setViewPager(viewPager: ViewPager) {
    pager = viewPager
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        selectTab(position)
      }
    })
  }

  class TabHolder(val titleTv: TextView, val underlineView: View)
}
