package com.privilix.privilix.api

/**
 * Points every server the app calls at one machine. With the system property "privilix.server"
 * set (e.g. "http://127.0.0.1"), url(name, own) is that address with the port fixed for the named
 * server, one port per server because every service path starts with "/". Unset, it is the code's
 * own URL. Clients read it once, when they are first loaded, so set it before that.
 */
object ServerConfig {
    private val PORTS = mapOf(
        "api" to 18081, "chat" to 18082, "discussions" to 18083, "news" to 18084,
        "benefits" to 18085, "congress" to 18086, "courier" to 18087, "aviasales" to 18088,
        "chatapi" to 18089, "ring" to 18090, "accounting" to 18091, "afisha" to 18092,
        "flight" to 18093, "hotels" to 18094, "law" to 18095, "afishaby" to 18096,
        "restaurants" to 18097
    )

    @JvmStatic
    fun url(name: String, own: String): String {
        val server = System.getProperty("privilix.server") ?: return own
        return "$server:${PORTS.getValue(name)}"
    }
}
