package runtime

import kotlin.reflect.KDeclarationContainer

/**
 * toJavaClass casts its receiver to this interface to read javaClass.
 */
interface ClassReference : KDeclarationContainer {
    /**
     * Returns the `java.lang.Class` instance backing this declaration container.
     */
    val javaClass: Class<*>
}
