package blobs

import android.content.res.AssetManager
import app.document.Blob
import app.ocr2.OcrBlobsPath
import app.page.SdkFileStorage
import java.io.File
import java.io.IOException
import java.util.HashSet

/**
 * Blob factory matching blob type to specific blob file[s]
 */
class BlobLister(private val blobStoreStrategy: SdkFileStorage,
                 private val blobsStorage: OcrBlobsPath,
                 private val assetManager: AssetManager) {

    /**
     * OCR blobs resolve against the configured OCR blobs path. Every other type resolves against
     * its own filename.
     */
    private fun getBlobDirectory(blobType: BlobType) =
            if (blobType == BlobType.OCR_BLOBS) File(blobsStorage.ocrBlobsUri.toString()) else File(blobType.filename)


    /**
     * May return more than one blob for blob types of folder type.
     */
    fun listBlobs(blobType: BlobType): Collection<Blob> {
        val remoteDir = this.getBlobDirectory(blobType).path
        val localDir = blobStoreStrategy.getBlobFile(blobType)

        return if (blobType.isFolder) {
            HashSet<Blob>().apply {
                // A null listing yields an empty set. Each entry pairs the name under the local
                // blob location with the same name under the asset directory.
                assetManager.list(remoteDir)?.forEach { name ->
                    add(Blob(File(localDir, name).path, File(remoteDir, name).path))
                }
            }
        } else {
            // Non-folder types always yield exactly one blob.
            setOf(Blob(localDir.path, remoteDir))
        }
    }

    /**
     * Check that the specified blob type is bundled in the assets. Does not require blob type to be downloaded.
     */
    fun hasBlobs(blobType: BlobType): Boolean {
        return try {
            if (blobType.isFolder) {
                val res = this.assetManager.list(blobType.filename)
                (res != null) && (res.isNotEmpty())
            } else {
                // A single file is looked up by name in the asset root listing. Any IOException
                // above counts as not bundled.
                val res = this.assetManager.list("")
                (res != null) && (res.contains(blobType.filename))
            }
        } catch (e: IOException) {
            false
        }
    }
}
