/*
 * Target-fragment violation raised on getting the target request code of a fragment.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class TargetRequestCodeGetViolation constructor(
    fragment: Fragment
) : TargetFragmentViolation(
    fragment,
    "Attempting to get target request code from fragment $fragment"
)
