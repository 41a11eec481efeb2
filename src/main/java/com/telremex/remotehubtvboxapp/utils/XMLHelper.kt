/*
 * Fetches the logged-in playlist's XMLTV guide and turns its programme elements into
 * XMLTVProgrammePojo objects. get() reads the server address, username and password from the login
 * preferences and sends the request through Common.iptvHttpClient, so the saved user agent goes
 * with it. It then hands the body's character stream to parse() and stores the result in
 * programmeList. execute() is synchronous, so get() blocks the calling thread until the whole
 * guide has been read.
 */
package com.telremex.remotehubtvboxapp.utils

import android.content.Context
import android.util.Xml
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import java.io.Reader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser

/** Downloads the logged-in playlist's XMLTV guide (the server's xmltv.php) and parses its programmes. */
class XMLHelper {
    /** The programmes of the last get(), null when the guide could not be had. */
    var programmeList: ArrayList<XMLTVProgrammePojo>? = null

    fun get(ctx: Context) {
        val prefs = ctx.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        // toHttpUrl throws IllegalArgumentException when the stored address does not form a valid
        // http or https URL. addQueryParameter percent-encodes the credentials.
        val url = (Common.playlistServerUrl(ctx) + "/xmltv.php").toHttpUrl()
            .newBuilder()
            .addQueryParameter("username", prefs.getString(AppConst.LOGIN_PREF_USERNAME, ""))
            .addQueryParameter("password", prefs.getString(AppConst.LOGIN_PREF_PASSWORD, ""))
            .build()
        // use closes the response and its body even if parsing throws. An IOException from
        // execute() is not caught here and reaches the caller.
        Common.iptvHttpClient(ctx).newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            // A non-2xx status or a missing body leaves programmeList as it was before the call.
            if (response.isSuccessful && body != null) programmeList = parse(body.charStream())
        }
    }

    /**
     * Walks the pull events once, holding the programme being filled and the name of the innermost
     * open element. This way text is stored only while a title or desc element is open.
     */
    private fun parse(reader: Reader): ArrayList<XMLTVProgrammePojo> {
        val programmes = ArrayList<XMLTVProgrammePojo>()
        val parser = Xml.newPullParser()
        parser.setInput(reader)
        var programme: XMLTVProgrammePojo? = null
        var element: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    element = parser.name
                    // Each programme start tag replaces the current object. It takes channel,
                    // start and stop from the attributes, which are null when absent, and the TEXT
                    // events that follow fill title and desc.
                    if (element == "programme") programme = XMLTVProgrammePojo().apply {
                        channel = parser.getAttributeValue(null, "channel")
                        start = parser.getAttributeValue(null, "start")
                        stop = parser.getAttributeValue(null, "stop")
                    }
                }
                XmlPullParser.TEXT -> when (element) {
                    "title" -> programme?.title = parser.text
                    "desc" -> programme?.desc = parser.text
                }
                XmlPullParser.END_TAG -> {
                    // A programme is added only at its own end tag, so one cut off before its
                    // close is dropped. Clearing element on every end tag stops text after a
                    // closed title, such as whitespace before the next tag, from overwriting the
                    // title.
                    if (parser.name == "programme") programme?.let { programmes.add(it) }
                    element = null
                }
            }
        }
        return programmes
    }
}
