/*
 * Sets showSystemPackages to showSystemPackagesFlow's value at call time; call again to resync.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun syncShowSystemPackages(showSystemPackagesFlow: State<Boolean>, showSystemPackages: MutableState<Boolean>) {
    showSystemPackages.value = showSystemPackagesFlow.value
}
