/*
 * Turns a content, file or document Uri into a file-system path. getPath picks a branch by
 * document provider or scheme, and the document and content branches query the provider's _data
 * column through getDataColumn. When that query gives no value, getDataColumn falls back to the
 * Uri's own path or to an empty string.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import util.closeQuietly

internal object UriPathResolver {
    @JvmStatic
    fun getDataColumn(context: Context?, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String {
        val column = "_data"
        val projection = arrayOf(column)

        // With no context or resolver there is nothing to query, so the Uri's path (or an empty
        // string) is returned instead.
        if (context == null)
            return uri?.path ?: ""

        if (uri != null) {
            val contentResolver = context.contentResolver
                    ?: return uri.path ?: ""

            val cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)

            if (cursor != null) {
                try {
                    // Throws if the provider has no _data column, though the finally block still
                    // closes the cursor; an empty result falls back to the Uri's path.
                    val columnIndex = cursor.getColumnIndexOrThrow(column)
                    if (!cursor.moveToFirst())
                        return uri.path ?: ""
                    val path = cursor.getString(columnIndex)
                    return path
                } finally {
                    cursor.closeQuietly()
                }
            }
        }

        return uri?.path ?: ""
    }

    @SuppressLint("NewApi")
    @JvmStatic
    fun getPath(context: Context?, uri: Uri): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {

            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids have the form volume:relative-path, so "primary:DCIM/a.jpg" becomes
                // the external storage directory plus "/DCIM/a.jpg"; any other volume falls
                // through to null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }

            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                val extContentUri = Uri.parse("content://downloads/public_downloads")
                // The document id is parsed as a number and appended to the public downloads Uri;
                // a non-numeric id throws NumberFormatException.
                val contentUri = ContentUris.withAppendedId(extContentUri, java.lang.Long.valueOf(id))
                return getDataColumn(context, contentUri, null, null)

            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]

                // Only the image type maps to a content Uri; for any other type it stays null and
                // getDataColumn returns an empty string. An id such as "image:42" selects the row
                // with _id 42.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])

                return getDataColumn(context, contentUri, selection, selectionArgs)
            }

        } else if ("content".equals(uri.scheme, ignoreCase = true)) {

            return getDataColumn(context, uri, null, null)

        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }

        // Non-document URIs with any other scheme, and document URIs from other providers, end
        // here with null.
        return null
    }


    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    @JvmStatic
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    @JvmStatic
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    @JvmStatic
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
