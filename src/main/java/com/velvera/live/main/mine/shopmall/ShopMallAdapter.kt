/*
 * Holds the ShopMall list and binds each item's cover image and name into item_shop_mall. A tap on
 * a row opens AskExchangeDialog for the item at that position. Replacing data refreshes the whole
 * list.
 */
package com.velvera.live.main.mine.shopmall

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.ShopMall

class ShopMallAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data = arrayListOf<ShopMall>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Until the activity assigns server data, the list starts with four entries sharing one cover
     * and one name. These rows are displayed first.
     */
    init {
        data.add(ShopMall().apply {
            cover =
                "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        data.add(ShopMall().apply {
            cover =
                "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        data.add(ShopMall().apply {
            cover =
                "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        data.add(ShopMall().apply {
            cover =
                "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        // data[i] is read at click time, so the tap uses whichever list is current.
        setOnItemClickListener { view, i ->
            val shopMall = data[i]
            AskExchangeDialog.show(view.context, shopMall)
        }
    }


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_shop_mall, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside the list leaves the holder unbound instead of throwing.
        data.getOrNull(position)?.let { t ->
            holder.setOnClickListener()
            holder.getImageView(R.id.ivCover).load(t.cover)
            holder.getTextView(R.id.tvName).text = t.goodsName
        }
    }
}
