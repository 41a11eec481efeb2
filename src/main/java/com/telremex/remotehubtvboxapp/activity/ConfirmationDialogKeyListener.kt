/*
 * Swallows Back key presses on a dialog by reporting them handled; every other key returns false.
 */
package com.telremex.remotehubtvboxapp.activity

import android.content.DialogInterface
import android.view.KeyEvent

class ConfirmationDialogKeyListener : DialogInterface.OnKeyListener {
  override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean =
    keyCode == KeyEvent.KEYCODE_BACK
}
