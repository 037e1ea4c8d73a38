/*
 * A Fresco drawee view that accepts either a web URL or the name of a drawable in the app's own
 * package.
 */
package com.ralvovio.paperall.view

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import android.content.Context
import android.util.AttributeSet
import com.ralvovio.paperall.R

class MyDraweeView: SimpleDraweeView {

  constructor(context: Context?, hierarchy: GenericDraweeHierarchy?) : super(context, hierarchy)

  constructor(context: Context?) : super(context)

  /**
   * The attribute-only constructor applies R.style.SimpleDrawee as its default style.
   */
  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, 0, R.style.SimpleDrawee)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  override fun setImageURI(uriString: String?) {
    uriString?.let {
      // A null string does nothing, and "http…" or empty strings go to the normal loader. Any
      // other string, such as "ic_logo", is looked up as a drawable resource ID.
      if (it.startsWith("http") || it.isEmpty()) {
        super.setImageURI(uriString)
      } else {
        val resources = this.resources ?: return
        setImageResource(resources.getIdentifier(uriString, "drawable", context.applicationInfo.packageName))
      }
    }
  }
}
