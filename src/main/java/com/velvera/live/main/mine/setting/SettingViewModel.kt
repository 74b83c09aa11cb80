/*
 * Reads and clears the contents of Global.cacheFileDir through the rx helper, and exposes the
 * measured size as cacheSize for SettingActivity to observe. After the deletion callback fires,
 * clearCache calls getCacheSize again so the observed label shows the new size.
 */
package com.velvera.live.main.mine.setting

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.lib.model.DefaultModel
import com.velvera.base.util.Global
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import rx.Observer

class SettingViewModel : BaseViewModel<DefaultModel>() {

    val cacheSize: MutableLiveData<Long> by lazy {
        MutableLiveData<Long>()
    }

    fun getCacheSize() {
        rx("", {
            FileUtils.getLength(Global.cacheFileDir)
        }, object : Observer<Long> {
            override fun onNext(t: Long?) {
                cacheSize.value = t
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }
        })
    }

    fun clearCache() {
        val size = cacheSize.value
        // A null size means no measurement has arrived yet, so deletion still runs. Only a known
        // size of 0 or less stops here, with a toast.
        if (size != null && size <= 0L) {
            ToastUtils.showShort("当前缓存无需清理哦！")
            return
        }
        rx("", {
            FileUtils.deleteAllInDir(Global.cacheFileDir)
        }, object : Observer<Boolean> {
            override fun onNext(t: Boolean?) {
                ToastUtils.showShort("缓存清理成功！")
                getCacheSize()
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }
        })
    }
}
