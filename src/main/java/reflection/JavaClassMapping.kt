/*
 * Turns a KClass into its Java Class and swaps primitive classes for their boxed wrappers, so int
 * yields java.lang.Integer and boolean yields java.lang.Boolean.
 */
package reflection

import kotlin.reflect.KClass
import runtime.ClassReference

fun <T : Any> KClass<T>.toJavaClass(): Class<T> {
    // The receiver must be a ClassReference, or the cast throws ClassCastException.
    val clz = (this as ClassReference).javaClass
    if (!clz.isPrimitive) {
        return clz as Class<T>
    }
    val name = clz.name
    return when (name) {
        "int" -> Integer::class.java as Class<T>
        "char" -> Character::class.java as Class<T>
        "short" -> Short::class.javaObjectType as Class<T>
        "byte" -> Byte::class.javaObjectType as Class<T>
        "double" -> Double::class.javaObjectType as Class<T>
        "float" -> Float::class.javaObjectType as Class<T>
        "boolean" -> Boolean::class.javaObjectType as Class<T>
        "void" -> Void::class.java as Class<T>
        "long" -> Long::class.javaObjectType as Class<T>
        else -> clz as Class<T>
    }
}
