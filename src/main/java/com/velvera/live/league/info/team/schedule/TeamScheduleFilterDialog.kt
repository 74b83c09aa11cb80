/*
 * Shows a bottom-anchored filter sheet for a team schedule with three radio groups: competition
 * kind, home or away, and how many matches to keep. show() packs the current choices into the
 * arguments bundle, and the lazy fields read them back to preselect buttons. On confirm, league(),
 * home() and count() turn the checked buttons back into the same codes, hand them to the callback
 * and then dismiss. A missing "isHome" key stands for no preference, so null comes back out as the
 * "all" button.
 */
package com.velvera.live.league.info.team.schedule

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class TeamScheduleFilterDialog : BaseDialog() {

    override fun getLayout(): Int = R.layout.dialog_team_schedule_filter

    private val league by lazy { arguments?.getInt("league") ?: 0 }

    /**
     * The key is written only when a side was chosen, so containsKey separates null from false;
     * getBoolean alone would turn "no preference" into false.
     */
    private val isHome by lazy { if (arguments?.containsKey("isHome") == true) arguments?.getBoolean("isHome") else null }

    private val count by lazy { arguments?.getInt("count") ?: 0 }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Codes 1 and 2 select league and cup, and any other value, including the default 0,
        // selects "all"; league() applies the same mapping in reverse.
        requireView().findViewById<RadioGroup>(R.id.rgMatchType).check(when (league) {
            1 -> R.id.rbMatchTypeLeague
            2 -> R.id.rbMatchTypeCup
            else -> R.id.rbMatchTypeAll
        })
        requireView().findViewById<RadioGroup>(R.id.rgPosition).check(when (isHome) {
            true -> R.id.rbPositionHome
            false -> R.id.rbPositionVisit
            else -> R.id.rbPositionAll
        })
        // Only 15 and 20 have buttons, so any other count, such as 10, preselects "all" and comes
        // back from count() as 0 on confirm.
        requireView().findViewById<RadioGroup>(R.id.rgTimes).check(when (count) {
            15 -> R.id.rbTimes15
            20 -> R.id.rbTimes20
            else -> R.id.rbTimesAll
        })

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // With no callback set, confirming only dismisses the dialog.
            callback?.filter(
                league(),
                home(),
                count()
            )
            dismiss()
        }
    }

    private fun league(): Int {
        return when (requireView().findViewById<RadioGroup>(R.id.rgMatchType).checkedRadioButtonId) {
            R.id.rbMatchTypeLeague -> 1
            R.id.rbMatchTypeCup -> 2
            else -> 0
        }
    }

    /**
     * Returns null for the "all" button, matching the nullable isHome the dialog was opened with.
     */
    private fun home(): Boolean? {
        return when (requireView().findViewById<RadioGroup>(R.id.rgPosition).checkedRadioButtonId) {
            R.id.rbPositionHome -> true
            R.id.rbPositionVisit -> false
            else -> null
        }
    }

    private fun count(): Int {
        return when (requireView().findViewById<RadioGroup>(R.id.rgTimes).checkedRadioButtonId) {
            R.id.rbTimes15 -> 15
            R.id.rbTimes20 -> 20
            else -> 0
        }
    }

    interface Callback {

        fun filter(league: Int, isHome: Boolean?, count: Int)

    }

    var callback: Callback? = null

    companion object {

        fun show(
                context: Context, league: Int, isHome: Boolean?, count: Int,
                callback: Callback?
        ) {
            // Nothing is shown unless the context is a FragmentActivity, because its
            // supportFragmentManager hosts the dialog.
            if (context is FragmentActivity) {
                TeamScheduleFilterDialog().apply {
                    this.callback = callback
                    arguments = Bundle().apply {
                        isHome?.let { putBoolean("isHome", it) }
                        putInt("league", league)
                        putInt("count", count)
                    }
                }.show(context.supportFragmentManager, null)
            }
        }

    }

}
