/*
 * Shows a dialog with one goods item's name and cover image. The dialog is centered and cannot be
 * cancelled. The companion show() copies the two fields from a ShopMall into the fragment
 * arguments under the keys "goods" and "cover". The lazy properties read those keys back when
 * onViewCreated fills the views. If the context is not a FragmentActivity, nothing is shown.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.entity.ShopMall

class ExchangeDialog : BaseDialog() {

    /**
     * Read once, on first access. The value is null when shopMall or its goodsName was null,
     * because putString stored null.
     */
    private val goodsName by lazy {
        arguments?.getString("goods")
    }

    private val cover by lazy {
        arguments?.getString("cover")
    }

    override fun getLayout(): Int = R.layout.dialog_exchange

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps no longer dismiss the dialog, so the ivClose button is the
        // only way to close it.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvGoodName).text = goodsName
        requireView().findViewById<ImageView>(R.id.img_logo).load(cover, 0)
        // Clears the window's default padding so the layout reaches the decor view's edges.
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        fun show(context: Context?, shopMall: ShopMall?) {
            (context as? FragmentActivity)?.apply {
                val dialog = ExchangeDialog()
                val args = Bundle()
                args.putString("goods", shopMall?.goodsName)
                args.putString("cover", shopMall?.cover)
                dialog.arguments = args
                // The class simple name is used as the fragment tag.
                dialog.show(supportFragmentManager,ExchangeDialog::class.simpleName)
            }
        }
    }
}
