/*
 * Shows a bottom-anchored dialog that lists cast devices found by RemotePlayService and casts the
 * given play URL to the one the user taps. show() stores the URL in the arguments bundle.
 * onViewCreated attaches the adapter and buttons, subscribes to the service's devices and browsing
 * LiveData, and starts a search. Device lists go to the adapter, and the browsing flag drives the
 * status text and the empty view. onDestroy unsubscribes and stops browsing.
 */
package com.velvera.live.remoteplay

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import kotlinx.android.synthetic.main.dialog_remote_play.*

class RemotePlayDialog : BaseDialog() {

    // Read on first use from the bundle that show() fills in; it is null if the bundle or the
    // entry is missing.
    val playUrl: String? by lazy { arguments?.getString("playUrl") }

    companion object {
        fun show(parent: Context?, playUrl: String?) {
            // Nothing is shown when parent is null or is not a FragmentActivity, because the
            // dialog needs its supportFragmentManager.
            val activity = parent as? FragmentActivity
            activity?.let {
                RemotePlayDialog().apply {
                    arguments = Bundle().also {
                        it.putString("playUrl", playUrl)
                    }
                }.show(activity.supportFragmentManager, RemotePlayDialog::class.simpleName)
            }
        }
    }

    override fun getLayout() = R.layout.dialog_remote_play

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps do not close the dialog, so only closeButton or a device
        // pick dismisses it.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvDevice.adapter = adapter
        retryButton.setOnClickListener {
            RemotePlayService.startBrowse()
        }
        closeButton.setOnClickListener {
            dismiss()
        }
        // observeForever is not tied to the view lifecycle, so these observers stay active until
        // onDestroy removes them; they are attached before startBrowse so they receive the cleared
        // list and the true flag it sets.
        RemotePlayService.devices.observeForever(devicesObserver)
        RemotePlayService.browsing.observeForever(browsingObserver)

        RemotePlayService.startBrowse()
    }

    override fun onDestroy() {
        // Each removal pairs with an observeForever call above; stopBrowse then sets browsing to
        // false and halts the SDK search.
        RemotePlayService.devices.removeObserver(devicesObserver)
        RemotePlayService.browsing.removeObserver(browsingObserver)
        RemotePlayService.stopBrowse()
        super.onDestroy()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    // The null that startBrowse publishes clears the adapter before new results arrive.
    private val devicesObserver: Observer<List<LelinkServiceInfo>?> by lazy {
        Observer {
            adapter.data = it
        }
    }

    private val browsingObserver: Observer<Boolean?> by lazy {
        Observer {
            tvStatus.text = if (it == true) {
                "正在搜索可投屏设备..."
            } else {
                "选择设备后，当前视频将投射到设备播放"
            }
            // Shown only when browsing has ended with no items. Example: the 20-second timeout
            // fires with no devices found, so it == false and itemCount == 0, and the empty view
            // appears; true or null hides it.
            if (it == false && adapter.itemCount == 0) {
                emptyView.visible()
            } else {
                emptyView.gone()
            }
        }
    }

    val adapter: RemotePlayAdapter by lazy {
        RemotePlayAdapter().also {
            // getOrNull skips an out-of-range position; playUrl is passed on even when null, and
            // the dialog closes right after.
            it.setOnItemClickListener { _, position ->
                val device = adapter.data?.getOrNull(position)
                device?.let {
                    RemotePlayService.startPlay(device, playUrl)
                    dismiss()
                }
            }
        }
    }
}
