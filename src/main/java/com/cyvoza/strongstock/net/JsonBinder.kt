package com.cyvoza.strongstock.net

import com.google.gson.Gson

/**
 * JSON to beans and back, with one shared Gson. fromJson throws JsonSyntaxException on bad JSON.
 */
object JsonBinder {
    private val GSON = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T = GSON.fromJson(json, cls)

    @JvmStatic
    fun toJsonString(any: Any?): String = GSON.toJson(any)
}
