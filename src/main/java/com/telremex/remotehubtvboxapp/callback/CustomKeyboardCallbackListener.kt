package com.telremex.remotehubtvboxapp.callback

/** The parental PIN dialog's answer: the right PIN submitted, or the dialog cancelled. */
interface CustomKeyboardCallbackListener {
    fun onCancelButtonPressed()
    fun onSubmitButtonPressed()
}
