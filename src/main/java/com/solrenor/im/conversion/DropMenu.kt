/*
 * Shows a popup menu below an anchor view, with entries to search users, create a group chat and
 * scan a QR code. The PopupWindow and its entry views are built on the first call and reused
 * afterwards. Each call sets new click handlers, and each handler dismisses the popup before
 * starting its action.
 */
package com.solrenor.im.conversion

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.solrenor.R
import com.solrenor.im.chat.CreateGroupChatActivity
import com.solrenor.im.common.ScanQRCode

class DropMenu {
    private var searchUsers: LinearLayout? = null
    private var createGroupChat: LinearLayout? = null
    private var lvQRCode: LinearLayout? = null
    private var popupWindow: PopupWindow? = null
    private var actionLayout: LinearLayout? = null


    fun showDialog(context: Context, view: View) {

        // The layout is inflated only once, with the context from the first call.
        if (popupWindow == null) {
            val contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_fr_drop_menu, null)
            searchUsers = contentView.findViewById(R.id.searchUsers)
            createGroupChat = contentView.findViewById(R.id.createGroupChat)
            lvQRCode = contentView.findViewById(R.id.lvQCode)
            actionLayout = contentView.findViewById(R.id.actionLayout)
            popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            popupWindow!!.animationStyle = R.style.PopAnimStyle
            popupWindow!!.isOutsideTouchable = true
            // A background drawable together with isOutsideTouchable lets a tap outside the popup
            // close it.
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        }
        // The listeners are replaced on every call, so they capture the context passed most
        // recently.
        searchUsers?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow?.dismiss()
                AddFriendActivity.start(v.context)
            }
        })
        createGroupChat?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow?.dismiss()
                CreateGroupChatActivity.start(v.context)
            }

        })
        lvQRCode?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow?.dismiss()
                // The context must be an Activity here; any other Context makes this cast throw
                // ClassCastException.
                ScanQRCode.getInstance().setActivity(context as Activity)
                ScanQRCode.getInstance().addListener()
                ScanQRCode.getInstance().startQrCode()
            }

        })
        // If the popup is already showing, it is dismissed and then shown again at the new anchor,
        // so every call ends with the menu visible.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        if (popupWindow != null) {
            popupWindow!!.showAsDropDown(view, 0, 0)
        }
    }
}
