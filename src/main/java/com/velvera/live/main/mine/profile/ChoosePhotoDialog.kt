/*
 * Bottom-anchored dialog offering camera, gallery or cancel. show attaches it to a
 * FragmentActivity's fragment manager with the callback stored on the instance, and each button
 * dismisses first before forwarding the choice to that callback.
 */
package com.velvera.live.main.mine.profile

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class ChoosePhotoDialog : BaseDialog() {

    /**
     * Set only by show, so a dialog recreated by the system has a null callback and its buttons
     * then only dismiss.
     */
    var callback: Callback? = null

    companion object {

        /**
         * Does nothing when context is null or not a FragmentActivity; the class name is used as
         * the fragment tag.
         */
        fun show(context: Context?, callback: Callback?) {
            (context as? FragmentActivity)?.let { activity ->
                val dialog: ChoosePhotoDialog = ChoosePhotoDialog()
                dialog.callback = callback
                dialog.show(
                    activity.supportFragmentManager,
                    dialog.javaClass.name
                )
            }
        }
    }

    override fun getLayout() = R.layout.dialog_choose_photo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.buttonCamera).setOnClickListener {
            dismiss()
            callback?.openCamera()
        }

        requireView().findViewById<TextView>(R.id.buttonGallery).setOnClickListener {
            dismiss()
            callback?.openGallery()
        }

        requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getGravity() = Gravity.BOTTOM

    interface Callback {
        fun openCamera()
        fun openGallery()
    }

}
