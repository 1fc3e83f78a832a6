package runtime

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase as h_2
import kotlin.jvm.internal.Reflection as s_2

/**
 * Keeps the parameter count; toString delegates to s_2.renderLambdaToString.
 */
abstract class LambdaBase<R>(override val arity: Int) : h_2<R>, Serializable {
    override fun toString(): String {
        return s_2.renderLambdaToString(this)
    }
}
