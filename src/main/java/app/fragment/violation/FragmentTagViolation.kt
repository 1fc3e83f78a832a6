/*
 * Fragment violation for adding a fragment through a fragment tag; the container may be null.
 */
package app.fragment.violation

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class FragmentTagViolation constructor(
    fragment: Fragment,
    private val parentContainer: ViewGroup?
) : FragmentViolation(
    fragment,
    "Attempting to use <fragment> tag to add fragment $fragment to container $parentContainer"
)
