/*
 * Copies autoEnableNewAppsFlow's current value into autoBackupForNewApps; one read per call,
 * nothing observed afterward.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun syncAutoBackupForNewApps(autoEnableNewAppsFlow: State<Boolean>, autoBackupForNewApps: MutableState<Boolean>) {
    autoBackupForNewApps.value = autoEnableNewAppsFlow.value
}
