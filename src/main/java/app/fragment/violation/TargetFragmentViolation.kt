/*
 * Abstract fragment violation extended by the target fragment and request code violations.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

abstract class TargetFragmentViolation constructor(
    fragment: Fragment,
    message: String
) : FragmentViolation(fragment, message)
