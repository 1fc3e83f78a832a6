package disposable

/**
 * Something that holds native resources and frees them in dispose.
 */
interface Disposable {
    fun dispose()
}
