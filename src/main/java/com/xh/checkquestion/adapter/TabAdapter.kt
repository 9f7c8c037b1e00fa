/*
 * Serves ViewPager pages from a swappable fragment list with optional titles; refresh replaces the
 * list and notifies, and POSITION_NONE makes the pager rebuild every page.
 */
package com.xh.checkquestion.adapter

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class TabAdapter(
    fm: FragmentManager,
    private var list: List<Fragment>? = null,
    private val titles: List<String>? = null,
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        // A null or empty list yields a blank Fragment; otherwise position must be within the
        // list.
        return if (list != null && list?.size != 0) list!![position]
        else Fragment()
    }

    override fun getCount(): Int {
        return list?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Null titles or a position past the end give an empty title.
        titles ?: return ""
        if (position < titles.size) {
            return titles[position]
        }
        return ""
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun getItemPosition(`object`: Any): Int {
        // 增加这个getItemPosition()方法是为了刷新ViewPager
        return POSITION_NONE
    }

    fun refresh(list: List<Fragment>) {
        this.list = list
        notifyDataSetChanged()
    }

}
