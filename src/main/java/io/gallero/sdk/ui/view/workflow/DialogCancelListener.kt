/*
 * Dialog click listener that cancels the dialog on any button press, shared through a single
 * instance.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.DialogInterface

internal class DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, dialogId: Int) {
        dialogInterface.cancel()
    }

    companion object {
        @JvmField
        val instance: DialogCancelListener = DialogCancelListener()
    }
}
