/*
 * Adds live-app entries to the IM "mine" screen: a wallet, a VIP header, watch history, followed
 * anchors, anchor verification and settings. onContentViewCreated finds the views and attaches
 * click handlers, and most handlers act only when GlobalViewModel.checkLogin() passes. It also
 * hides or shows the wallet from the server config and picks a VIP badge from the stored user's
 * level. The wallet title shows a marker icon until the wallet is opened that day, tracked by a
 * per-user timestamp in Config. onResume shows or hides the settings icon based on User.isLogin().
 */
package com.velvera.live.main.mine

import android.view.View
import android.widget.ImageView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.mine.IMMineFragment
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.main.home.history.WatchHistoryActivity
import com.velvera.live.main.mine.verify.AnchorVerifyActivity
import com.velvera.live.main.subscribe.SubscribeFragment

class MMineFragment : IMMineFragment(){
  override fun onContentViewCreated(view: View) {
      super.onContentViewCreated(view)
      val wallet: ListItem = findViewById(R.id.wallet)
      val header: ImageView = findViewById(R.id.header)
      val watchHistory: ListItem = findViewById(R.id.watchHistory)
      val watchAnchor: ListItem = findViewById(R.id.watchAnchor)
      val verifyAnchor: ImageView = findViewById(R.id.verifyAnchor)
      val imgVip:ImageView = findViewById(R.id.imgVip)
      wallet.setOnClickListener {
          // The wallet page opens only when the login check passes and walletUrl is non-null and
          // non-empty. Opening it clears the marker and stores the time under "ENTER_SHOP" plus
          // the user id, so the check below treats the wallet as opened today.
          if (GlobalViewModel.checkLogin() && IMApp.walletUrl != null && IMApp.walletUrl!!.isNotEmpty()) {
              WebActivity.start(context, IMApp.walletUrl)
              wallet.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
              Config.putLong("ENTER_SHOP" + User.id, System.currentTimeMillis())
          }
      }
      // The key is per user id. The default of 0 stands for never opened, so a user without a
      // stored time sees the marker.
      if (!TimeUtil.isToday(Config.getLong("ENTER_SHOP" + User.id, 0)))
          wallet.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.keqiandao, 0)

      header.setOnClickListener {
          // Uses the same rule as the wallet: a passed login check and a non-empty vipLevelUrl.
          if (GlobalViewModel.checkLogin() && IMApp.vipLevelUrl != null && IMApp.vipLevelUrl!!.isNotEmpty()) {
              WebActivity.start(context, IMApp.vipLevelUrl)
          }
      }
      watchHistory.setOnClickListener {
          if (GlobalViewModel.checkLogin()) {
              // context is null when the fragment is detached, and then nothing starts.
              context?.let { it1 -> WatchHistoryActivity.start(it1) }
          }
      }
      watchAnchor.setOnClickListener {
          if (GlobalViewModel.checkLogin()) {
              context?.let { it1 -> SubscribeFragment.start(it1, 0) }
          }
      }
      verifyAnchor.setOnClickListener {
          // Unlike the other entries, verification opens without a login check.
          context?.let { it1 -> AnchorVerifyActivity.start(it1) }
      }
      // The settings icon shows only with a live login (onResume): it opens the live account's page.
      findViewById<ImageView>(R.id.setting).setOnClickListener { MineActivity.start(context) }

      // The config is read once, when the view is created. If the value is null or not a
      // ServerConfig, the wallet stays visible.
      val serverConfig = GlobalViewModel.serverConfig.value as? ServerConfig
      //2是隐藏商城
      if (serverConfig != null && serverConfig.shop_open_status == 2) {
          wallet.gone()
      }else{
          wallet.visible()
      }
      // Levels 0 to 4 each have their own badge. Any other value shows ic_vip_5, including a
      // missing user, a null level or a level above 4; for example, level 7 gives ic_vip_5.
      val user = UserData.getUser()
      val level:Int? = user?.vipLevel
      imgVip.visible()
      when(level){
          0->{
              imgVip.setImageResource(R.mipmap.ic_vip_0)
          }
          1->{
              imgVip.setImageResource(R.mipmap.ic_vip_1)
          }
          2->{
              imgVip.setImageResource(R.mipmap.ic_vip_2)
          }
          3->{
              imgVip.setImageResource(R.mipmap.ic_vip_3)
          }
          4->{
              imgVip.setImageResource(R.mipmap.ic_vip_4)
          }
          else->{
              imgVip.setImageResource(R.mipmap.ic_vip_5)
          }
      }
  }

    override fun onResume() {
        super.onResume()
        // The settings icon is looked up again on each resume, so its visibility always follows
        // the current login state.
        val ivConfig: ImageView = findViewById(R.id.setting)
        if (User.isLogin()) {
            ivConfig.visible()
        } else {
            ivConfig.gone()
        }
    }
}
