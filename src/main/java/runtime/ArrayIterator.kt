/*
 * Iterates an array in order and throws NoSuchElementException past its end.
 */
package runtime

import java.util.NoSuchElementException

private class ArrayIterator<T>(private val array: Array<out T>) : Iterator<T> {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // index++ ran before the failed access, so this undoes it and hasNext stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
