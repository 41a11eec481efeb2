package com.telremex.remotehubtvboxapp.utils

import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.utils.Common.CustomDialogAskParentalPin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any lookup failure leaves the stored PIN unset, so the entered key is then compared as if no PIN
 * was found.
 */
suspend fun verifyParentalPin(dialogX: CustomDialogAskParentalPin, pinKey: String, userNameReference: String) {
    var parentalPin = ""
    withContext(Dispatchers.IO) {
        try {
            val list = Common.repo?.getAllPassword(Common.getUserID(dialogX.activity))
            for (t in list!!) {
                // When several entries match, the last one with a non-empty password wins.
                if (t.userDetail.contains(userNameReference)) {
                    if (t.userPassword != null && t.userPassword!!.isNotEmpty()) {
                        parentalPin = t.userPassword!!
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    if (pinKey == parentalPin) {
        dialogX.listener?.onSubmitButtonPressed()
        dialogX.dismiss()
    } else {
        Common.showToast(dialogX.activity, dialogX.activity.getString(R.string.incorrect_pin))
    }
}
