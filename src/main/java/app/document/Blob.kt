/*
 * Pairs a local path with a remote path; two blobs are equal only when both paths match.
 */
package app.document

class Blob(val localPath: String, val remotePath: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Blob) return false
        return localPath == other.localPath && remotePath == other.remotePath
    }

    /**
     * Mixes both path hashes with factor 31, matching equals.
     */
    override fun hashCode(): Int {
        var result = localPath.hashCode()
        result = 31 * result + remotePath.hashCode()
        return result
    }

    override fun toString(): String {
        return "Blob{localPath='$localPath', remotePath='$remotePath'}"
    }
}
