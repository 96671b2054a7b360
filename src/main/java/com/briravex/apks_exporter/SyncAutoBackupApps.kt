/*
 * Copies autoBackupAppsFlow's current value into autoBackupApps once; later changes are not
 * followed.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun syncAutoBackupApps(autoBackupAppsFlow: State<Boolean>, autoBackupApps: MutableState<Boolean>) {
    autoBackupApps.value = autoBackupAppsFlow.value
}
