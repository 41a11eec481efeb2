/*
 * Dialog key listener that dismisses the dialog on Back and returns true to consume that key; any
 * other key returns false so default handling continues.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.DialogInterface
import android.view.KeyEvent

class MaxConnectionsDialogKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                dialog?.dismiss()
                true
            }
            else -> false
        }
    }
}
