package runtime

import java.io.Serializable
import runtime.h_2
import runtime.s_2

/**
 * Keeps the parameter count; toString delegates to s_2.e.
 */
abstract class LambdaBase<R>(val arity: Int) : h_2<R>, Serializable {
    override fun toString(): String {
        return s_2.e(this)
    }
}
