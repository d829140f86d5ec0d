/*
 * Bottom sheet that offers two ways to pick an avatar. Tapping take-photo or album reports the
 * choice to onAvatarMethodClickedListener and then dismisses the sheet, while cancel only
 * dismisses it. The host must set the listener before a tap for the choice to be delivered; a null
 * listener is skipped silently. show(fm) adds the sheet under the fixed TAG.
 */
package com.rennenex.delivery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.rennenex.delivery.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AvatarChooseBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "AvatarChooseBottomSheetDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_avatar_method_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvTakePhoto).setOnClickListener {
            // The listener runs before dismiss(), so the host receives the choice first.
            this.onAvatarMethodClickedListener?.onAvatarMethodClicked(AvatarMethodEnum.TAKE_PHOTO_METHOD)
            this.dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
            this.onAvatarMethodClickedListener?.onAvatarMethodClicked(AvatarMethodEnum.PHONE_ALBUM_METHOD)
            this.dismiss()
        }
    }

    fun show(fm: FragmentManager) {
        this.show(fm, TAG)
    }

    /**
     * A plain field not kept in arguments or saved state, so after the fragment is recreated it is
     * null until the host sets it again.
     */
    var onAvatarMethodClickedListener: OnAvatarMethodClickedListener? = null

    enum class AvatarMethodEnum {
        TAKE_PHOTO_METHOD,
        PHONE_ALBUM_METHOD

    }

    fun interface OnAvatarMethodClickedListener {
        fun onAvatarMethodClicked(method: AvatarMethodEnum)
    }

}
