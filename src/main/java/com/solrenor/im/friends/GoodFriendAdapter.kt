/*
 * Lists the user's friends under a fixed header row that holds search, friend applications and
 * group entries, and opens a friend's details when their row is tapped. The outer adapter supplies
 * the header and the empty layout, and hands the user rows to an inner adapter through its base
 * class. Setting friendList passes the list into the inner adapter's data. Each row is bound by
 * comparing the user's firstLetter with its neighbours, so letter groups only come out contiguous
 * when the list arrives sorted by letter.
 */
package com.solrenor.im.friends

import android.view.View
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.conversion.SearchActivity
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseAdapter.BaseViewHolder
import com.solrenor.lib.adapter.BaseRefreshAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.getDimen
import com.solrenor.lib.getView
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.visible

class GoodFriendAdapter : BaseRefreshAdapter<GoodFriendAdapter.Adapter>(Adapter()) {

    var friendList: List<User>? = null
        set(value) {
            field = value
            // The inner adapter is updated before the outer onDataChanged runs, so the outer
            // adapter reacts to a list the rows already hold.
            adapter.data = value
            onDataChanged()
        }

    override fun getHeaderLayout(): Int {
        return R.layout.fragment_fr_goodfriend_header
    }

    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.let {
            // Applications take their count from IMApp, while the group entry is always set to
            // zero.
            holder.getView<ListItem>(R.id.buttonApplication).setUnReadCount(IMApp.applicationUnreadCount)
            holder.getView<ListItem>(R.id.buttonGroup).setUnReadCount(0)
            holder.getView<View>(R.id.search).setOnClickListener { SearchActivity.start(it.context) }
            holder.getView<View>(R.id.buttonApplication).setOnClickListener { ApplicationActivity.start(it.context) }
            holder.getView<View>(R.id.buttonGroup).setOnClickListener { GroupActivity.start(it.context) }
        }
    }

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_fr_no_message
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        var data: List<User>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        init {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Positions here count only friend rows, not the header; getOrNull turns a
                    // stale position into a click that does nothing.
                    var user = data?.getOrNull(position)
                    user?.let {
                        MemberDetailActivity.start(view.context, it.id,0, "")
                    }
                }
            })
        }

        override fun getItemViewType(position: Int): Int {
            // The layout id doubles as the view type, so every friend row uses the same type.
            return R.layout.item_fr_friend
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return newBaseViewHolder(parent, viewType, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Takes one snapshot of the list so the current, previous and next lookups below all
            // read the same list.
            var data = data
            var user = data?.getOrNull(position)
            user?.let {
                holder.setOnClickListener()
                var v = holder.getView<UserIconView>(R.id.headerView)
                // setIconUrls takes a list, so the single avatar URL is wrapped in a one-element
                // list.
                var positionList = mutableListOf<Any>()
                positionList.add(user.headUrl)
                v.setIconUrls(positionList)
                v.setRadius(getDimen(R.dimen.dp20))
                var alias = FIMManager.getInstance().getAlias(user.id.toInt())
                // A non-blank alias wins over the nickname, and both forms get two trailing
                // spaces.
                if (alias?.trim()?.isNotEmpty() == true) {
                    holder.getTextView(R.id.userName).text = "$alias  "
                } else {
                    holder.getTextView(R.id.userName).text = "${user.nickName}  "
                }
                // Both branches set the end drawable, so a recycled row never keeps the previous
                // user's icon.
                if (user.userType == 1) {
                    holder.getTextView(R.id.userName)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, com.solrenor.R.mipmap.ic_zhubo, 0)
                } else {
                    holder.getTextView(R.id.userName).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                // An empty result hides the status line; any other text is shown with a suffix.
                var lastLogoutTime = FIMUtils.getLastLogoutTime(user.lastlogouttime.toLong())
                if (lastLogoutTime.isEmpty()) {
                    gone(holder.getTextView(R.id.onlineTextView))
                } else {
                    visible(holder.getTextView(R.id.onlineTextView))
                    holder.getTextView(R.id.onlineTextView).text = "${lastLogoutTime}在线"
                }
                // The letter header is shown only on the first item of each letter group
                visible(holder.getView(R.id.letterView))
                // For letters A, A, B: row 0 shows A, row 1 matches its predecessor and hides the
                // header, and row 2 shows B.
                if (position == 0) {
                    holder.getTextView(R.id.fistLetter).text=user.firstLetter
                } else if (position > 0) {
                    if (data?.getOrNull(position - 1)?.firstLetter == user.firstLetter) {
                        gone(holder.getView(R.id.letterView))
                    } else {
                        holder.getTextView(R.id.fistLetter).text=user.firstLetter
                    }
                }

                // The divider is hidden after the last item of each letter group
                visible(holder.getView(R.id.lineView))
                // For letters A, A, B: row 0's next is A, so its divider stays; row 1's next is B,
                // so it hides; row 2 is last, so it hides too.
                if (position + 1 < data?.size ?: 0) {
                    if (data?.getOrNull(position + 1)?.firstLetter != user.firstLetter) {
                        gone(holder.getView(R.id.lineView))
                    }
                } else {
                    gone(holder.getView(R.id.lineView))
                }
            }
        }

    }


}
