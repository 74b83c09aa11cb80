/*
 * Fetches one team's details through the shared Model and publishes them on the profile LiveData.
 * A successful response posts the TeamInfo and a failure posts null, so observers must treat null
 * as a failed or missing result.
 */
package com.velvera.live.league.info.team

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.TeamInfo

class TeamInfoViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val profile by lazy {
        MutableLiveData<TeamInfo>()
    }

    fun getTeamInfo(type: Int?, teamId: String?) {
        model.getTeamInfo(type, teamId)
            .subscribe(object : RequestListener<TeamInfo>(this) {
                override fun onFail(e: Throwable) {
                    profile.value = null
                }

                override fun onSuccess(result: TeamInfo) {
                    profile.value = result
                }
            })
    }

}
