/*
 * Wraps a LiveAdapter in the common empty-state adapter, with the no-living string as its tip.
 */
package com.velvera.live.match.living

import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.main.home.LiveAdapter

class LivingEmptyAdapter(adapter: LiveAdapter) : EmptyAdapter<LiveAdapter>(adapter) {
    override fun getTip(): Int = R.string.no_living
}
