/*
 * Shows the competitions for one area, with an optional switch to a country list. Once the view is
 * created, it observes the view model's countries and competitions and requests both, using the
 * type and area id from its arguments. Each result places the matching lazily created child
 * fragment in its container and then calls showFragment, which picks the visible container from
 * the radio group's state.
 */
package com.velvera.live.league.area

import android.os.Bundle
import android.view.View
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.league.area.competition.CompetitionFragment
import com.velvera.live.league.area.country.CountryFragment
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_area_competition.*

class AreaCompetitionFragment : BaseStatefulFragment<AreaCompetitionViewModel>() {
    companion object {
        fun newInstance(type: Int, id: String?): AreaCompetitionFragment {
            val fragment = AreaCompetitionFragment()
            val arguments = Bundle()
            arguments.putInt("type", type)
            arguments.putString("id", id)
            fragment.arguments = arguments
            return fragment
        }
    }

    // Falls back to 1 only when arguments is null; a Bundle without the key gives 0 instead.
    val type by lazy {
        arguments?.getInt("type") ?: 1
    }

    val areaId by lazy {
        arguments?.getString("id")
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_area_competition
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        rgType.setOnCheckedChangeListener { radioGroup, i ->
            showFragment()
        }
        viewModel.countries.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                rgType.gone()
            } else {
                rgType.visible()
                // Every replace uses the same lazily created CountryFragment instance.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragmentCountry, countryFragment)
                    .commitAllowingStateLoss()
                showFragment()
            }
        })
        // Unlike the countries result, any competitions result, even an empty one, places the
        // competition list.
        viewModel.competitions.observe(this, Observer {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContinent, competitionFragment)
                .commitAllowingStateLoss()
            showFragment()
        })
        viewModel.getAreaCountry(type, areaId)
        viewModel.getAreaCompetition(type, areaId)
    }

    // The continent container is the default: it shows whenever the radio group is hidden or a
    // button other than rbCounty is checked. Only a visible group with rbCounty checked shows the
    // country container.
    private fun showFragment() {
        if (rgType.isVisible()) {
            if (rgType.checkedRadioButtonId == R.id.rbCounty) {
                fragmentCountry.visible()
                fragmentContinent.gone()
            } else {
                fragmentCountry.gone()
                fragmentContinent.visible()
            }
        } else {
            fragmentCountry.gone()
            fragmentContinent.visible()
        }
    }

    private val countryFragment by lazy {
        CountryFragment()
    }
    private val competitionFragment: CompetitionFragment by lazy {
        CompetitionFragment()
    }
}
