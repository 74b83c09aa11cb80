/*
 * Runs a live-room screen that reads room, match and chat-room ids from the launching Intent, asks
 * RoomViewModel for data and rebuilds the header, tab pager and video player from its LiveData.
 * onCreate takes one of three paths. A roomId other than "0" fetches room info for setRoomInfo.
 * Otherwise a matchId other than "0" fetches the match and live sources for setMatch and the
 * liveSource observer. Otherwise only a live tab is shown. Each new non-empty value assigned to
 * liveUrl sets up and starts the player, and changeRouter steps that value through liveUrlList.
 * Lifecycle callbacks report "in" and "out" through watchLive, switch picture-in-picture and its
 * broadcast receiver on and off, and use EventBus so a later start() can finish this instance.
 */
package com.velvera.live.room

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.IMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.AdMessageEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.invisible
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.velvera.base.util.App
import com.blankj.utilcode.util.ClipboardUtils
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.base.widget.MarqueeTextView
import com.solrenor.im.entity.GroupNotice
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Live
import com.velvera.live.entity.MarqueeText
import com.velvera.live.entity.Match
import com.velvera.live.entity.RoomInfo
import com.velvera.live.match.analysis.football.AnalysisFragment
import com.velvera.live.match.index.IndexFragment
import com.velvera.live.match.intelligence.IntelligenceFragment
import com.velvera.live.match.living.LivingFragment
import com.velvera.live.match.realtime.football.RealtimeFragment
import com.velvera.live.match.team.football.TeamFragment
import com.velvera.live.room.anchor.AnchorFragment
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.reward.RewardAdapter
import com.velvera.live.widget.AdLayout
import com.velvera.live.widget.DanmuLayout
import com.velvera.live.widget.ShakeImageView
import com.velvera.player.VideoPlayer
import me.imid.swipebacklayout.lib.app.SwipeBackActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Many public fields are first filled from the Intent in init and then overwritten by setRoomInfo
 * or setMatch, so each holds whatever the most recent source wrote.
 */
class RoomActivity : SwipeBackActivity() {

    /**
     * start() posts CloseMe before it launches a room, so any registered RoomActivity finishes and
     * only the newly launched one stays; delivery is on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeMe(closeMe: CloseMe) {
        finish()
    }

    var roomId: String? = null
    var matchId: String? = null
    /**
     * init overwrites this with the "matchType" extra, which also defaults to 1 when absent.
     */
    var matchType: Int? = 1
    var chatRoomId: String? = null
    var nickname: String? = null

    /**
     * Set from the Intent. Only the value 3 makes init take liveUrl from the Intent. The value is
     * also handed to the floating service by showFloatVideo.
     */
    private var liveType: Int = 0

    /**
     * The broadcast receiver registered in picture-in-picture reacts to action "media_control". An
     * extra "control_type" of 1 plays and 2 pauses; any other value, including a missing extra
     * (read as 0), does nothing.
     */
    private val CONTROL_TYPE_PLAY = 1
    private val CONTROL_TYPE_PAUSE = 2
    private val ACTION_MEDIA_CONTROL = "media_control"
    private val EXTRA_CONTROL_TYPE = "control_type"
    /**
     * Non-null only between entering and leaving picture-in-picture.
     */
    private var mReceiver: BroadcastReceiver? = null;

    var homeId: String? = null
    var homeName: String? = null
    var homeLogo: String? = null
    private var awayId: String? = null
    var awayName: String? = null
    var awayLogo: String? = null
    var freeId: Int = 0
    var living: Boolean = false
    var marqueeText: MarqueeText? = null

    /**
     * Captured when the instance is built; onDestroy subtracts it from the current time to measure
     * how long the room stayed open.
     */
    private var startTime: Long = Time.getCurrentTime()

    /**
     * The field is written before watchLive runs, so the template reads the new id. For example,
     * while resumed, setting 42 sends watchLive("42", "in"). Equal values are not filtered, so
     * assigning the same id again sends "in" again. Before RESUMED nothing is sent, because
     * onResume reports on its own.
     */
    var userId: Long = 0
        set(value) {
            field = value

            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                viewModel.watchLive("$userId", "in")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any setup, so a CloseMe posted by a later start() reaches this
        // instance; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        BarUtils.setStatusBarColor(window, this.resources.getColor(R.color.white))

        // Counterpart of showFloatVideo. The floating player's service is told to stop because
        // this screen now owns playback.
        VideoFloatService.stopSelf()

        setContentView(R.layout.activity_room)

        // Must follow setContentView because init looks up views. It fills roomId, matchId and
        // chatRoomId, which the branch at the end of onCreate depends on.
        init()

        // Toggles the star on the currently loaded match. When no match value exists, as on the
        // room-only path, a tap does nothing.
        findViewById<ImageView>(R.id.buttonStarMatch).setOnClickListener {
            val match = viewModel.match.value
            match?.let {
                if (GlobalViewModel.isStar(it)) {
                    viewModel.unStarMatch(it)
                } else {
                    viewModel.starMatch(it)
                }
            }
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            viewModel.share(true)
        }
        findViewById<ShakeImageView>(R.id.ivNewMessage).setOnClickListener(NewMessageClickListener(this))
        findViewById<ImageView>(R.id.ivChangeRouter).setOnClickListener { changeRouter() }
        // Order matters here. The stream is first handed to the floating window (skipped when
        // nothing plays or overlays are not allowed), then the launcher task is brought forward,
        // then normal back handling finishes the screen.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            showFloatVideo()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                App.navToLauncherTask(App.getApplicationContext())
            }
            onBackPressed();
        }

        // First access creates OrientationUtils lazily, and setContentView has already run, so it
        // receives the real player. After this call, rotation is driven by the fullscreen button's
        // resolveByClick.
        orientationUtils.setEnable(false)

        // Position 0 is the centred page. For a neighbour page at position 1, 1080 px wide, with
        // d68 = 204 px, translationX = -(540 - 204) = -336, pulling it toward the centre. At
        // position -1 it moves by +336.
        findViewById<ViewPager2>(R.id.vpBanner).setPageTransformer { page, position ->
            if (position == 0f) {
                page.translationX = 0f
            } else {
                page.translationX = -position * (page.width * (0.5f) - d68)
            }
        }

        findViewById<ViewPager2>(R.id.vpBanner).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // The title is visible on any page except the first.
                findViewById<TextView>(R.id.bannerTitle).visibility =
                    if (position > 0) View.VISIBLE else View.GONE
            }
        })

        // Keeps two pages on each side built, so the transformer has neighbours to draw while
        // swiping.
        findViewById<ViewPager2>(R.id.vpBanner).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.vpBanner).adapter = bannerAdapter

        findViewById<RecyclerView>(R.id.rvReward).adapter = rewardAdapter
        // Without an item animator, reward list updates redraw without change animations.
        findViewById<RecyclerView>(R.id.rvReward).itemAnimator = null

        // The layout always starts in portrait; the fullscreen button switches it later.
        setPortrait()

        val player = findViewById<VideoPlayer>(R.id.videoPlayer)
        // Dragging to seek is turned off for this player.
        player.supportDragProgress = false;
        player.remotePlayButton.setOnClickListener(RemotePlayClickListener(player, this))
        player.backButton.setOnClickListener { onBackPressed() }
        player.errorBackButton.setOnClickListener { onBackPressed() }
        player.errorRetryButton.setOnClickListener(ErrorRetryClickListener(player, this))
        // Clears the fullscreen flag, then resolveByClick toggles the orientation and the layout
        // follows the resulting screenType. setLandscape sets the flag back to true. onBackPressed
        // and minimize trigger this same handler through performClick to return to portrait.
        player.fullscreenButton.setOnClickListener {
            val player = findViewById<VideoPlayer>(R.id.videoPlayer)
            player.isIfCurrentIsFullscreen = false
            orientationUtils.resolveByClick();

            if(orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setLandscape()
            }else {
                setPortrait()
            }
        }

        // Flips the flag stored in IMApp so it persists, then applies it to the danmu layer and
        // the switch icon.
        player.danmuSwitch.setOnClickListener {
            val danmuEnable = !IMApp.danmuEnable()
            IMApp.setDanmuEnable(danmuEnable)
            setDanmuEnable(danmuEnable)
        }

        // Acts only when copyContent is non-null. setCopyContent shows this button only when the
        // content is non-empty and isHasPrivate is 1.
        player.copyButton.setOnClickListener {
            copyContent?.let {
                ClipboardUtils.copyText(copyContent)
                ToastUtils.showShort("已复制")
            }
        }

        player.ivPicInPic.setOnClickListener { minimize() }

        setDanmuEnable(IMApp.danmuEnable())

        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        viewModel.isLoading.observe(this) { load ->
            findViewById<View>(R.id.loadingView).visibility = if (load) View.VISIBLE else View.GONE
        }

        viewModel.match.observe(this) { match ->
            setMatch(match)
        }
        viewModel.roomInfo.observe(this) { roomInfo ->
            setRoomInfo(roomInfo)
        }
        // A null QR url leaves the current image unchanged.
        viewModel.qrCode.observe(this){
            it?.let { url -> findViewById<VideoPlayer>(R.id.videoPlayer).ivQRCode.load(url) }
        }

        // Filled after the offline branch of setRoomInfo calls getLiving; feeds the banner of
        // other live rooms.
        viewModel.living.observe(this) { anchorList ->
            bannerAdapter.setLive(anchorList)
        }

        // With no liveUrl yet, this picks the last source with a non-empty URL and pushStatus 1.
        // For sources A(push 1), B(push 0), C(push 1), that is C. With a liveUrl already set, it
        // picks the last source whose liveUrl equals the current value. When nothing matches,
        // nothing changes.
        viewModel.liveSource.observe(this) { sourceList ->
            val selected = if(liveUrl.isNullOrEmpty()) {
                sourceList?.findLast { !it.liveUrl.isNullOrEmpty() && it.pushStatus == 1 }
            }else {
                sourceList?.findLast { it.liveUrl == liveUrl }
            }
            selected?.let {
                findViewById<VideoPlayer>(R.id.videoPlayer)
                    .setRoomInfo(
                        selected.title,
                        (if (it.roomId.isNullOrEmpty()) "" else "房间号：${it.roomId}     ") + "人气：${it.heat}"
                    )
                // roomId is set before liveUrl because the liveUrl setter records watch history
                // under roomId.
                roomId = it.roomId
                // Goes through the userId setter, which may report "in" again.
                userId = it.userId
                liveUrl = "${it.liveUrl}${it.liveUrlData}"
                // liveUrlData is stored for changeRouter, which appends it to each route. The
                // route list is replaced only when the source brings a non-empty one; otherwise
                // the previous routes stay.
                liveUrlData = it.liveUrlData.toString()
                liveUrlList.apply {
                    if(it.live_url_list.isNotEmpty()) {
                        clear()
                        addAll(it.live_url_list)
                    }
                }
            }
        }

        // Reads serverConfig only once, here. If it is not loaded yet, or isHasPrivate is not 1,
        // no unread-count observer is attached.
        observeNewMessage()

        // Refreshes the star icon whenever user info changes, since isStar depends on it.
        GlobalViewModel.userInfo.observe(this) {
            setStarMatch()
        }

        // Joins the chat room named in the Intent. setRoomInfo joins again with the room's
        // groupId, and onDestroy quits whichever id chatRoomId holds at that point.
        if (chatRoomId.isNullOrEmpty().not()) {
            FIMManager.getInstance().joinChatRoom(this.chatRoomId.toInt()) // 加入聊天室
        }

        // The string "0" counts as no id, so the room path wins over the match path when both ids
        // are present.
        if (!roomId.isNullOrEmpty() && roomId != "0") {
            viewModel.getRoomInfo(roomId)
        } else if (!matchId.isNullOrEmpty() && matchId != "0") {
            viewModel.getMatch(matchType, matchId)
            viewModel.getLiveSource(matchType, matchId)
            findViewById<MarqueeTextView>(R.id.tvMarquee).gone()
        } else {
            // Path with neither id. The pager holds only a live tab, and a chat room id alone
            // marks the room as living.
            if(chatRoomId.isNullOrEmpty().not()) {
                living = true
            }
            findViewById<MarqueeTextView>(R.id.tvMarquee).gone()
            fragments.add(LivingFragment())
            titles.add("直播")
            adapter = Adapter(supportFragmentManager, fragments, titles)
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        }
    }

    /**
     * Next position in liveUrlList to try. It wraps to 0, except after the early return in
     * changeRouter, which leaves it equal to the list size.
     */
    private var liveUrlIndex = 0
    /**
     * For routes [a, b], data "?k", current "a?k" and index 0: "a?k" matches, so the index becomes
     * 1 and the method recurses. "b?k" differs, so liveUrl becomes "b?k" and the index wraps 2 to
     * 0. The next tap switches back to "a?k". With one route equal to the current URL, the index
     * reaches the size and nothing changes.
     */
    private fun changeRouter() {
        if(liveUrlList.size == 0)
            return

        // The modulo covers the case where the early return left liveUrlIndex equal to the list
        // size.
        val index = liveUrlIndex % liveUrlList.size
        val nextUrl = liveUrlList[index] + liveUrlData
        if(liveUrl == nextUrl) {
            liveUrlIndex++
            if(liveUrlIndex >= liveUrlList.size) {
                return
            }
            changeRouter()
        }else {
            liveUrl = nextUrl
            liveUrlIndex++
            if(liveUrlIndex >= liveUrlList.size) {
                liveUrlIndex = 0
            }
        }
    }

    /**
     * Removing observers first means a repeated call replaces the observer instead of stacking
     * another. In picture-in-picture the badge stays hidden whatever the count.
     */
    private fun observeNewMessage() {
        if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
            IMApp.unreadCount.removeObservers(this)
            IMApp.unreadCount.observe(this) { count ->
                val pic = isPicInPic()
                if (pic) {
                    findViewById<ShakeImageView>(R.id.ivNewMessage).visibility = View.GONE
                } else {
                    findViewById<ShakeImageView>(R.id.ivNewMessage).visibility =
                        if (count > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Copies the Intent extras into fields. roomId is read before liveUrl, so when liveType is 3
     * the setter already has roomId for watch history and starts playback at once. That playback
     * begins before onCreate configures the player's buttons.
     */
    private fun init() {
        roomId = intent.getStringExtra("roomId")
        liveType = intent.getIntExtra("liveType", 0)
        if(liveType == 3){
            liveUrl = intent.getStringExtra("liveUrl")
        }
        matchType = intent.getIntExtra("matchType", 1)
        matchId = intent.getStringExtra("matchId")
        chatRoomId = intent.getStringExtra("chatRoomId")

        // Visibility depends on shareConfig at this moment only; a later load of shareConfig does
        // not show the icon.
        findViewById<ImageView>(R.id.imgShare).visibility = if(GlobalViewModel.shareConfig.value != null) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.imgShare).setOnClickListener(ImgShareClickListener(this))
        // Copies the room's copyContent when it is non-empty. Otherwise it falls back to
        // host_id_copy from server config. When neither is available, nothing happens.
        findViewById<ImageView>(R.id.imgCopy).setOnClickListener {
            if (!copyContent.isNullOrEmpty()) {
                ClipboardUtils.copyText(copyContent)
                ToastUtils.showShort("已复制")
            }else {
                GlobalViewModel.serverConfig.value?.let {
                    if(!it.host_id_copy.isNullOrEmpty()) {
                        ClipboardUtils.copyText(it.host_id_copy)
                        ToastUtils.showShort("已复制")
                    }
                }
            }
        }
        // Opens app_68 from server config with ACTION_VIEW; nothing happens when that value is
        // empty or the config has not loaded.
        findViewById<ImageView>(R.id.imgDown68).setOnClickListener {
            GlobalViewModel.serverConfig.value?.let {
                if(!it.app_68.isNullOrEmpty()) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(it.app_68)
                    startActivity(intent)
                }
            }
        }
        // Shown only when server config is loaded with isHasPrivate equal to 1; checked once at
        // startup.
        findViewById<LinearLayout>(R.id.lvDownCopy).visibility = if(GlobalViewModel.serverConfig.value?.isHasPrivate == 1) View.VISIBLE else View.GONE
    }

    // 记录视频是否在暂停前播放状态，以便resume时恢复播放
    private var playOnResume = false

    /**
     * An activity in picture-in-picture is paused yet still visible, so playback is left running
     * there. playOnResume is only updated outside that mode.
     */
    override fun onPause() {
        super.onPause()

        viewModel.watchLive("$userId", "out")

        if (!isPicInPic()) {
            playOnResume = findViewById<VideoPlayer>(R.id.videoPlayer).isInPlayingState
            findViewById<VideoPlayer>(R.id.videoPlayer).onVideoPause()
        }
    }

    /**
     * Resumes only what was playing at the last pause taken outside picture-in-picture.
     */
    override fun onResume() {
        super.onResume()

        viewModel.watchLive("$userId", "in")

        if (playOnResume) {
            findViewById<VideoPlayer>(R.id.videoPlayer).onVideoResume()
        }
    }

    /**
     * The player is released and EventBus unregistered before super. The stay check uses elapsed
     * time since startTime against 10 * 60 * 1000 = 600000.
     */
    override fun onDestroy() {
        findViewById<VideoPlayer>(R.id.videoPlayer).release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()

        // 用户停留超过十分钟时调用
        if (Time.getCurrentTime() - startTime > 10 * 60 * 1000) {
            viewModel.userLookOrSend()
        }

        // Uses the final chatRoomId, which setRoomInfo may have replaced with the room's groupId
        // after the Intent value was joined.
        if (chatRoomId.isNullOrEmpty().not()) {
            FIMManager.getInstance().quitChatRoom(this.chatRoomId.toInt()) // 退出聊天室
        }
    }

    /**
     * Copies room fields, sets up the marquee, then takes the on-air or offline branch. Either
     * branch appends tabs to the shared fragments and titles lists, installs a new Adapter over
     * them and joins the group chat. A null roomInfo changes nothing.
     */
    private fun setRoomInfo(roomInfo: RoomInfo?) {
        roomInfo?.let {
            chatRoomId = it.groupId
            userId = it.userId
            nickname = it.nickname
            matchId = it.matchId
            matchType = it.matchType
            homeId = it.homeId
            homeName = it.homeName
            homeLogo = it.homeLogo
            awayId = it.awayId
            awayName = it.awayName
            awayLogo = it.awayLogo
            setCopyContent(it.copyContent)
            freeId = it.free_id.toInt()
            marqueeText = it.marqueeText
            // The room's own marquee feeds both the page and in-player marquee; without content,
            // both are hidden.
            if (it.marqueeText != null && !it.marqueeText?.pmd_content.isNullOrEmpty()) {
                showMarquee(it.marqueeText?.pmd_content, it.marqueeText?.pmd_url)
                showVideoMarquee(it.marqueeText?.pmd_content, it.marqueeText?.pmd_url)
            }else {
                findViewById<MarqueeTextView>(R.id.tvMarquee).gone()
                findViewById<VideoPlayer>(R.id.videoPlayer).tvMarquee.gone()
            }

            // Both liveStatus and pushStatus must be 1. Any other pair takes the offline branch.
            if (it.liveStatus == 1 && it.pushStatus == 1) { // 在播
                viewModel.enterRoom(it.roomId)
                living = true
                findViewById<VideoPlayer>(R.id.videoPlayer)
                    .setRoomInfo(
                        it.roomTitle,
                        "房间号：${it.roomId}     人气：${it.heat}"
                    )
                // The same heat figure feeds both the player label and the online text.
                setOnlineNum(it.heat)
                // Triggers the liveUrl setter, which records history under the roomId from the
                // Intent and starts playback.
                liveUrl = "${it.liveUrl}${it.live_url_data}"
                liveUrlData = it.live_url_data
                liveUrlList.apply {
                    if(it.live_url_list.isNotEmpty()) {
                        clear()
                        addAll(it.live_url_list)
                    }
                }

                // Tab order here is chat (if enabled), anchor, then match tabs when a matchId
                // exists. For example, with chat and history on and analysis and intelligence off,
                // the six tabs are chat, anchor, realtime, index, team, live.
                if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                    fragments.add(ChatFragment.newInstance(it.userId))
                    titles.add("聊天")
                }

                fragments.add(AnchorFragment.newInstance(it))
                titles.add("主播")

                if (!it.matchId.isNullOrEmpty()) {
                    fragments.add(RealtimeFragment.newRealTimeFragment(it.matchType))
                    titles.add("赛况")

                    if (GlobalViewModel.serverConfig.value?.isHasAnalysis == 1) {
                        fragments.add(AnalysisFragment.newAnalysisFragment(it.matchType))
                        titles.add("分析")
                    }

                    if (GlobalViewModel.serverConfig.value?.isHasHistory == 1) {
                        fragments.add(IndexFragment())
                        titles.add("指数")
                    }

                    fragments.add(TeamFragment.newTeamFragment(it.matchType))
                    titles.add("阵容")

                    if (GlobalViewModel.serverConfig.value?.isHasIntelligence == 1) {
                        fragments.add(IntelligenceFragment())
                        titles.add("情报")
                    }
                    fragments.add(LivingFragment())
                    titles.add("直播")
                }

            } else {
                // Null makes the setter pause and hide the player, danmu layer and route button.
                // Clearing the list leaves changeRouter nothing to switch to.
                liveUrl = null
                liveUrlList.clear()
                findViewById<LinearLayout>(R.id.offlineView).visible()
                bannerAdapter.setRoomInfo(it)
                // Fetches other living rooms; the living observer passes them to the banner shown
                // over the offline view.
                viewModel.getLiving()
                fragments.add(AnchorFragment.newInstance(it))
                titles.add("主播")
                fragments.add(LivingFragment())
                titles.add("直播")
            }

            // The Adapter keeps references to the same lists, so its count and titles follow
            // whatever they hold.
            adapter = Adapter(supportFragmentManager, fragments, titles)
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // As in onCreate, the join is skipped when groupId is null or empty.
            if (chatRoomId.isNullOrEmpty().not()) {
                FIMManager.getInstance().joinChatRoom(this.chatRoomId.toInt()) // 加入聊天室
            }
        }
    }

    /**
     * Runs for every match emission, including null, for which only the star icon is refreshed.
     */
    private fun setMatch(match: Match?) {
        setStarMatch()
        match?.let {
            homeId = it.homeId
            homeName = it.homeName
            homeLogo = it.homeLogo
            awayId = it.awayId
            awayName = it.awayName
            awayLogo = it.awayLogo
            freeId = it.free_id
            // matchTime is multiplied by 1000 before formatting, so it is treated as seconds: 100
            // becomes 100000 ms.
            findViewById<TextView>(R.id.tvMatch).text =
                it.shortNameZh + "\n" +TimeFormatter.format(it.matchTime * 1000L, "yyyy/MM/dd HH:mm")
            findViewById<TextView>(R.id.tvMatch).visible()
            findViewById<ImageView>(R.id.ivHome).load(it.homeLogo)
            findViewById<TextView>(R.id.tvHome).text = it.homeName
            findViewById<ImageView>(R.id.ivVisit).load(it.awayLogo)
            findViewById<TextView>(R.id.tvVisit).text = it.awayName
            // status_2 is written to the status view as is.
            setStatus(it.status_2)

            // The score view is touched only when showScore() is true; otherwise it keeps its
            // layout state.
            if(it.showScore()) {
                setScore(it.score)
            }

            // On the match path the marquee text comes from server config, not from room info.
            GlobalViewModel.serverConfig.value?.let { config ->
                if (!config.pmd_content.isNullOrEmpty()) {
                    showMarquee(config.pmd_content, config.pmd_url)
                    showVideoMarquee(config.pmd_content, config.pmd_url)
                }
            }

            // Both branches add the same realtime tab, so the tab list does not depend on living;
            // only the flag does.
            living = it.living()
            if (it.living()) {
                fragments.add(RealtimeFragment.newRealTimeFragment(matchType))
                titles.add("赛况")
            } else {
                fragments.add(RealtimeFragment.newRealTimeFragment(matchType))
                titles.add("赛况")
            }

            if (GlobalViewModel.serverConfig.value?.isHasAnalysis == 1) {
                fragments.add(AnalysisFragment.newAnalysisFragment(matchType))
                titles.add("分析")
            }

            if (GlobalViewModel.serverConfig.value?.isHasHistory == 1) {
                fragments.add(IndexFragment())
                titles.add("指数")
            }

                // The team tab is added on every match emission, regardless of feature flags.
                fragments.add(TeamFragment.newTeamFragment(matchType))
                titles.add("阵容")

            if (GlobalViewModel.serverConfig.value?.isHasIntelligence == 1) {
                fragments.add(IntelligenceFragment())
                titles.add("情报")
            }

            // The live tab always ends the match tab list.
            fragments.add(LivingFragment())
            titles.add("直播")

            adapter = Adapter(supportFragmentManager, fragments, titles)
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        }
    }

    fun setStatus(status: String?) {
        findViewById<TextView>(R.id.tvStatus).text = status
    }

    /**
     * An empty or null score shows the VS image instead. A score hides that image with invisible,
     * so it keeps its layout space.
     */
    fun setScore(score: String?) {
        if (score.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvScore).gone()
            findViewById<ImageView>(R.id.ivVs).visible()
        } else {
            findViewById<TextView>(R.id.tvScore).text = score
            findViewById<TextView>(R.id.tvScore).visible()
            findViewById<ImageView>(R.id.ivVs).invisible()
        }
    }

    /**
     * Shows the page marquee only when server config has isHasChat 1 and the content is non-empty.
     * Otherwise it leaves the current visibility unchanged. A tap passes pmdUrl to
     * FIMUtils.openUrl.
     */
    private fun showMarquee(pmdContent: String?, pmdUrl: String?) {
        GlobalViewModel.serverConfig.value?.let {
            if (it.isHasChat == 1) {
                if (!pmdContent.isNullOrEmpty()) {
                    findViewById<MarqueeTextView>(R.id.tvMarquee).visible()
                    findViewById<MarqueeTextView>(R.id.tvMarquee).text = pmdContent
                    findViewById<MarqueeTextView>(R.id.tvMarquee).setOnClickListener {
                        FIMUtils.openUrl(
                            it.context,
                            pmdUrl
                        )
                    }
                    findViewById<MarqueeTextView>(R.id.tvMarquee).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gift_icon, 0, 0, 0);

                }
            }
        }
    }

    /**
     * Also requires the player to be fullscreen. That is why setLandscape calls this after setting
     * the fullscreen flag, and setPortrait hides the in-player marquee.
     */
    private fun showVideoMarquee(pmdContent: String?, pmdUrl: String?) {
        GlobalViewModel.serverConfig.value?.let {
            if (!pmdContent.isNullOrEmpty() && it.isHasChat == 1) {
                if (findViewById<VideoPlayer>(R.id.videoPlayer).isIfCurrentIsFullscreen) {
                    findViewById<VideoPlayer>(R.id.videoPlayer).tvMarquee.visible()
                    findViewById<VideoPlayer>(R.id.videoPlayer).tvMarquee.text = pmdContent
                    findViewById<VideoPlayer>(R.id.videoPlayer).tvMarquee.setOnClickListener {
                        FIMUtils.openUrl(
                            it.context,
                            pmdUrl
                        )
                    }
                    findViewById<VideoPlayer>(R.id.videoPlayer).tvMarquee.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gift_icon, 0, 0, 0)
                }
            }
        }
    }

    /**
     * isStar is given the current match value, which is null until a match has loaded.
     */
    private fun setStarMatch() {
        findViewById<ImageView>(R.id.buttonStarMatch).setImageResource(
            if (GlobalViewModel.isStar(viewModel.match.value)) R.mipmap.ic_collected else R.mipmap.ic_collect
        )
    }

    /**
     * Payload-free event type used only to close existing rooms.
     */
    object CloseMe

    /**
     * A locked player swallows back. In landscape, back only returns to portrait through the
     * fullscreen button. Otherwise player callbacks are cleared before the activity finishes.
     */
    override fun onBackPressed() {
        if (findViewById<VideoPlayer>(R.id.videoPlayer).isLock) {
            return;
        }

        // 先返回正常状态
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            findViewById<VideoPlayer>(R.id.videoPlayer).fullscreenButton.performClick()
            return;
        }
        // 清除播放回调
        findViewById<VideoPlayer>(R.id.videoPlayer).setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Pages come from the activity's parallel fragments and titles lists; title i belongs to
     * fragment i.
     */
    class Adapter(
        manager: FragmentManager,
        private val fragments: ArrayList<Fragment>,
        private val titles: ArrayList<String>
    ): FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * getOrNull yields no title when titles is shorter than fragments.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles.getOrNull(position)
        }

        /**
         * With this left empty, pages stay attached when they scroll out of range and are not
         * detached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // 不销毁页面
        }
    }

    /**
     * Created lazily, one instance per activity, without a ViewModelProvider.
     */
    private val viewModel: RoomViewModel by lazy { RoomViewModel() }

    /**
     * Picture-in-picture exists only from API 26 (O); on older devices this is always false.
     */
    private fun isPicInPic(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode

    /**
     * Leaves fullscreen first through the fullscreen button, then requests picture-in-picture with
     * a 16:9 window. Below API 26 nothing happens.
     */
    private fun minimize() {
        if (findViewById<VideoPlayer>(R.id.videoPlayer) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val player = findViewById<VideoPlayer>(R.id.videoPlayer)
            if (player.isIfCurrentIsFullscreen) {
                findViewById<VideoPlayer>(R.id.videoPlayer).fullscreenButton.performClick()
            }
            val pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
            val aspectRatio = Rational(16, 9)
            pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build()
            enterPictureInPictureMode(pictureInPictureParamsBuilder.build())
        }
    }

    /**
     * Entering hides the header, controller and unread badge and registers the media-control
     * receiver. Leaving restores the header (unless fullscreen), shows the controller and
     * unregisters that receiver.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        findViewById<VideoPlayer>(R.id.videoPlayer).isPictureInPicture = isInPictureInPictureMode

        if (isInPictureInPictureMode) {
            findViewById<LinearLayout>(R.id.lvHeader).gone()
            findViewById<VideoPlayer>(R.id.videoPlayer).hideController()
            findViewById<ShakeImageView>(R.id.ivNewMessage).gone()

            mReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // Broadcasts with any other action, or with a null intent, are ignored.
                    if (intent == null || ACTION_MEDIA_CONTROL != intent.action) {
                        return
                    } else {
                        val controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)
                        if (controlType == CONTROL_TYPE_PLAY) {
                            findViewById<VideoPlayer>(R.id.videoPlayer).startPlayLogic()
                        } else if (controlType == CONTROL_TYPE_PAUSE) {
                            findViewById<VideoPlayer>(R.id.videoPlayer).onVideoPause()
                        }
                    }
                }
            }

            registerReceiver(mReceiver, IntentFilter(ACTION_MEDIA_CONTROL))
        } else {
            val player = findViewById<VideoPlayer>(R.id.videoPlayer)
            if (!player.isIfCurrentIsFullscreen) {
                findViewById<LinearLayout>(R.id.lvHeader).visible()
            }
            findViewById<VideoPlayer>(R.id.videoPlayer).showController()

            unregisterReceiver(mReceiver)
            mReceiver = null

        }
    }

    /**
     * Acts only when the event's roomKey equals chatRoomId as an int, private features are on and
     * adType is 2. The ad layout then shows the image and countdown and opens the ad url on tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdMessageEvent(event: AdMessageEvent) {
        if (!chatRoomId.isNullOrEmpty() && chatRoomId.toInt() == event.roomKey) {
            if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
                if (event.messageAd.adType == 2) {
                    findViewById<AdLayout>(R.id.adLayout).visible()
                    findViewById<AdLayout>(R.id.adLayout).setAdImg(event.messageAd.img)
                    findViewById<AdLayout>(R.id.adLayout).setTime(event.messageAd.time, event.messageAd.dao)
                    findViewById<AdLayout>(R.id.adLayout).setOnClickListener {
                        FIMUtils.openUrl(it.context, event.messageAd.url)
                    }
                }
            }
        }
    }

    private val bannerAdapter: BannerAdapter by lazy { BannerAdapter() }
    private val rewardAdapter: RewardAdapter by lazy { RewardAdapter() }
    private var adapter: Adapter? = null
    /**
     * Needs the inflated player, so it must first be read after setContentView; onCreate does so.
     */
    private val orientationUtils by lazy { OrientationUtils(this,  findViewById<VideoPlayer>(R.id.videoPlayer)) }

    private var copyContent: String? = null
    /**
     * Shared by setRoomInfo, setMatch and the no-id path; each appends to them and never clears
     * them.
     */
    private val fragments: ArrayList<Fragment>
            by lazy { ArrayList<Fragment>() }
    private val titles: ArrayList<String>
            by lazy { ArrayList<String>() }

    /**
     * 68 dp in pixels, used by the banner page transformer.
     */
    private val d68: Int by lazy { SizeUtils.dp2px(68f) }

    /**
     * Assigning the current value again does nothing, so playback does not restart. Null or empty
     * stops and hides the player, danmu layer and route button. Any other value records watch
     * history when roomId is known, shows those views, then sets up and starts the stream.
     */
    private var liveUrl: String? = null
        set(value) {
            if(field == value)
                return
            field = value
            if (value.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.ivChangeRouter).gone()
                findViewById<VideoPlayer>(R.id.videoPlayer).onVideoPause()
                findViewById<VideoPlayer>(R.id.videoPlayer).gone()
                findViewById<DanmuLayout>(R.id.danmuLayout).gone()
            } else {
                if(!roomId.isNullOrEmpty())
                    viewModel.addWatchHistory(roomId)
                findViewById<ImageView>(R.id.ivChangeRouter).visible()
                findViewById<VideoPlayer>(R.id.videoPlayer).visible()
                findViewById<DanmuLayout>(R.id.danmuLayout).visible()
                findViewById<VideoPlayer>(R.id.videoPlayer).setUp(value,false,"")
                findViewById<VideoPlayer>(R.id.videoPlayer).startPlayLogic()
            }
        }

    /**
     * Base route URLs; changeRouter appends liveUrlData to each before comparing or playing.
     */
    private val liveUrlList = mutableListOf<String>()
    private var liveUrlData = ""

    /**
     * The copy button shows only when the value is non-empty and isHasPrivate is 1. The second
     * check overrides the first.
     */
    private fun setCopyContent(value: String?) {
        copyContent = value

        findViewById<VideoPlayer>(R.id.videoPlayer).copyButton.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (GlobalViewModel.serverConfig.value?.isHasPrivate != 1) {
            findViewById<VideoPlayer>(R.id.videoPlayer).copyButton.visibility = View.GONE
        }

    }
    /**
     * Shows the header and status bar, hides the player's back buttons and in-player marquee, and
     * lets the container wrap the player.
     */
    private fun setPortrait() {
        findViewById<LinearLayout>(R.id.lvHeader).visible()
        findViewById<ImageView>(R.id.ivBack).invisible()

        val player = findViewById<VideoPlayer>(R.id.videoPlayer)
        player.backButton.gone()
        findViewById<VideoPlayer>(R.id.videoPlayer).errorBackButton.gone()
        findViewById<VideoPlayer>(R.id.videoPlayer).tvMarquee.gone()
        BarUtils.setStatusBarVisibility(this, true);

        player.isIfCurrentIsFullscreen = false

        findViewById<ConstraintLayout>(R.id.playerContainer).apply {
            val params = layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }
    }

    /**
     * Reverse of setPortrait, filling the screen. The in-player marquee uses the room's
     * marqueeText when present and falls back to server config only when that field is null.
     */
    private fun setLandscape() {
        findViewById<LinearLayout>(R.id.lvHeader).gone()
        findViewById<ImageView>(R.id.ivBack).invisible()

        val player = findViewById<VideoPlayer>(R.id.videoPlayer)
        player.backButton.visible()
        findViewById<VideoPlayer>(R.id.videoPlayer).errorBackButton.visible()
        BarUtils.setStatusBarVisibility(this, false);

        player.isIfCurrentIsFullscreen = true

        findViewById<ConstraintLayout>(R.id.playerContainer).apply {
            val params = layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = params
        }

        marqueeText?.apply { showVideoMarquee(marqueeText?.pmd_content, marqueeText?.pmd_url) }?: kotlin.run {
            GlobalViewModel.serverConfig.value?.apply { showVideoMarquee(pmd_content, pmd_url) }
        }
    }

    /**
     * Leaving by the back arrow while a stream plays keeps it playing in the floating window, when
     * drawing over other apps is allowed; tapping the window opens the room again.
     */
    private fun showFloatVideo() {
        // Needs a playing URL and, from API 23 (M), permission to draw overlays; otherwise nothing
        // starts.
        if (liveUrl.isNullOrEmpty() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) return
        // The service reads these static fields, so they are filled before startService.
        VideoFloatService.liveUrl = liveUrl
        VideoFloatService.roomId = roomId
        VideoFloatService.matchId = matchId
        VideoFloatService.matchType = matchType ?: 1
        VideoFloatService.chatRoomId = chatRoomId
        VideoFloatService.liveType = liveType
        startService(Intent(this, VideoFloatService::class.java))
    }

    /**
     * Public View handler that goes through the same back rules as the hardware key.
     */
    fun back(view: View) {
        onBackPressed()
    }

    /**
     * Passes each gift notice straight to the reward list adapter.
     */
    fun onGiftNotice(notice: GroupNotice.GiftNotice) {
        rewardAdapter.onGiftNotice(notice)
    }

    /**
     * Danmu is dropped while in picture-in-picture rather than queued.
     */
    fun showBulletChat(text: String?) {
        if (isPicInPic()) {
            return
        }
        findViewById<DanmuLayout>(R.id.danmuLayout).addDanmu(text)
    }

    /**
     * Zero or negative counts clear the text.
     */
    fun setOnlineNum(num: Int) {
        if(num < 0 || num == 0){
           findViewById<TextView>(R.id.tvOnline).text = ""
        }else {
            findViewById<TextView>(R.id.tvOnline).text = "直播间在线：$num 人"
        }
    }

    /**
     * The danmu layer's enabled flag and the switch icon are updated together.
     */
    private fun setDanmuEnable(enable: Boolean) {
        findViewById<DanmuLayout>(R.id.danmuLayout).isEnabled = enable

        findViewById<VideoPlayer>(R.id.videoPlayer).danmuSwitch.setImageResource(if (enable) R.mipmap.ic_danmu_on else R.mipmap.ic_danmu_off)
    }

    companion object {
        /**
         * A null live starts nothing; otherwise its fields map onto the parameters of the second
         * start.
         */
        fun start(context: Context, live: Live?) {
            live?.let {
                start(context, it.roomId, it.liveUrl, it.matchId, it.matchType, it.groupId, it.liveType)
            }
        }

        /**
         * Posts CloseMe before starting, so an open room finishes first. FLAG_ACTIVITY_NEW_TASK
         * lets callers pass a context that is not an Activity.
         */
        fun start(context: Context, roomId: String? = null, liveUrl: String? = null, matchId: String? = null, matchType: Int? = 1, chatRoomId: String? = null, liveType: Int? = 0) {
            EventBus.getDefault().post(CloseMe)

            context.startActivity(Intent(
                context,
                RoomActivity::class.java
            ).apply {
                putExtra("roomId", roomId)
                putExtra("liveUrl", liveUrl)
                putExtra("matchType", matchType)
                putExtra("matchId", matchId)
                putExtra("chatRoomId", chatRoomId)
                putExtra("liveType", liveType)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
