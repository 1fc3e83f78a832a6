package disposable

/**
 * Frees the owner's native handle once. Later dispose calls do nothing.
 */
class ResourceHolder(owner: Any, private val handle: Disposable) : Disposable {

    var isDisposed: Boolean = false
        private set

    @Synchronized
    override fun dispose() {
        if (!isDisposed) {
            isDisposed = true
            handle.dispose()
        }
    }
}
