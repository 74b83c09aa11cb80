/*
 * Binds friend applications to list rows and adds a header row that opens phone contacts. The
 * inner Adapter owns the data, and each assignment calls onDataChanged. A row tap opens that
 * applicant's member details. A tap on the accept button is forwarded as a child click, which the
 * owning activity handles. The shown name prefers the local alias over the nickname.
 */
package com.solrenor.im.friends

import android.view.View
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseRefreshAdapter
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.gone
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

class ApplicationAdapter: BaseRefreshAdapter<ApplicationAdapter.Adapter  >(Adapter()) {
    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        var data: List<FriendApply>? = null
            set(value) {
                field = value
                onDataChanged()
            }
        init {
            setOnItemClickListener { view, i ->
                data?.getOrNull(i)?.let {
                    MemberDetailActivity.start(view.context, it.uid, 0, "")
                }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_fr_application_todo, this)
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.apply {
                // Both row clicks and the buttonAccept child click are wired again on every bind.
                holder.setOnClickListener()
                holder.addOnChildClickListener(R.id.buttonAccept)
                holder.getView(R.id.badge).visibility = View.GONE
                load(holder.getImageView(R.id.ivPortrait), headUrl, R.mipmap.default_head)

                // Looks up the alias by uid converted to Int, and an empty alias falls back to
                // nickName.
                val name = FIMManager.getInstance().getAlias(uid.toInt())

                if (name != null && name.length > 0) {
                    holder.getTextView(R.id.tvName).text = name
                } else {
                    holder.getTextView(R.id.tvName).text = nickName
                }

                // The tvTime view shows the greeting message, not a time.
                holder.getTextView(R.id.tvTime).text = hellMsg
                // Both branches set both views, because recycled rows keep their earlier
                // visibility.
                if (applyState == 1) {//同意好友
                    holder.getView(R.id.buttonAccept).gone()
                    holder.getView(R.id.buttonAddText).visible()
                } else {
                    holder.getView(R.id.buttonAccept).visible()
                    holder.getView(R.id.buttonAddText).gone()
                }
            }
        }



    }

    override fun getHeaderLayout(): Int = R.layout.item_fr_application_phone

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.getView(R.id.phoneContact)?.setOnClickListener {
            PhoneContactActivity.start(it.context)
        }
    }
}
