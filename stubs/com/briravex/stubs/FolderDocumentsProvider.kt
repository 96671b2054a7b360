/*
 * Stand-in for the device's storage: the documents provider behind the system folder picker. It
 * serves one folder on disk as a tree; document ids are "root" and "root/<path inside the folder>".
 * The tests and the start command register it; nothing in src/main knows it.
 */
package com.briravex.stubs

import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException

class FolderDocumentsProvider : DocumentsProvider() {
    lateinit var folder: File

    override fun onCreate() = true

    private fun file(documentId: String) = File(folder, documentId.removePrefix(ROOT_ID))

    private fun documentId(file: File) = if (file == folder) ROOT_ID else "$ROOT_ID/${file.relativeTo(folder).path}"

    private fun MatrixCursor.addDocument(file: File) {
        // Every file gets the type application/octet-stream here, unlike the device's storage
        // provider, which derives the type from the file's extension.
        newRow().add(Document.COLUMN_DOCUMENT_ID, documentId(file))
            .add(Document.COLUMN_DISPLAY_NAME, file.name)
            .add(Document.COLUMN_MIME_TYPE, if (file.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream")
            .add(Document.COLUMN_SIZE, file.length())
            .add(Document.COLUMN_FLAGS, if (file.isDirectory) Document.FLAG_DIR_SUPPORTS_CREATE else Document.FLAG_SUPPORTS_WRITE)
    }

    override fun queryRoots(projection: Array<String>?): Cursor =
        MatrixCursor(projection ?: arrayOf(Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS)).apply {
            newRow().add(Root.COLUMN_ROOT_ID, ROOT_ID).add(Root.COLUMN_DOCUMENT_ID, ROOT_ID)
                .add(Root.COLUMN_TITLE, folder.name).add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE)
        }

    override fun queryDocument(documentId: String, projection: Array<String>?): Cursor {
        val file = file(documentId)
        if (!file.exists()) throw FileNotFoundException(documentId)
        return MatrixCursor(projection ?: DOCUMENT_COLUMNS).apply { addDocument(file) }
    }

    /**
     * sortOrder is ignored and children always come back in File order, unlike a provider that
     * honours the requested sort.
     */
    override fun queryChildDocuments(parentDocumentId: String, projection: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(projection ?: DOCUMENT_COLUMNS).apply { file(parentDocumentId).listFiles().orEmpty().sorted().forEach { addDocument(it) } }

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode))

    /**
     * A name that already exists throws IllegalStateException here, whereas the device's storage
     * provider picks a unique name by appending a number.
     */
    override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String {
        val file = File(file(parentDocumentId), displayName)
        val created = if (mimeType == Document.MIME_TYPE_DIR) file.mkdir() else file.createNewFile()
        if (!created) throw IllegalStateException("Cannot create $displayName")
        return documentId(file)
    }

    override fun isChildDocument(parentDocumentId: String, documentId: String) = documentId.startsWith("$parentDocumentId/")

    companion object {
        const val AUTHORITY = "com.briravex.stubs.documents"
        const val ROOT_ID = "root"
        private val DOCUMENT_COLUMNS = arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS)

        /** Registers the provider over [folder] and returns the tree URI that the folder picker hands back. */
        fun register(folder: File): Uri {
            folder.mkdirs()
            val info = ProviderInfo().apply {
                authority = AUTHORITY
                exported = true
                grantUriPermissions = true
                readPermission = android.Manifest.permission.MANAGE_DOCUMENTS
                writePermission = android.Manifest.permission.MANAGE_DOCUMENTS
            }
            Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(info).get().folder = folder
            return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID)
        }
    }
}
