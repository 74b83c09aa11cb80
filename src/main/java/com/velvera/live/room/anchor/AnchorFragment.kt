/*
 * Shows a live room's anchor card with avatar, name, room number, heat, fan count and trailer
 * text, plus chat, follow and report buttons. The RoomInfo travels as JSON in the fragment
 * arguments and is parsed back lazily into roomInfo, which every handler reads. Follow and
 * unfollow requests go through AnchorViewModel, and each success calls
 * GlobalViewModel.starAnchor(). The fragment observes that LiveData and restyles the button in
 * setSubscribed. The fan count is changed locally by one on each success rather than reloaded.
 */
package com.velvera.live.room.anchor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.net.GsonManager
import com.velvera.base.net.RequestListener
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.User
import com.velvera.live.room.report.ReportActivity

class AnchorFragment : BaseFragment<AnchorViewModel>() {
    companion object {
        /**
         * Use this factory rather than the constructor, because roomInfo is only ever read back
         * from the "roomInfo" argument written here.
         */
        fun newInstance(roomInfo: RoomInfo): AnchorFragment {
            val ret = AnchorFragment()
            val bundle = Bundle()
            bundle.putString("roomInfo", GsonManager.getGson().toJson(roomInfo))
            ret.arguments = bundle
            return ret
        }
    }

    /**
     * Parsed once, on first access; a missing argument or unparsable JSON yields null, so every
     * use below must cope with a null room.
     */
    val roomInfo by lazy {
        try {
            GsonManager.getGson().fromJson(
                arguments?.getString("roomInfo"),
                RoomInfo::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_living_anchor_info
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        // Header views are filled only when the room parsed; otherwise the layout's default texts
        // and image stay.
        with(roomInfo) {
            if (this != null) {
                ImageLoadUtil.loadRoundImage(
                    requireView().findViewById(R.id.ivPortrait),
                    this.portrait,
                    getDimen(R.dimen.dp32)
                )
                requireView().findViewById<TextView>(R.id.tvName).text = this.nickname
                requireView().findViewById<TextView>(R.id.tvRoom).text = "房间号：${this.roomId} "
                requireView().findViewById<TextView>(R.id.tvHotNum).text = "" + this.heat
                requireView().findViewById<TextView>(R.id.tvFansNum).text = "" + this.fansNumber
                // A null or empty trailer leaves tvSign with its layout text instead of blanking
                // it.
                if (this.liveTrailer != null && this.liveTrailer!!.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvSign).text = this.liveTrailer
                }
            }
        }
        //是否有私聊权限
        requireView().findViewById<TextView>(R.id.buttonChat).visibility =
            if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) View.VISIBLE else View.GONE
        // The click still checks its preconditions: with no free_id, or when checkLogin returns
        // false, nothing happens.
        requireView().findViewById<TextView>(R.id.buttonChat).setOnClickListener {
            if (roomInfo == null || roomInfo?.free_id == null) {
                return@setOnClickListener
            }
            if (!GlobalViewModel.checkLogin()) {
                return@setOnClickListener
            }
            // The chat key is built from the anchor's free_id together with the current user's
            // uid.
            val createChatKey =
                FUIKit.createChatKey(roomInfo?.free_id!!, UserData.uid)

            ChatActivity.chat(
                it.context,
                createChatKey,
                roomInfo?.nickname,
                false
            )
            // Requested after the chat screen is started, with free_id passed as an Int.
            FIMManager.getInstance().getUserInfo("", roomInfo?.free_id!!.toInt(), 0, 0)

        }
        // Logged-out users are sent to login, and the follow state is left untouched.
        requireView().findViewById<TextView>(R.id.starButton).setOnClickListener {
            if (!User.isLogin()) {
                LoginActivity.start(it.context)
                return@setOnClickListener
            }
            // Follow state is keyed by userId as a string, so a null room gives the key "null".
            if (GlobalViewModel.isStar("" + roomInfo?.userId)) {
                //取消订阅
                AskDialog.askUnsubscribeAnchor(
                    it.context,
                    object : AskDialog.Callback {
                        // The positive choice keeps the follow, so it does nothing.
                        override fun onPositive() {

                        }

                        // Unfollowing runs only on the negative choice of the unsubscribe
                        // question.
                        override fun onNegative() {
                            //执行取消订阅
                            viewModel.unStarAnchor("" + roomInfo?.userId)
                                ?.subscribe(object : RequestListener<Boolean>(viewModel) {
                                    override fun onFail(throwable: Throwable?) {
                                        ToastUtils.showShort(R.string.unsubscribe_fail)
                                    }

                                    override fun onSuccess(result: Boolean) {
                                        ToastUtils.showShort(R.string.unsubscribe_anchor_success)
                                        // Refreshes the shared follow state; the observer
                                        // registered below then calls setSubscribed to restyle the
                                        // button.
                                        GlobalViewModel.starAnchor()
                                        // Only the local count changes: one less per successful
                                        // unfollow, so 120 becomes 119 without a reload.
                                        roomInfo?.fansNumber = roomInfo?.fansNumber!! - 1
                                        requireView().findViewById<TextView>(R.id.tvFansNum).text =
                                            "" + roomInfo?.fansNumber
                                    }
                                })
                        }
                    })
            } else {
                //进行订阅
                viewModel.starAnchor("" + roomInfo?.userId)
                    ?.subscribe(object : RequestListener<Boolean>(viewModel) {
                        override fun onFail(throwable: Throwable?) {
                            ToastUtils.showShort(R.string.subscribe_fail)
                        }

                        // A successful follow shows no toast, unlike unfollowing. It refreshes the
                        // state and count the same way, so 119 goes back to 120.
                        override fun onSuccess(result: Boolean) {
                            GlobalViewModel.starAnchor()
                            roomInfo?.fansNumber = roomInfo?.fansNumber!! + 1
                            requireView().findViewById<TextView>(R.id.tvFansNum).text =
                                "" + roomInfo?.fansNumber
                        }
                    })
            }
        }
        // Opens the report screen for this room only when checkLogin passes; the room id passed
        // may be null.
        requireView().findViewById<TextView>(R.id.buttonReport).setOnClickListener {
            if (GlobalViewModel.checkLogin()) ReportActivity.start(it.context, roomInfo?.roomId)
        }
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        GlobalViewModel.starAnchor.observe(this, {
            setSubscribed()
        })
        // Styles the button immediately from the current follow state instead of waiting for an
        // emission.
        setSubscribed()
    }

    /**
     * Chooses the button look from GlobalViewModel.isStar: a followed anchor shows the unsubscribe
     * text in dark on shape_star_not_button, otherwise subscribe text in white on
     * shape_star_button.
     */
    private fun setSubscribed() {
        Anchor.isAnchorStar(requireView().findViewById(R.id.starButton), "" + roomInfo?.userId)
        if (GlobalViewModel.isStar("" + roomInfo?.userId)) {
            requireView().findViewById<TextView>(R.id.starButton).setText(R.string.unsubscribe)
            requireView().findViewById<TextView>(R.id.starButton)
                .setTextColor(getColor(R.color._0D0D0D))
            requireView().findViewById<TextView>(R.id.starButton)
                .setBackgroundResource(R.drawable.shape_star_not_button)
        } else {
            requireView().findViewById<TextView>(R.id.starButton).setText(R.string.subscribe)
            requireView().findViewById<TextView>(R.id.starButton)
                .setTextColor(getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.starButton)
                .setBackgroundResource(R.drawable.shape_star_button)
        }
    }
}
