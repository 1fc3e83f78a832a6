/*
 * Target-fragment violation raised on getting a fragment's target fragment.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class TargetFragmentGetViolation constructor(
    fragment: Fragment
) : TargetFragmentViolation(
    fragment,
    "Attempting to get target fragment from fragment $fragment"
)
