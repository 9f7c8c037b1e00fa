package com.xh.common.util

import android.content.Context
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * A string cache kept in files: one folder per cache name under the app's cache folder, one file
 * per key. The file name is the MD5 of the key, since keys may be URLs.
 */
class ACache private constructor(private val dir: File) {

    @Synchronized
    fun put(key: String, value: String?) {
        val file = file(key)
        if (value == null) {
            file.delete()
            return
        }
        dir.mkdirs()
        file.writeText(value)
    }

    /** The string put under key, or null when there is none. */
    @Synchronized
    fun getAsString(key: String): String? {
        val file = file(key)
        return if (file.isFile) file.readText() else null
    }

    private fun file(key: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(dir, String.format("%032x", BigInteger(1, md5)))
    }

    companion object {
        private const val DEFAULT_NAME = "ACache"

        @JvmStatic
        fun get(ctx: Context): ACache = get(ctx, DEFAULT_NAME)

        @JvmStatic
        fun get(ctx: Context, cacheName: String): ACache = ACache(File(ctx.cacheDir, cacheName))
    }
}
