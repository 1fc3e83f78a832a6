/*
 * Fragment violation reporting reuse of a fragment, with its previous ID in the message.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class FragmentReuseViolation constructor(
    fragment: Fragment,
    private val previousFragmentId: String
) : FragmentViolation(
    fragment,
    "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
