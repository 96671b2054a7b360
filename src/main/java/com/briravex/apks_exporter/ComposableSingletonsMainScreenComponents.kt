/*
 * Holds reusable composable lambdas for the main screen: title texts, icons with localized content
 * descriptions, a search placeholder and button labels. Each lambda is created once when the
 * object is initialized. Text resolves through stringResource at composition time, so it follows
 * the current locale and configuration.
 */
package com.briravex.apks_exporter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Stateless composable content shared by the main screen components.
internal object ComposableSingletonsMainScreenComponentsKt {
    val appNameTitle: @Composable () -> Unit = {
        Text(
                stringResource(R.string.app_name)
        )
    }
    /**
     * The content description reuses the install_app string that installAppTitle also shows as
     * text.
     */
    val installAppIcon: @Composable () -> Unit = {
        Icon(
                Icons.Default.Add,
                stringResource(R.string.install_app)
        )
    }
    val searchIcon: @Composable () -> Unit = {
        Icon(
                Icons.Default.Search,
                stringResource(R.string.search)
        )
    }
    val settingsIcon: @Composable () -> Unit = {
        Icon(
                Icons.Default.Settings,
                stringResource(R.string.settings)
        )
    }
    /**
     * A null content description means the icon itself carries no spoken accessibility label.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                null
        )
    }
    /**
     * Shows the same search string that searchIcon uses as its content description.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
                stringResource(R.string.search)
        )
    }
    /**
     * Draws the same icon as backIcon, with no description, but is a separate instance.
     */
    val searchBackIcon: @Composable () -> Unit = {
        Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                null
        )
    }
    /**
     * The RowScope receiver lets this lambda fill row-scoped content slots, such as a Material3
     * button's content.
     */
    val acceptButtonText: @Composable RowScope.() -> Unit = {
        Text(
                stringResource(R.string.accept_button)
        )
    }
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
                stringResource(R.string.cancel_button)
        )
    }
    val installAppTitle: @Composable () -> Unit = {
        Text(
                stringResource(R.string.install_app)
        )
    }
}
