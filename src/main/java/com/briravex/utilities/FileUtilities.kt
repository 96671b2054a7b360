/*
 * Copies file contents and splits path strings into name and extension. Both copy functions read
 * the source through an 8 KB buffer until read returns zero or less, and close both streams
 * through use. They report failure by logging the exception and returning false instead of
 * throwing.
 */
package com.briravex.utilities

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object FileUtilities {
    fun copyFile(source: File, destination: File): Boolean {
        try {
            FileInputStream(source).use { input -> FileOutputStream(destination).use { out ->
                val buf = ByteArray(8192)
                var len: Int
                while (input.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            } }
            return true
        } catch (e: Exception) {
            LogUtilities.show(FileUtilities::class.java, e)
            return false
        }
    }

    fun copyFile(context: Context, source: File, destination: DocumentFile): Boolean {
        try {
            // The !! turns a null stream from the content resolver into an exception, which the
            // catch turns into a false result.
            FileInputStream(source).use { input -> context.contentResolver.openOutputStream(destination.uri)!!.use { out ->
                val buf = ByteArray(8192)
                var len: Int
                while (input.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            } }
            return true
        } catch (e: Exception) {
            LogUtilities.show(FileUtilities::class.java, e)
            return false
        }
    }

    /**
     * Takes the text after the last slash, so "a/b.txt" gives "b.txt" and a trailing slash gives
     * an empty string.
     */
    fun getFileName(pathname: String): String {
        val index = pathname.lastIndexOf('/')
        return if (index < 0) pathname else pathname.substring(index + 1)
    }

    @Suppress("unused")
    fun getFileExtension(pathname: String): String? {
        // Splits at the last dot, so "a.tar.gz" gives "gz". A path with no dot gives null.
        val index = pathname.lastIndexOf('.')
        return if (index < 0) null else pathname.substring(index + 1)
    }

    @Suppress("unused")
    fun removeFileExtension(pathname: String): String {
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar".
        val index = pathname.lastIndexOf('.')
        return if (index < 0) pathname else pathname.substring(0, index)
    }
}
