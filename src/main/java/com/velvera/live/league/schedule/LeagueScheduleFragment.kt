/*
 * Shows a league's schedule as a round selector overlay and a match list for the chosen stage. On
 * view creation it wires the buttons and observers, then calls refresh, which starts the list's
 * loading state and asks the view model for stages. The stage LiveData fills the selector.
 * Choosing a stage relabels the header and requests that stage's matches, whose LiveData fills the
 * list. The overlay fades in and out through one shared animator, and the star icon on a row
 * toggles that match through the view model.
 */
package com.velvera.live.league.schedule

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Stage
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.main.schedule.MatchListAdapter

class LeagueScheduleFragment : RefreshFragment<LeagueScheduleViewModel>(), StageAdapter.Callback {
    /**
     * Read once on first access from the host activity, then kept. It is null if the host is not a
     * LeagueDataActivity, and that null is passed on to every request.
     */
    private val leagueId by lazy {
        (activity as? LeagueDataActivity)?.id
    }
    private val type: Int? by lazy {
        (activity as? LeagueDataActivity)?.type
    }

    /**
     * Shared by showStageView and hideStageView, so a fade in progress blocks the other one from
     * starting.
     */
    private var animator: Animator? = null

    private val stageAdapter by lazy {
        StageAdapter(this)
    }
    private val matchAdapter by lazy {
        MatchListAdapter(true).apply {
            // Tapping the collect icon on a row toggles that match's starred state. An
            // out-of-range position yields null and does nothing.
            adapter.setOnItemChildClickListener { view, position ->
                when (view.id) {
                    R.id.ivCollect -> {
                        val match = (adapter as MatchListAdapter.Adapter).data?.getOrNull(position)
                        match?.let {
                            if (GlobalViewModel.isStar(match)) {
                                viewModel?.unStarMatch(match)
                            } else {
                                viewModel?.starMatch(match)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_league_schedule
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<CardView>(R.id.lastRoundButton).setOnClickListener {
            stageAdapter.lastStage()
        }

        requireView().findViewById<CardView>(R.id.nextRoundButton).setOnClickListener {
            stageAdapter.nextStage()
        }

        requireView().findViewById<FrameLayout>(R.id.stageView).setOnClickListener {
            hideStageView()
        }

        requireView().findViewById<LinearLayout>(R.id.roundButton).setOnClickListener {
            showStageView()
        }

        requireView().findViewById<RecyclerView>(R.id.rvMatch).apply {
            adapter = matchAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvStage).apply {
            adapter = stageAdapter
        }

        // Stages are shown sorted by order, so orders 3, 1, 2 appear as 1, 2, 3. A null value is
        // the view model's failure signal and shows the request error tip. An empty list ends the
        // loading begun in refresh, since there is no stage to request matches for.
        viewModel.stages.observe(this) {
            stageAdapter.data = it?.sortedBy { it.order }

            if (it == null) {
                onFail(R.string.tip_request_error)
            } else if (stageAdapter.itemCount == 0) {
                matchAdapter.finishLoadMore(false)
            }
        }

        // A failed match request also arrives here as null, so loading is ended on success and
        // failure alike.
        viewModel.matches.observe(this) {
            matchAdapter.data = it
            matchAdapter.finishLoadMore(false)
        }

        // The list is redrawn when the user changes, so each row's starred state is checked again.
        GlobalViewModel.userInfo.observe(this) {
            matchAdapter.notifyDataSetChanged()
        }

        // Starts the first stage load as soon as the views and observers are in place.
        refresh(null)
    }

    override fun refresh(v: View?) {
        super.refresh(v)

        matchAdapter.startLoading()

        viewModel.getLeagueStage(type, leagueId)
    }

    override fun onStageChanged(stage: Stage) {
        hideStageView()

        // The header shows the round, falling back to nameZh when round is null or empty.
        if (stage.round.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvRound).text = stage.nameZh
        } else {
            requireView().findViewById<TextView>(R.id.tvRound).text = stage.round
        }
        matchAdapter.startLoading()
        // The stage id is sent as a string, and a null round is passed through unchanged.
        viewModel.getLeagueMatch(type, leagueId, stage.id.toString(), stage.round)
    }

    private fun showStageView() {
        // Ignored while either fade is running, so a tap during the 100 ms animation is dropped.
        if (animator != null && animator!!.isRunning) {
            return
        }

        if (requireView().findViewById<FrameLayout>(R.id.stageView).isVisible()) {
            return
        }

        animator = ObjectAnimator.ofFloat(
            requireView().findViewById<FrameLayout>(R.id.stageView),
            "alpha",
            0f,
            1f
        ).apply {
            duration = 100
            start()
        }
        // The fade has already set alpha to 0 when the overlay becomes visible, so it appears
        // transparent first instead of flashing fully opaque.
        requireView().findViewById<FrameLayout>(R.id.stageView).visible()
    }

    private fun hideStageView() {
        // Same guard as in showStageView, so a hide during a fade-in is ignored rather than
        // cutting the animation short.
        if (animator != null && animator!!.isRunning) {
            return
        }

        if (!requireView().findViewById<FrameLayout>(R.id.stageView).isVisible()) {
            return
        }

        animator = ObjectAnimator.ofFloat(
            requireView().findViewById<FrameLayout>(R.id.stageView),
            "alpha",
            1f,
            0f
        ).apply {
            duration = 100
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The overlay is removed from the layout only after its alpha reaches 0, so it
                    // stays visible through the whole fade-out.
                    requireView().findViewById<FrameLayout>(R.id.stageView).gone()
                }
            })
            start()
        }
    }
}
