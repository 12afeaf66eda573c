package com.privilix.privilix.utils

import android.os.AsyncTask
import android.text.Html
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessagePartsUrl
import io.realm.Realm
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds the link preview of a chat message: execute(messageId) loads the page its content
 * points to and stores title, image and address as the message's messagePartsUrl. A message
 * without content or a page that can't be loaded is left unchanged.
 */
class ParseUrl : AsyncTask<String, Void, Unit>() {

    override fun doInBackground(vararg params: String?) {
        val messageId = params.firstOrNull() ?: return
        val realm = Realm.getDefaultInstance()
        try {
            val content = realm.where(Message::class.java).equalTo("_id", messageId).findFirst()?.content
            if (content.isNullOrBlank()) return
            val address = content.trim().let { if (it.startsWith("http", true)) it else "http://$it" }
            val parts = loadPreview(address) ?: return
            realm.executeTransaction {
                val message = it.where(Message::class.java).equalTo("_id", messageId).findFirst()
                message?.messagePartsUrl = it.copyToRealm(parts)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    private fun loadPreview(address: String): MessagePartsUrl? {
        val connection = URL(address).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode !in 200..299) return null
            // Redirects are followed, so the final address is the one shown.
            val finalUrl = connection.url
            val html = if (connection.contentType?.contains("html", true) == true) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else ""
            val meta = readMeta(html)
            return MessagePartsUrl().apply {
                url = finalUrl.host
                link = meta["og:url"] ?: finalUrl.toString()
                // Titles may hold entities such as &amp;, which Html decodes.
                title = (meta["og:title"] ?: TITLE.find(html)?.groupValues?.get(1))?.let { Html.fromHtml(it).toString().trim() }
                image = meta["og:image"]?.let { URL(finalUrl, it).toString() }
            }
        } finally {
            connection.disconnect()
        }
    }

    /** property or name of each meta tag → its content; the first tag of a name wins. */
    private fun readMeta(html: String): Map<String, String> {
        val result = HashMap<String, String>()
        META.findAll(html).forEach { tag ->
            val attributes = ATTRIBUTE.findAll(tag.value).associate { it.groupValues[1].lowercase() to it.groupValues[3] }
            val key = attributes["property"] ?: attributes["name"] ?: return@forEach
            val value = attributes["content"] ?: return@forEach
            result.putIfAbsent(key.lowercase(), value)
        }
        return result
    }

    private companion object {
        val META = Regex("<meta\\s[^>]*>", RegexOption.IGNORE_CASE)
        val ATTRIBUTE = Regex("([a-zA-Z:-]+)\\s*=\\s*([\"'])(.*?)\\2")
        val TITLE = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
