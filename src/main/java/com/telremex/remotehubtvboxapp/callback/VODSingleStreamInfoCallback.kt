package com.telremex.remotehubtvboxapp.callback

/** The OneStream movie-info answer (read by the import). */
class VODSingleStreamInfoCallback
