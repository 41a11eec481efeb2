package com.telremex.remotehubtvboxapp.utils

/** The pieces of a hidden token; they are kept out of the project (no values). */
object Constants {
    const val FEB_RK = ""
    const val FEB_RK_1 = ""
    const val PP_PP_PP = ""
}
