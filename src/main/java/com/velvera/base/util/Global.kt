package com.velvera.base.util

import java.io.File

object Global {
    /**
     * The app's cache folder for downloads (shared images); made on first read.
     */
    val cacheFileDir: String
        get() = File(App.getApplicationContext().cacheDir, "files").apply { mkdirs() }.path
}
