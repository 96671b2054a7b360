package com.briravex.utilities

import android.util.Log
import com.briravex.apks_exporter.BuildConfig

/**
 * Writes debug messages and exceptions to logcat under the build's tag, prefixed with the source's
 * simple class name.
 */
object LogUtilities {
    fun show(source: Class<*>, message: String) {
        Log.d(BuildConfig.TAG, "${source.simpleName}: $message")
    }

    fun show(source: Class<*>, exception: Exception) {
        Log.e(BuildConfig.TAG, source.simpleName, exception)
    }

    fun show(source: Any, message: String) = show(source.javaClass, message)
}
