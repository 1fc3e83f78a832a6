/*
 * Runtime exception base for fragment violations, exposing the fragment it concerns.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

abstract class FragmentViolation constructor(
    fragment: Fragment,
    violationMessage: String
) : RuntimeException(violationMessage) {
    val fragment: Fragment = fragment
}
