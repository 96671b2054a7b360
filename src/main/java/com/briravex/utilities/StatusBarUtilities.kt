package com.briravex.utilities

import android.app.Activity

/**
 * Sets the status bar color of an activity's window.
 */
object StatusBarUtilities {
    @Suppress("DEPRECATION")
    fun setColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
