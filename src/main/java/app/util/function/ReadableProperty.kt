/*
 * Declares a property that can also be invoked as a function of its receiver.
 */
package app.util.function

import kotlin.reflect.KProperty

interface ReadableProperty<T, V> : KProperty<V>, Function1<T, V> {
    fun get(receiver: T): V
    fun getSetter(): Setter<T, V>

    interface Setter<in T, out V> : KProperty.Getter<V>, Function1<T, V>
}
