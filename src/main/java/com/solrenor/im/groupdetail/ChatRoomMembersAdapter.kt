/*
 * Puts an inner list adapter inside BaseHeaderAdapter, which provides the load-more hooks the
 * members screen uses; no header layout or header binding is supplied. The inner Adapter holds a
 * nullable list of users. Assigning that list calls onDataChanged, and each row shows the user's
 * nickname and a rounded avatar loaded from headUrl.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseHeaderAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder

class ChatRoomMembersAdapter() :
    BaseHeaderAdapter<ChatRoomMembersAdapter.Adapter>(Adapter()) {

    override fun getHeaderLayout(): Int {
        // No header layout resource is given, and bindHeader binds nothing.
        return 0
    }

    override fun bindHeader(baseViewHolder: BaseAdapter.BaseViewHolder) {

    }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        /**
         * onDataChanged runs on every assignment, even of the same list instance; this is how the
         * members screen refreshes after changing dataList in place.
         */
        var data: List<User>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return parent.newBaseViewHolder(
                R.layout.item_fr_group_user,
                this
            )
        }

        override fun getItemCount(): Int {
            // A null list shows zero rows.
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // getOrNull means a position outside the list leaves the row unbound instead of
            // throwing.
            data?.getOrNull(position)?.let {
                holder.run {
                    getTextView(R.id.tvName).apply {
                        text = it.nickName
                    }
                    getImageView(R.id.ivLogo).apply {
                        loadRound(it.headUrl)
                    }
                    setOnClickListener()
                }
            }
        }
    }
}
