/*
 * A plain FileProvider subclass adding no behaviour of its own.
 */
package com.briravex.apks_exporter

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
