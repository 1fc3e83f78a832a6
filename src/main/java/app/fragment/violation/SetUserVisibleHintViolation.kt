/*
 * Fragment violation for setting the user visible hint, with the attempted value in the message.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class SetUserVisibleHintViolation constructor(
    fragment: Fragment,
    private val isVisibleToUser: Boolean
) : FragmentViolation(
    fragment,
    "Attempting to set user visible hint to $isVisibleToUser for fragment $fragment"
)
