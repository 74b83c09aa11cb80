/*
 * Supplies the anchor card's view model, using the shared Model object as its model and returning
 * itself from getViewModel.
 */
package com.velvera.live.room.anchor

import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel

class AnchorViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {
    override fun createModel(): Model {
        return Model
    }

    override fun getViewModel(): AnchorViewModel {
        return this
    }
}
