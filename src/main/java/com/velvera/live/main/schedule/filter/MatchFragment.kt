/*
 * One pager page listing the competitions of a single group, chosen by the index in its arguments
 * and taken from the request held by the host activity. Select-all and invert act on the list
 * adapter. Confirm writes this page's index and the checked ids into the request's result, posts
 * that result on EventBus and closes the activity.
 */
package com.velvera.live.main.schedule.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.fragment.RefreshFragment
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R
import com.velvera.live.main.schedule.Filterable

import org.greenrobot.eventbus.EventBus

class MatchFragment : RefreshFragment<DefaultViewModel>(), Filterable {

    /**
     * Defaults to 0 when arguments are missing, which selects the group whose index is 0.
     */
    private val index by lazy {
        arguments?.getInt("index") ?: 0
    }
    /**
     * This is null under any other activity; the adapter is then null too, and the list buttons do
     * nothing.
     */
    private val request by lazy {
        (activity as? MatchFilterActivity)?.request
    }
    /**
     * If no group has this index, the adapter gets a null list and shows zero rows.
     */
    private val adapter by lazy {
        request?.let { filterRequest ->
            val courses = filterRequest
                .competitions
                .find { it.index == index }
                ?.competitions
            CompetitionAdapter(filterRequest, courses)
        }
    }

    companion object {
        fun newInstance(index: Int): MatchFragment {
            val fragment = MatchFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_filter
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvMatch).adapter = adapter

        requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
            adapter?.selectAll()
        }

        requireView().findViewById<TextView>(R.id.tvSelectReverse).setOnClickListener {
            adapter?.selectReverse()
        }

        requireView().findViewById<RoundRectFrameLayout>(R.id.confirmButton).setOnClickListener {
            // The result is the object inside the shared request, so it is changed in place before
            // it is posted. The activity finishes even when there is no request.
            request?.result?.also {
                it.index = index
                it.competitions = adapter?.getResult()
                EventBus.getDefault().post(it)
            }
            activity?.finish()
        }

    }

    override fun refresh() {
        // The redraw is skipped when the fragment has not yet reached CREATED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            adapter?.notifyDataSetChanged()
        }
    }

}
