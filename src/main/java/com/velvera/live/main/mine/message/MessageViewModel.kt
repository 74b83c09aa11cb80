/*
 * Supplies the shared Model as this IM view model's model and holds a nullable guestId.
 */
package com.velvera.live.main.mine.message

import com.velvera.im.IMViewModel
import com.velvera.live.api.Model

open class MessageViewModel : IMViewModel<Model>() {

    override fun createModel(): Model? {
        return Model
    }

    var guestId: Long? = null
}
