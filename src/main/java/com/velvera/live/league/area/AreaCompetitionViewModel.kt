/*
 * Fetches areas, the countries of an area, and the competitions of an area or country through
 * Model, and posts each result into its own LiveData for the fragments that share this view model
 * to observe; nothing loads until a get method is called.
 */
package com.velvera.live.league.area

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Area
import com.velvera.live.entity.Country
import com.velvera.live.entity.League

class AreaCompetitionViewModel : BaseViewModel<Model>() {

    /**
     * Returns the Model object itself rather than building a new instance.
     */
    override fun createModel(): Model? {
        return Model
    }

    /**
     * Created on first access with no value, so observers see nothing until getAreaList succeeds
     * or fails.
     */
    val area: MutableLiveData<List<Area>> by lazy {
        MutableLiveData<List<Area>>()
    }

    fun getAreaList(type: Int?) {
        model.getAreaList(type).subscribe(object : RequestListener<List<Area>>(this@AreaCompetitionViewModel) {

            override fun onSuccess(result: List<Area>) {
                area.value = result
            }

            // Unlike the other two fetches, a failure here clears the list by posting null.
            override fun onFail(e: Throwable) {
                area.value = null
            }
        })
    }

    val countries: MutableLiveData<List<Country>> by lazy {
        MutableLiveData<List<Country>>()
    }

    fun getAreaCountry(type: Int?, id: String?) {
        model.getAreaCountry(type, id).subscribe(object : RequestListener<List<Country>>(this@AreaCompetitionViewModel) {

            override fun onSuccess(result: List<Country>) {
                countries.value = result
            }

            // A failure is ignored, so observers keep the previous country list.
            override fun onFail(e: Throwable) {

            }
        })
    }

    val competitions: MutableLiveData<List<League>> by lazy {
        MutableLiveData<List<League>>()
    }

    /**
     * countryId may be omitted, in which case it is passed on to Model as null.
     */
    fun getAreaCompetition(type: Int?, areaId: String?, countryId: String? = null) {
        model.getAreaCompetition(type, areaId, countryId).subscribe(object : RequestListener<List<League>>(this@AreaCompetitionViewModel) {

            override fun onSuccess(result: List<League>) {
                competitions.value = result
            }

            override fun onFail(e: Throwable) {

            }
        })
    }
}
