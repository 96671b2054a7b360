/*
 * Binds the context, both launchers and the state holders into a (Boolean) -> Unit object, so a
 * toggle can call setAutoBackupApps with only the new value.
 */
package com.briravex.apks_exporter

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref

internal class SetAutoBackupAppsCallback(
	private val context: Context,
	private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
	private val autoBackupApps: MutableState<Boolean>,
	private val saveFolderUriFlow: State<String?>,
	private val folderPickerLauncherOnSuccessCallback: Ref.ObjectRef<(Uri) -> Unit>,
	private val folderPickerLauncher: ManagedActivityResultLauncher<Uri?, Uri?>
) : (Boolean) -> Unit{
	override fun invoke(autoBackup: Boolean) =
		setAutoBackupApps(
			context, permissionLauncher, autoBackupApps, saveFolderUriFlow,
			folderPickerLauncherOnSuccessCallback, folderPickerLauncher, autoBackup
		)
}
