/*
 * Keeps a recurring heartbeat going. A delayed Rx chain picks the user type and id off the main
 * thread, then sends the matching request on the main thread, and every result or failure restarts
 * the chain with a three-minute delay. With the default delay of 0 the first beat goes out at
 * once, and each call to heartBeat(delay) starts its own chain.
 */
package com.velvera.live.main

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.User
import com.velvera.live.main.mine.message.MessageViewModel
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainViewModel : MessageViewModel() {

    // Sends a heartbeat after the given delay in minutes; every outcome schedules the next one.
    fun heartBeat(delay: Long = 0) {
        Observable.just("")
            .delay(delay, TimeUnit.MINUTES)
            .map {
                when {
                    // Logged-in users send type 2 with User.id; otherwise a non-null guestId sends
                    // type 1. With neither, null skips the request and waits three minutes.
                    User.isLogin() -> Pair(2, User.id)
                    guestId != null -> Pair(1, guestId)
                    else -> null
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<Int, Long?>?> {
                override fun onNext(t: Pair<Int, Long?>?) {
                    t?.apply {
                        heartBeat(first, "${second}")
                    } ?: heartBeat(3L)
                }

                override fun onError(e: Throwable) {
                    heartBeat(3L)
                }

                override fun onCompleted() {
                }
            })
    }

    fun heartBeat(userType: Int, userId: String) {
        // Type 1 sends model.heartBeat with the id; any other type, here 2, sends heartLogCustomer
        // without it.
        if (userType == 1) model.heartBeat(userType, userId)
            .subscribe(object : RequestListener<Boolean>() {
                override fun onFail(e: Throwable) {
                    heartBeat(3L)
                }

                override fun onSuccess(result: Boolean) {
                    heartBeat(3L)
                }

            })
        else model.heartLogCustomer().subscribe(object : RequestListener<Boolean>() {
            override fun onFail(e: Throwable) {
                heartBeat(3L)
            }

            override fun onSuccess(result: Boolean) {
                heartBeat(3L)
            }
        })
    }
}
