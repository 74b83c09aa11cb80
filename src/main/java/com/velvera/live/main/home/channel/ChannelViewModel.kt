/*
 * Fetches the channel from the model into an observable holder, and saves a list of leagues
 * through the model with a short toast for the outcome. A successful save also posts
 * UpdateChannelEvent on the default EventBus so that other subscribers can reload.
 */
package com.velvera.live.main.home.channel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Channel
import com.velvera.live.entity.League
import com.velvera.live.event.UpdateChannelEvent
import org.greenrobot.eventbus.EventBus
import rx.Observer

class ChannelViewModel : BaseViewModel<Model>() {

    /**
     * Observers get null both when the request fails and when it succeeds with a null result, so
     * they cannot tell these cases apart.
     */
    val channel by lazy { MutableLiveData<Channel>() }

    override fun createModel() = Model

    fun getChannel() {
        model.getAllChannel()
            .subscribe(object :RequestListener<Channel>(this){

                override fun onSuccess(result: Channel?) {
                    channel.value = result
                }

                override fun onFail(e: Throwable?) {
                    channel.value = null
                }
            })
    }

    fun setChannel(list:List<League>){
        // The block saves the list and returns true, and only the arrival of onNext marks success
        // because the Boolean value itself is never read.
        list.rx({
           model.setLocalChannel(list)
            true
        },object :Observer<Boolean>{
            override fun onError(e: Throwable?) {
                // A failed save shows a toast and posts no event.
                ToastUtils.showShort(R.string.change_fail)
            }

            override fun onNext(t: Boolean?) {
                ToastUtils.showShort(R.string.change_sucess)
                // The event is posted only after the save has reported success.
                EventBus.getDefault().post(UpdateChannelEvent)
            }

            override fun onCompleted() {
            }

        })
    }

}
