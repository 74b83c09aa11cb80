/*
 * Shows index tables for a match inside RoomActivity, switching one RecyclerView between three
 * adapters according to the checked radio button. Whenever the view model's data list changes, it
 * is pushed into all three adapters, and update recounts summary figures from that same list for
 * the center and right tabs. The radio listener is installed before the initial check so that the
 * first selection also attaches an adapter. The counters read viewModel.data.value directly, so
 * they are all zero before the first load.
 */
package com.velvera.live.match.index

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.getValue
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Index
import com.velvera.live.room.RoomActivity
import kotlin.math.absoluteValue

class IndexFragment : BaseFragment<IndexViewModel>() {

    /**
     * Read lazily from the host activity on first use; it is null when the host is not a
     * RoomActivity, and that null is passed on to the adapter and to getIndex.
     */
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }

    private val matchId by lazy { (activity as? RoomActivity)?.matchId }

    private val homeName by lazy { (activity as? RoomActivity)?.homeName }

    private val awayName by lazy { (activity as? RoomActivity)?.awayName }

    /**
     * Built on first access, so it captures matchType as it is at that moment.
     */
    private val euroIndexAdapter by lazy { EuroIndexAdapter(matchType) }

    private val rqAdapter by lazy { RQAdapter() }

    private val jqAdapter by lazy { JQAdapter() }

    override fun getContentLayout(): Int = R.layout.fragment_match_index


    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Each branch shows the header rows for its tab and swaps the adapter. update runs on
        // every change, including the left tab, where it changes no text.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, i ->
            if (i == R.id.left){
                requireView().findViewById<LinearLayout>(R.id.tableHeaderEuro).visible()
                requireView().findViewById<LinearLayout>(R.id.tableHeaderBall1).gone()
                requireView().findViewById<LinearLayout>(R.id.tableHeaderBall2).gone()

                requireView().findViewById<RecyclerView>(R.id.rvIndex).adapter = euroIndexAdapter

            } else if (i == R.id.center){
                requireView().findViewById<LinearLayout>(R.id.tableHeaderEuro).gone()
                requireView().findViewById<LinearLayout>(R.id.tableHeaderBall1).visible()
                requireView().findViewById<LinearLayout>(R.id.tableHeaderBall2).visible()

                requireView().findViewById<RecyclerView>(R.id.rvIndex).adapter = rqAdapter

            } else if (i == R.id.right){

                requireView().findViewById<LinearLayout>(R.id.tableHeaderEuro).gone()
                requireView().findViewById<LinearLayout>(R.id.tableHeaderBall1).visible()
                requireView().findViewById<LinearLayout>(R.id.tableHeaderBall2).visible()

                requireView().findViewById<RecyclerView>(R.id.rvIndex).adapter = jqAdapter
            }
            update()
        }

        // Runs after the listener is set, so the listener fires and attaches euroIndexAdapter
        // together with the euro header.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.left)

        // The same list goes to all three adapters, so switching tabs needs no reload; update then
        // refreshes the counters for whichever tab is shown.
        viewModel.data.observe(this) {
            euroIndexAdapter.data = it
            rqAdapter.data = it
            jqAdapter.data = it
            update()
        }

        // Called after the observer is registered, so the loaded list reaches the adapters.
        viewModel.getIndex(matchType, matchId)
    }

    private fun update() {
        // The center tab counts from the asia entries and the right tab from the bs entries. The
        // last two text views get the high and low counts.
        val id = requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId
        if (id == R.id.center) {
            requireView().findViewById<TextView>(R.id.tvShengpan).text =
                jqsjp(2, 1, object : CompareValue {
                    override fun userValue(init: Float, realTime: Float): Boolean = realTime > init
                }).toString()
            requireView().findViewById<TextView>(R.id.tvJiangpan).text =
                jqsjp(2, 1, object : CompareValue {
                    override fun userValue(init: Float, realTime: Float): Boolean = realTime < init
                }).toString()
            requireView().findViewById<TextView>(R.id.tvGaoshui).text =
                jqgs().toString()
            requireView().findViewById<TextView>(R.id.tvDishui).text =
                jqds().toString()
        } else if (id == R.id.right) {
            requireView().findViewById<TextView>(R.id.tvShengpan).text =
                rqsjp(2, 1, object : CompareValue {
                    override fun userValue(init: Float, realTime: Float): Boolean = realTime > init
                }).toString()
            requireView().findViewById<TextView>(R.id.tvJiangpan).text =
                rqsjp(2, 1, object : CompareValue {
                    override fun userValue(init: Float, realTime: Float): Boolean = realTime < init
                }).toString()
            requireView().findViewById<TextView>(R.id.tvGaoshui).text =
                rqgs().toString()
            requireView().findViewById<TextView>(R.id.tvDishui).text =
                rqds().toString()
        }
    }

    /**
     * Counts items whose init and realTime asia values, picked by getValue(a, b) and compared as
     * absolute numbers, satisfy comparator. For example, init "-0.5" and realTime "0.75" become
     * 0.5 and 0.75, which the greater-than comparator counts. Items with a null, missing or
     * non-numeric value on either side are skipped, and a null list gives 0.
     */
    fun jqsjp(a: Int, b: Int, comparator: CompareValue): Int {
        var c = 0
        viewModel.data.value?.forEach {
            val init = it?.init?.asia.getValue(a, b)?.toFloatOrNull()?.absoluteValue
            val realTime =
                it?.realTime?.asia.getValue(a, b)?.toFloatOrNull()?.absoluteValue

            if (init != null && realTime != null && comparator.userValue(init, realTime)) {
                c += 1
            }
        }
        return c
    }

    /**
     * Lets update pass a different test into the same counting loop.
     */
    fun interface CompareValue {
        fun userValue(init: Float, realTime: Float): Boolean
    }

    //高水
    fun jqgs(): Int {
        // Counts items whose realTime asia value at getValue(2, 0) is at least 1, with no absolute
        // value taken; 1.02 counts and 0.95 does not.
        var c = 0
        viewModel.data.value?.forEach {
            it?.realTime?.asia.getValue(2, 0)?.toFloatOrNull()?.takeIf { it >= 1 }
                ?.let {
                    c += 1
                }
        }
        return c
    }

    //低水
    fun jqds(): Int {
        // Counts realTime values at or below 0.85, so 0.85 counts and 0.86 does not. Values above
        // 0.85 and below 1 fall into neither this count nor jqgs.
        var c = 0
        viewModel.data.value?.forEach {
            it?.realTime?.asia.getValue(2, 0)?.toFloatOrNull()?.takeIf { it <= 0.85f }
                ?.let {
                    c += 1
                }
        }
        return c
    }

    /**
     * Same counting as jqsjp, but it reads the bs entries of init and realTime.
     */
    fun rqsjp(a: Int, b: Int, comparator: CompareValue): Int {
        var c = 0
        viewModel.data.value?.forEach {
            val init = it?.init?.bs.getValue(a, b)?.toFloatOrNull()?.absoluteValue
            val realTime =
                it?.realTime?.bs.getValue(a, b)?.toFloatOrNull()?.absoluteValue

            if (init != null && realTime != null && comparator.userValue(init, realTime)) {
                c += 1
            }
        }
        return c
    }

    //高水
    fun rqgs(): Int {
        // Same threshold of at least 1 as jqgs, applied to the realTime bs value.
        var c = 0
        viewModel.data.value?.forEach {
            it?.realTime?.bs.getValue(2, 0)?.toFloatOrNull()?.takeIf { it >= 1 }
                ?.let {
                    c += 1
                }
        }
        return c
    }

    //低水
    fun rqds(): Int {
        // Same 0.85 limit as jqds, applied to the realTime bs value.
        var c = 0
        viewModel.data.value?.forEach {
            it?.realTime?.bs.getValue(2, 0)?.toFloatOrNull()?.takeIf { it <= 0.85f }
                ?.let {
                    c += 1
                }
        }
        return c
    }
}
