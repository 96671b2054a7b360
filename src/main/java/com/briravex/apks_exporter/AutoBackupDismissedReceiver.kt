/*
 * Clears the last backup's recorded packages and error count when the dismissal broadcast arrives;
 * other actions are only logged.
 */
package com.briravex.apks_exporter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briravex.utilities.LogUtilities

class AutoBackupDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        LogUtilities.show(this, "Received event $action")
        // A string comparison, so a null action simply falls through.
        if (action == "com.briravex.apks_exporter.NOTIFICATION_DISMISSED")
            ApplicationPreferences.delete("last-backed-app-packages", "last-backup-errors-count")
    }
}
