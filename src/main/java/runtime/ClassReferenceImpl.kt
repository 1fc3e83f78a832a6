/*
 * Wraps a Java Class as a ClassReference without Kotlin reflection: members throws, and equality,
 * hash and text come from the Java class alone.
 */
package runtime

import kotlin.reflect.KCallable

class ClassReferenceImpl(
    private val jClass: Class<*>,
    private val moduleName: String
) :
    ClassReference {
    override val javaClass: Class<*>
        get() = jClass

    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean {
        // moduleName plays no part, so two instances for one class compare equal.
        return other is ClassReferenceImpl && javaClass == other.javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "$javaClass (Kotlin reflection is not available)"
    }
}
