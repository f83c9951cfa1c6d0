/*
 * Abstract base for runtime errors that carry the offending Fragment instance.
 */
package app.fragment

import androidx.fragment.app.Fragment

abstract class FragmentViolationException(
    val fragment: Fragment,
    message: String
): RuntimeException(message)
