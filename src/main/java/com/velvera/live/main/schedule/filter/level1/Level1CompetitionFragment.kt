/*
 * Shows one group of competitions in the match filter screen and returns the user's choice to the
 * caller. The hosting MatchFilterActivity supplies the shared request. The "index" argument picks
 * which competition group of that request feeds the adapter. The view model loads the list for the
 * request's match type, and each list it delivers replaces the adapter's data. Confirm writes this
 * index and the adapter's result into the request's result object, posts it on the default
 * EventBus and closes the activity.
 */
package com.velvera.live.main.schedule.filter.level1

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R
import com.velvera.live.event.FilterRequest
import com.velvera.live.event.FilterResult
import com.velvera.live.main.schedule.Filterable
import com.velvera.live.main.schedule.filter.CompetitionAdapter
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import org.greenrobot.eventbus.EventBus

class Level1CompetitionFragment :
    BaseFragment<Level1CompetitionViewModel>(), Filterable {

    override fun getContentLayout(): Int = R.layout.fragment_match_filter

    /**
     * Falls back to 0 when there are no arguments or no "index" key, so a fragment built without
     * newInstance uses group 0.
     */
    private val index by lazy {
        arguments?.getInt("index") ?: 0
    }

    /**
     * Null when the host is not a MatchFilterActivity, which makes the adapter null and turns
     * every button except confirm into a no-op.
     */
    private val request by lazy {
        (activity as? MatchFilterActivity)?.request
    }

    private val adapter by lazy {
        request?.let {
            // Takes the first group whose index matches; with no match the adapter is created with
            // a null competition list.
            val competitionGroup = it.competitions.find { c ->
                c.index == index
            }
            CompetitionAdapter(it, competitionGroup?.competitions)
        }
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<RecyclerView>(R.id.rvMatch).adapter =
            adapter

        requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
            adapter?.selectAll()
        }

        requireView().findViewById<TextView>(R.id.tvSelectReverse).setOnClickListener {
            adapter?.selectReverse()
        }

        // Finishes the activity even when the request or its result is null, in which case nothing
        // is posted.
        requireView().findViewById<RoundRectFrameLayout>(R.id.confirmButton).setOnClickListener {
            request?.let {
                it.result?.let {
                    it.index = index
                    it.competitions = adapter?.getResult()
                    EventBus.getDefault().post(it)
                }
            }
            activity?.finish()
        }

        viewModel.competitions.observe(this) {
            adapter?.data = it
        }
        // With no request the match type passed is null.
        viewModel.getCompetition1(request?.matchType)
    }

    override fun refresh() {
        // Skips the redraw while the fragment is still at INITIALIZED or already DESTROYED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        fun newInstance(index: Int) =
            Level1CompetitionFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
    }

}
