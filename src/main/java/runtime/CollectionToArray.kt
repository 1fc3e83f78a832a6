/*
 * Copies a collection into an array, either a new Object array or a caller's typed array, and
 * trusts iteration over the reported size. If the iterator yields more elements than size, the
 * array grows. If it yields fewer, the result is trimmed, or the caller's array is marked with a
 * null.
 */
package runtime

import java.util.Arrays.copyOf

private val EMPTY = arrayOfNulls<Any>(0)

@PublishedApi
internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    // A nonzero size with an empty iterator, as from a collection changed meanwhile, still yields
    // the empty array.
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)
    var index = 0

    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            } else {
                // Grow by about half, capped just below Int.MAX_VALUE
                val newSize = (3 * index + 1).ushr(1)
                    .let { if (it <= index) if (index < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError() else it }
                // For index 10, (3 * 10 + 1) ushr 1 gives 15. A result not above index means the
                // multiplication overflowed.
                result = copyOf(result, newSize)
            }
        } else if (!iterator.hasNext()) {
            return copyOf(result, index)
        }
    }
}

@PublishedApi
internal fun <T> toArray(collection: Collection<*>, array: Array<T?>): Array<T?> {
    val size = collection.size
    if (size == 0) {
        // A null in slot 0 marks the caller's array as holding no elements.
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    // The caller's array is reused when it fits; otherwise a new array of its component type is
    // made.
    var result: Array<T?> = if (size <= array.size) array else {
        @Suppress("TYPE_ALIAS", "UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(array.javaClass.componentType!!, size) as Array<T?>
    }
    var index = 0

    while (true) {
        result[index++] = iterator.next() as T?
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            } else {
                // Grow by about half, capped just below Int.MAX_VALUE
                val newSize = (3 * index + 1).ushr(1)
                    .let { if (it <= index) if (index < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError() else it }
                result = copyOf(result, newSize)
            }
        } else if (!iterator.hasNext()) {
            // Only the slot after the last element is cleared, and later slots keep their old
            // contents.
            if (result === array) {
                array[index] = null // null-terminate
                return array
            } else {
                return copyOf(result, index)
            }
        }
    }
}
