/*
 * Shows a bottom sheet of actions for one entry and reports taps back through callbacks. Callers
 * set the title and the callbacks on Builder and then call show, which reads them once. dismiss
 * closes whatever show last opened.
 */
package dialogs

import android.content.Context
import android.view.LayoutInflater
import app.extensions.BottomSheetExtKt.expandBottomSheet
import app.extensions.BottomSheetExtKt.setDialogWidth
import app.viewbinding.BottomSheetQrCodeContextActionBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet with the copy, share and delete actions of one entry. The selected action gets the
 * clicked row's id (R.id.action_copy_to_clipboard, action_share or action_delete_qr_code).
 */
class ActionBottomSheet {
    class Builder(private val context: Context) {
        private var title = ""
        private var dismissAction: () -> Unit = {}
        private var itemSelectedAction: (Int) -> Unit = {}
        /**
         * Null until show runs, so calling dismiss before that does nothing.
         */
        private var dialog: BottomSheetDialog? = null

        fun setTitle(title: String) {
            this.title = title
        }

        fun setDismissAction(action: () -> Unit) {
            dismissAction = action
        }

        fun setItemSelectedAction(action: (Int) -> Unit) {
            itemSelectedAction = action
        }

        /**
         * Every call inflates a fresh layout, creates a new dialog and overwrites dialog, so
         * dismiss reaches only the latest one.
         */
        fun show() {
            val binding = BottomSheetQrCodeContextActionBinding.inflate(LayoutInflater.from(context), null, false)
            binding.qrCodeTitleView.text = title
            arrayOf(binding.copyToClipboardAction, binding.shareAction, binding.deleteQrCodeAction).forEach { row ->
                row.setOnClickListener { itemSelectedAction(it.id) }
            }
            dialog = BottomSheetDialog(context).apply {
                setContentView(binding.root)
                // Cancelling (back or a tap outside) runs the dismiss action.
                setOnCancelListener { dismissAction() }
                setOnShowListener { expandBottomSheet(this) }
                show()
                setDialogWidth(this)
            }
        }

        /**
         * Closing the sheet this way is not a cancel, so dismissAction does not run.
         */
        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
