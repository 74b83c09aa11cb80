/*
 * Two optional hooks, each a no-op unless overridden.
 */
package com.velvera.live.main.schedule

import android.view.View

interface Filterable {

    fun filter(view: View) {}

    fun refresh() {}
}
