/*
 * Abstract fragment violation that retain-instance get and set violations extend.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

abstract class RetainInstanceViolation constructor(
    fragment: Fragment,
    message: String
) : FragmentViolation(fragment, message)
