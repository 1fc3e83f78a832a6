/*
 * Retain-instance violation raised when getting a fragment's retain instance setting.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

class RetainInstanceGetViolation constructor(
    fragment: Fragment
) : RetainInstanceViolation(
    fragment,
    "Attempting to get retain instance for fragment $fragment"
)
