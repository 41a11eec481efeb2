package com.telremex.remotehubtvboxapp.utils

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.utils.Common.CustomDialogAskParentalPin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any lookup failure leaves no stored PIN, so no entered key matches.
 */
suspend fun verifyParentalPin(dialog: CustomDialogAskParentalPin, pinKey: String, userNameReference: String) {
    // Each matching entry with a non-empty password overwrites this value, so the last match wins.
    var parentalPin: String? = ""
    // The repository lookup runs on the IO dispatcher. The dialog calls below run after it
    // returns, in the caller's context.
    withContext(Dispatchers.IO) {
        try {
            val list = Common.repo?.getAllPassword(Common.getUserID(dialog.activity))
            for (t in list!!) {
                if (t.userDetail == userNameReference) {
                    if (t.userPassword != null && t.userPassword!!.isNotEmpty()) {
                        parentalPin = t.userPassword!!
                    }
                }
            }
        } catch (_: Exception) {
            parentalPin = null
        }
    }

    // A matching key runs the submit callback before dismissing the dialog; any mismatch only
    // shows a toast and leaves the dialog open.
    if (pinKey == parentalPin) {
        dialog.listener?.onSubmitButtonPressed()
        dialog.dismiss()
    } else {
        Common.showToast(dialog.activity, dialog.activity.getString(R.string.incorrect_pin))
    }
}
