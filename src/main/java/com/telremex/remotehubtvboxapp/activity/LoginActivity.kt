package com.telremex.remotehubtvboxapp.activity

import android.os.Bundle
import com.telremex.remotehubtvboxapp.R

/** The program's start: the playlist login. */
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
