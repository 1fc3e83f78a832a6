package app.camera

/**
 * Handler of operation results.
 */
public fun interface ResultHandler<D, E> {

    /**
     * Called with the result of the operation.
     */
    public fun handle(result: Result<D, E>): Boolean

}
