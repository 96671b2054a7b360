package com.briravex.apks_exporter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

// Clears the running flag once the backup broadcast arrives.
class BackupRunningReceiver(private val isBackupRunning: MutableState<Boolean>) : BroadcastReceiver() {
    /**
     * Ignores context and intent, so any delivered broadcast clears the flag; which broadcasts
     * arrive depends on how the receiver is registered.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        isBackupRunning.value = false
    }
}
