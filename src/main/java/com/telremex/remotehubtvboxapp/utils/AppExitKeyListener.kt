/*
 * Dialog key listener that consumes every Back key event, so Back never dismisses the dialog.
 */
package com.telremex.remotehubtvboxapp.utils

import android.content.DialogInterface
import android.view.KeyEvent

class AppExitKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK
}
