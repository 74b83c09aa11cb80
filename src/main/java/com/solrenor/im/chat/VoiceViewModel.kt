package com.solrenor.im.chat

import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.http.api.Model
import com.solrenor.lib.model.DefaultModel
import com.solrenor.lib.vm.BaseViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * The voice channel token for a call in a chat (IMTools.getAgoraToken), answered on the main thread.
 */
class VoiceViewModel : BaseViewModel<DefaultModel>() {

    /**
     * The channel is named after the chat key, so both sides of one chat get the same channel. The
     * reply arrives on the main thread.
     */
    fun getAgoraToken(chatKey: Long): Observable<AgoraToken>? =
        Model.getAgoraToken(mapOf("channelname" to "$chatKey", "uid" to "0"))
            .observeOn(AndroidSchedulers.mainThread())
}
