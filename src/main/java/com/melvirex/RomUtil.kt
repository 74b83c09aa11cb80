/*
 * Answers which maker's system is running by reading system properties or build strings. Each
 * check stands alone, so more than one can be true on the same device.
 */
package com.melvirex

import android.annotation.SuppressLint
import android.os.Build

/**
 * Which phone maker's system the app runs on, from the system properties each one sets.
 */
object RomUtil {
    fun isMiui() = prop("ro.miui.ui.version.name").isNotEmpty()

    fun isEmui() = prop("ro.build.version.emui").isNotEmpty()

    fun isVivo() = prop("ro.vivo.os.version").isNotEmpty()

    fun isOppo() = prop("ro.build.version.opporom").isNotEmpty()

    fun isFlyme() = Build.DISPLAY.orEmpty().contains("Flyme", true)

    fun is360() = prop("ro.build.uiversion").contains("360", true) || Build.MANUFACTURER.orEmpty().contains("QIKU", true)

    @SuppressLint("PrivateApi")
    private fun prop(name: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as String? ?: ""
    } catch (e: Exception) {
        ""
    }
}
