package com.telremex.remotehubtvboxapp.callback

/** player_api.php get_vod_info answer (read by the import). */
class VodInfoCallback
