package com.telremex.remotehubtvboxapp.activity

import android.os.Bundle
import com.telremex.remotehubtvboxapp.R
import com.telremex.remotehubtvboxapp.utils.Common

/** The program's start: the playlist login. */
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The data layer first: the database handlers and Common.repo over them.
        Common.initLiveStreamDBHandler(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
