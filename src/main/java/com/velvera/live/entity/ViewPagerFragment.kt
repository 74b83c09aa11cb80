/*
 * Fragments that expose a ViewPager get a selectPage() that jumps to a page without smooth
 * scrolling. It does nothing when the pager is null.
 */
package com.velvera.live.entity

import androidx.viewpager.widget.ViewPager

interface ViewPagerFragment {
    val viewPager: ViewPager?
    fun selectPage(page: Int) {
        viewPager?.setCurrentItem(page, false)
    }
}
