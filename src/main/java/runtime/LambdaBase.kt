package runtime

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Keeps the parameter count; toString delegates to Reflection.renderLambdaToString.
 */
abstract class LambdaBase<R>(override val arity: Int) : FunctionBase<R>, Serializable {
    override fun toString(): String {
        return Reflection.renderLambdaToString(this)
    }
}
