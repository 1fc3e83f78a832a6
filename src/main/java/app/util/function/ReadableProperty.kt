package app.util.function

import kotlin.reflect.KProperty as ValueProperty
import kotlin.reflect.KProperty.Getter as PropertyAccessor

/**
 * A readable property that can be applied to a receiver directly as a function.
 */
interface ReadableProperty<T, V> : ValueProperty<V>, Function1<T, V> {
    fun get(receiver: T): V
    fun getSetter(): Setter<T, V>

    interface Setter<in T, out V> : PropertyAccessor<V>, Function1<T, V>
}
