package com.briravex.apks_exporter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Each property holds a composable lambda that captures no state, so one shared instance can serve
 * every call site without allocating a new lambda each recomposition.
 */
@Suppress("unused")
object ComposableSingletonsPreferencesScreenKt {
    // Composable lambdas created once so the same instances are reused across recompositions

    // Backup warning dialog button labels
    internal val backupWarningSkipButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.backup_warning_skip))
    }
    /**
     * Label for the button that proceeds despite the backup warning; the skip label sits alongside
     * it in the same dialog.
     */
    internal val backupWarningContinueButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.backup_warning_continue))
    }
    internal val backupWarningTitle: @Composable () -> Unit = {
        // Backup warning dialog title
        Text(stringResource(R.string.backup_warning_title))
    }
    internal val backupWarningContinueEditingButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.backup_warning_continue_editing))
    }

    // Top app bar lambdas
    internal val settingsTitle: @Composable () -> Unit = {
        // Screen title
        Text(stringResource(R.string.settings))
    }
    /**
     * contentDescription is null, so screen readers get no label from the icon itself; any label
     * has to come from the enclosing button.
     */
    internal val backIcon: @Composable () -> Unit = {
        // Back navigation icon
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }

    // Lazy list item lambdas
    internal val appsListHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.apps_list))
    }
    internal val storageHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.storage))
    }
    internal val backupFormatHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.backup_format))
    }
    internal val automationHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.automation))
    }
    internal val appearanceHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.appearance))
    }
    internal val permissionsHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.permissions_title))
    }
    internal val aboutHeader: @Composable (LazyItemScope.() -> Unit) = {
        SectionHeader(stringResource(R.string.about))
    }
    /**
     * Version summary from the checked-in BuildConfig. The format arguments fill
     * app_version_name_summary in order: the version name first, then the version code.
     */
    internal val appVersionItem: @Composable (LazyItemScope.() -> Unit) = {
        InfoPreference(
            stringResource(R.string.app_version_name),
            stringResource(
                R.string.app_version_name_summary,
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE
            ),
        )
    }
    /**
     * Fixed 16 dp gap as the last list item, so the final row is not flush against the
     * bottom edge.
     */
    internal val bottomSpacer: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.height(16.dp))
    }
}
