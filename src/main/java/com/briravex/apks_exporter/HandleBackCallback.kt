/*
 * Wraps the ten arguments of handleBack in a no-argument function object, so back handling can
 * take a single lambda.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState

internal class HandleBackCallback(
	private val initialShowSystem: Boolean,
	private val initialShowSystemUpdated: Boolean,
	private val initialAutoBackupForNewApps: Boolean,
	private val initialAutoBackup: Boolean,
	private val onNavigateBack: () -> Unit,
	private val autoBackupApps: MutableState<Boolean>,
	private val showSystemPackages: MutableState<Boolean>,
	private val showSystemPackagesOnlyIfUpdated: MutableState<Boolean>,
	private val autoBackupForNewApps: MutableState<Boolean>,
	private val showBackupWarningDialog: MutableState<Boolean>
) : () -> Unit {
	/**
	 * The initial flags are fixed at construction, but the state holders themselves are passed, so
	 * handleBack reads their values at the moment of the back event.
	 */
	override fun invoke() = handleBack(
		initialShowSystem, initialShowSystemUpdated,
		initialAutoBackupForNewApps, initialAutoBackup, onNavigateBack, autoBackupApps,
		showSystemPackages, showSystemPackagesOnlyIfUpdated, autoBackupForNewApps,
		showBackupWarningDialog
	)
}
