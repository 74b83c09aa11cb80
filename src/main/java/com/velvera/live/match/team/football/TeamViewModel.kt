/*
 * Loads a match's formation and then both teams' player lists through the shared Model, and
 * publishes each result to LiveData for observers. getMatchFormation has to run first, because
 * getPlayers takes the resulting MatchFormation as input. A failure posts null instead of a value.
 */
package com.velvera.live.match.team.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.FootballPlayer
import com.velvera.live.entity.MatchFormation
import rx.Observer

class TeamViewModel : BaseViewModel<Model>() {
  override fun createModel(): Model = Model

  val matchFormation by lazy {
    MutableLiveData<MatchFormation>()
  }

  val homePlayers by lazy {
    MutableLiveData<List<FootballPlayer>>()
  }

  val awayPlayers by lazy {
    MutableLiveData<List<FootballPlayer>>()
  }


  fun getMatchFormation(type: Int?, id: String?) {
    showLoading()
    model.getMatchFormation(type, id).subscribe(object : RequestListener<MatchFormation>(this) {
      override fun onSuccess(result: MatchFormation) {
        matchFormation.value = result
      }

      override fun onFail(e: Throwable) {
        // A failed request posts null, so observers must treat null as no formation.
        matchFormation.value = null
      }
    })
  }

  fun getPlayers(
    type: Int?,
    id: String?,
    homeId: String?,
    result: MatchFormation,
  ) {
    showLoading()
    model.getFootballPlayers(type, id, result).subscribe(object :
        Observer<HashMap<String, ArrayList<FootballPlayer>>?> {
      override fun onCompleted() {
      }

      override fun onError(e: Throwable?) {
        hideLoading()
        // An error clears both line-ups, so no stale players stay shown.
        homePlayers.value = null
        awayPlayers.value = null
      }

      override fun onNext(t: HashMap<String, ArrayList<FootballPlayer>>?) {
        hideLoading()
        // The map's value order decides which list counts as first and which as last. With a
        // single entry, both are the same list.
        val firstPlayers = t?.values?.firstOrNull()
        val lastPlayers = t?.values?.lastOrNull()
        // the list whose first player belongs to the home team is the home line-up
        if (firstPlayers?.firstOrNull()?.teamId == homeId) {
          homePlayers.value = firstPlayers
          awayPlayers.value = lastPlayers
        } else {
          homePlayers.value = lastPlayers
          awayPlayers.value = firstPlayers
        }
      }

    })
  }

}
