/*
 * Wraps an outcome as either a success value or an error; Nothing lets each side fit any Result.
 */
package app.camera

/**
 *  Typed operation result wrapper.
 */
public sealed class Result<out T, out E> {

    public class Success<T>(public val value: T) : Result<T, Nothing>()

    public class Failure<E>(public val error: E) : Result<Nothing, E>()
}
