/*
 * Holds fixed composable lambdas for the app detail screen's title, back icon, permissions header
 * and button contents. Each is created once and reused, captures no outside state, and resolves
 * its resources when composed.
 */
package com.briravex.apks_exporter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

// Shared, capture-free composable content used by the app detail screen.
internal object ComposableSingletonsAppDetailScreenKt {
  internal val appDetailTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.app_detail_info))
  }

  /**
   * The null description means accessibility services skip this icon.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
  }

  /**
   * The LazyItemScope receiver lets this serve directly as a lazy list item's content.
   */
  internal val permissionsSectionTitle: @Composable LazyItemScope.() -> Unit = {
    SectionTitle(stringResource(R.string.permissions))
  }

  /**
   * The RowScope receiver fits a button's content slot: an 18dp icon, an 8dp gap, then the label.
   */
  internal val openSystemAppInfoButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Settings, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(R.string.open_system_app_info))
  }

  /**
   * This has the same layout as the settings button, but its icon comes from a drawable resource.
   */
  internal val openAppButtonContent: @Composable RowScope.() -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_open_app), contentDescription = null,
        modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(R.string.open_app))
  }

  /**
   * Unlike the buttons above, this one has text only and no icon.
   */
  internal val viewInPlayStoreButtonText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.view_in_play_store))
  }
}
