package runtime

import kotlin.reflect.KDeclarationContainer as c_2

/**
 * toJavaClass casts its receiver to this interface to read javaClass.
 */
interface ClassReference : c_2 {
    /**
     * Returns the `java.lang.Class` instance backing this declaration container.
     */
    val javaClass: Class<*>
}
