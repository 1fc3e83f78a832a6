package reflection

import app.util.function.b_2
import runtime.ClassReference

/**
 * Primitive classes are swapped for their boxed wrappers, e.g. int becomes Integer, so the result
 * can type boxed values; other classes return unchanged.
 */
fun <T : Any> b_2<T>.toJavaClass(): Class<T> {
    val clz = (this as ClassReference).javaClass
    if (!clz.isPrimitive) {
        return clz as Class<T>
    }
    val name = clz.name
    return when (name) {
        "int" -> Integer::class.java as Class<T>
        "char" -> Character::class.java as Class<T>
        "short" -> java.lang.Short::class.java as Class<T>
        "byte" -> java.lang.Byte::class.java as Class<T>
        "double" -> java.lang.Double::class.java as Class<T>
        "float" -> java.lang.Float::class.java as Class<T>
        "boolean" -> java.lang.Boolean::class.java as Class<T>
        "void" -> java.lang.Void::class.java as Class<T>
        "long" -> java.lang.Long::class.java as Class<T>
        else -> clz as Class<T>
    }
}
