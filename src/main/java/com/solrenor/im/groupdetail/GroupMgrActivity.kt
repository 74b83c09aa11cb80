/*
 * Shows and edits one group's management settings, keyed by the id passed as an extra to start.
 * refresh reads the cached Group from FIMManager and sets every switch, the mute time rows and the
 * header image from it. It runs in onCreate, in each onResume and on each GroupInfoEvent delivered
 * while registered. Each switch handler reads the switch's already-flipped state and sends the
 * change to FIMManager. The four message-type switches share one bit field, send_msg_limits, which
 * setSwitch also writes back into the cached groupInfo. A picked image goes through uploadFile and
 * then setGroupHeadUrl.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.entity.Group
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.getDimen
import com.solrenor.lib.gone
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observer

class GroupMgrActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Read once on first use. A missing extra, including a null id passed to start, yields 0.
     */
    private val groupId: Long by lazy {
        intent.getLongExtra("groupId", 0)
    }
    /**
     * Cached copy from the last refresh. While it is null, the message-type switches flip back
     * instead of sending.
     */
    private var groupInfo: Group? = null
    /**
     * Single-bit masks that are set in send_msg_limits when the matching switch is on: file 1,
     * image 2, video 4, link 8.
     */
    private val limitFileOr = 1
    private val limitImageOr = 2
    private val limitVideoOr = 4
    private val limitLinkOr = 8

    /**
     * Each value is 15 minus the matching bit, so and-ing with it clears that bit within the low
     * four bits. For example, disabling video on 7 gives 11 and 7 = 3. Any bit above 8 is cleared
     * as well.
     */
    private val limitFileAnd = 14
    private val limitImageAnd = 13
    private val limitVideoAnd = 11
    private val limitLinkAnd = 7
    private val REQUEST_CODE_PHOTO = 1018

    companion object {
        /**
         * groupId is stored as a boxed Serializable rather than a primitive long. getLongExtra
         * still reads it, and a null id falls back to 0 on the receiving side.
         */
        fun start(context: Context, groupId: Long?) {
            val intent = Intent(context, GroupMgrActivity::class.java)
            intent.putExtra("groupId", groupId as Serializable?)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_manager)
        findViewById<ListItem>(R.id.groupZR).setOnClickListener {
            GroupNewHostActivity.start(it.context, groupId)
        }
        findViewById<ListItem>(R.id.groupManagers).setOnClickListener {
            GroupAdminMgrActivity.start(it.context, groupId)
        }
        findViewById<ListItem>(R.id.groupNoticeMdy).setOnClickListener {
            GroupMdyLimitActivity.start(it.context, 1, groupId)
        }
        findViewById<ListItem>(R.id.groupMemberLook).setOnClickListener {
            GroupMdyLimitActivity.start(it.context, 2, groupId)
        }
        // A click on the row toggles the switch here and then sends the new state. The switch's
        // own listener below sends the state it has already flipped to.
        findViewById<ListItem>(R.id.groupInvite).setOnClickListener {
            findViewById<ListItem>(R.id.groupInvite).switchView.isChecked =
                    !findViewById<ListItem>(R.id.groupInvite).switchView.isChecked
            setGroupInviteLimits(findViewById<ListItem>(R.id.groupInvite).switchView.isChecked)
        }
        findViewById<ListItem>(R.id.groupInvite).switchView.setOnClickListener {
            setGroupInviteLimits(findViewById<ListItem>(R.id.groupInvite).switchView.isChecked)
        }
        findViewById<ListItem>(R.id.groupFobbidFile).switchView.setOnClickListener {
            val enable = findViewById<ListItem>(R.id.groupFobbidFile).switchView.isChecked
            // The switch has already flipped when this runs, so isChecked is the new state. For
            // example, enabling image on limits 5 sends 2 or 5 = 7. If groupInfo has not been
            // loaded yet, the switch is flipped back and nothing is sent.
            val limits = groupInfo?.send_msg_limits
            if (limits == null) {
                findViewById<ListItem>(R.id.groupFobbidFile).switchView.isChecked = !enable
                return@setOnClickListener
            }
            setSwitch(
                    if (enable) limitFileOr or limits else limitFileAnd
                            and limits
            )
        }
        findViewById<ListItem>(R.id.groupForbidImage).switchView.setOnClickListener {
            val enable = findViewById<ListItem>(R.id.groupForbidImage).switchView.isChecked
            val limits = groupInfo?.send_msg_limits
            if (limits == null) {
                findViewById<ListItem>(R.id.groupForbidImage).switchView.isChecked = !enable
                return@setOnClickListener
            }
            setSwitch(
                    if (enable) limitImageOr or limits else limitImageAnd
                            and limits
            )
        }
        findViewById<ListItem>(R.id.groupForbidVideo).switchView.setOnClickListener {
            val enable = findViewById<ListItem>(R.id.groupForbidVideo).switchView.isChecked
            val limits = groupInfo?.send_msg_limits
            if (limits == null) {
                findViewById<ListItem>(R.id.groupForbidVideo).switchView.isChecked = !enable
                return@setOnClickListener
            }
            setSwitch(
                    if (enable) limitVideoOr or limits else limitVideoAnd
                            and limits
            )
        }
        findViewById<ListItem>(R.id.groupForbidLink).switchView.setOnClickListener {
            val enable = findViewById<ListItem>(R.id.groupForbidLink).switchView.isChecked
            val limits = groupInfo?.send_msg_limits
            if (limits == null) {
                findViewById<ListItem>(R.id.groupForbidLink).switchView.isChecked = !enable
                return@setOnClickListener
            }
            setSwitch(
                    if (enable) limitLinkOr or limits else limitLinkAnd
                            and limits
            )
        }
        // Sends the switch's new state at once, with no rollback or local cache. refresh reads it
        // back through isScreenShotConversation.
        findViewById<ListItem>(R.id.groupCatScreen).switchView.setOnClickListener {
            setScreenShot(groupId, findViewById<ListItem>(R.id.groupCatScreen).switchView.isChecked)
        }

        // Turning muting on only shows the time row and tips, and no call is made here. Turning it
        // off hides them, blanks the end title and, when groupInfo is loaded, sends the stored
        // begin and end minutes with false.
        findViewById<ListItem>(R.id.groupForbidTalk).switchView.setOnClickListener {
            if (findViewById<ListItem>(R.id.groupForbidTalk).switchView.isChecked) {
                findViewById<ListItem>(R.id.groupForbidTalkTime).visible()
                findViewById<TextView>(R.id.textForbidTips).visible()
                findViewById<ListItem>(R.id.groupForbidTalk).showLine(true)
            } else {
                findViewById<ListItem>(R.id.groupForbidTalkTime).gone()
                findViewById<TextView>(R.id.textForbidTips).gone()
                findViewById<ListItem>(R.id.groupForbidTalk).showLine(false)
                findViewById<ListItem>(R.id.groupForbidTalk).setEndTitle("  ")
                groupInfo?.let {
                    FIMManager.getInstance().setForbidTime(groupId, groupInfo?.forbidbegintm ?: 0, groupInfo?.forbidendtm ?: 0, false)
                }
            }

        }
        findViewById<ListItem>(R.id.groupForbidTalkTime).setOnClickListener {
            GroupForbidTalkTimeActivity.start(it.context, groupId)
        }

        findViewById<ListItem>(R.id.header).setOnClickListener {
            selectPhoto()
        }
        // Fills the views before subscribing to events. onResume follows onCreate, so refresh runs
        // a second time at start.
        refresh()

        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }


    /**
     * Unregistering stops GroupInfoEvent delivery to this instance once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because refresh touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGroupInfo(event: GroupInfoEvent) {
        refresh()
    }

    /**
     * A missing group leaves every switch off and the mute rows hidden.
     */
    private fun refresh() {
        groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        findViewById<ListItem>(R.id.groupInvite).switchView.isChecked = groupInfo != null && groupInfo!!.add_limits == 1

        findViewById<ListItem>(R.id.groupFobbidFile).switchView.isChecked = isSwitch(groupInfo, limitFileOr)


        findViewById<ListItem>(R.id.groupForbidImage).switchView.isChecked = isSwitch(groupInfo, limitImageOr)

        findViewById<ListItem>(R.id.groupForbidVideo).switchView.isChecked = isSwitch(groupInfo, limitVideoOr)
        findViewById<ListItem>(R.id.groupForbidLink).switchView.isChecked = isSwitch(groupInfo, limitLinkOr)

        if (groupInfo != null && groupInfo!!.isforbid == 1) {
            findViewById<ListItem>(R.id.groupForbidTalk).switchView.isChecked = true
            findViewById<ListItem>(R.id.groupForbidTalkTime).visible()
            findViewById<TextView>(R.id.textForbidTips).visible()
            findViewById<ListItem>(R.id.groupForbidTalk).showLine(true)
            // Both stored times go through timeCheck, so a range of 480 to 1290 shows as 08:00 -
            // 21:30.
            var time1 = timeCheck(groupInfo?.forbidbegintm ?: 0)
            var time2 = timeCheck(groupInfo?.forbidendtm ?: 0)
            findViewById<ListItem>(R.id.groupForbidTalk).setEndTitle("$time1 - $time2 ")
        } else {
            findViewById<ListItem>(R.id.groupForbidTalk).switchView.isChecked = false
            findViewById<ListItem>(R.id.groupForbidTalkTime).gone()
            findViewById<TextView>(R.id.textForbidTips).gone()
            findViewById<ListItem>(R.id.groupForbidTalk).showLine(false)
        }

        val isScreenShot = FIMManager.getInstance().isScreenShotConversation(groupId)
        findViewById<ListItem>(R.id.groupCatScreen).switchView.isChecked = isScreenShot

        // The end view is resized to 30dp on every refresh. The head URL, which may be null, is
        // then loaded into it with the 15dp value.
        val layoutParams = findViewById<ListItem>(R.id.header).endView.layoutParams
        layoutParams.width = getDimen(R.dimen.dp30)
        layoutParams.height = getDimen(R.dimen.dp30)
        findViewById<ListItem>(R.id.header).endView.layoutParams = layoutParams
        findViewById<ListItem>(R.id.header).setEndImage(groupInfo?.groupheadurl, getDimen(R.dimen.dp15))
    }

    /**
     * The chosen image comes back to onActivityResult under REQUEST_CODE_PHOTO.
     */
    private fun selectPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_CODE_PHOTO)
    }

    /**
     * Proceeds whenever the request code matches and the returned intent carries a Uri. resultCode
     * is not consulted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("=============>$requestCode======>$requestCode")
        // 选择图片
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            data.data?.let {
                uploadHeadImg(it)
            }
        }
    }

    /**
     * If uploadFile returns null, nothing is subscribed. On success, the returned fileurl, which
     * may be null, is sent as the group's new head URL. Errors are only printed.
     */
    private fun uploadHeadImg(uri: Uri) {
        val id = groupId
        FIMManager.getInstance().uploadFile(uri)?.subscribe(object : Observer<UpLoadBean> {
            override fun onError(e: Throwable?) {
                println("=========>${e.toString()}")
            }

            override fun onNext(t: UpLoadBean?) {
                println("=========>${t?.fileurl}")
                FIMManager.getInstance().setGroupHeadUrl(id, t?.fileurl)
            }

            override fun onCompleted() {

            }
        })
    }

    /**
     * Splits a minute count into hours and minutes and pads each value below 10 with a zero. For
     * example, 545 gives 9 and 5, so 09:05. Hours are not wrapped, so 1500 gives 25:00.
     */
    private fun timeCheck(num: Int): String {
        val time1 = num / 60
        val time2 = num % 60
        if (time1 < 10) {
            return if (time2 < 10) {
                "0$time1:0$time2"
            } else "0$time1:$time2"
        } else {
            return if (time2 < 10) {
                "$time1:0$time2"
            } else "$time1:$time2"
        }
    }
    /**
     * True only when every bit of state is set. A null group or zero limits gives false. With
     * limits 6, state 2 gives true and state 1 gives false.
     */
    private fun isSwitch(groupInfo: Group?, state: Int): Boolean {
        if (groupInfo == null) {
            return false
        } else if (groupInfo.send_msg_limits == 0) {
            return false
        } else if (groupInfo.send_msg_limits and state == state) {
            return true
        }
        return false
    }
    /**
     * Writes the new bits into the cached group first, so a second toggle before the next refresh
     * builds on them. Then the full value is sent to FIMManager.
     */
    private fun setSwitch(limit: Int) {
        groupInfo?.let {
            groupInfo!!.send_msg_limits = limit
        }
        FIMManager.getInstance().setGroupSendMsgLimits(groupId, limit)
    }

    /**
     * On sends 1 and off sends 0. This matches refresh, which checks the switch only when
     * add_limits is 1.
     */
    private fun setGroupInviteLimits(enabled: Boolean) {
        FIMManager.getInstance().setGroupLimits(groupId, if (enabled) 1 else 0)
    }

    private fun setGroupSendMsgLimits(limit: Int) {
        FIMManager.getInstance().setGroupSendMsgLimits(groupId, limit)
    }

    private fun setMuteNotification(id: Long, mute: Boolean) {
        FIMManager.getInstance().setMuteNotifications(id, mute)
    }

    private fun setScreenShot(id: Long, mute: Boolean) {
        FIMManager.getInstance().setScreenShot(id, mute)
    }
}
