/*
 * Violation describing an attempt to reuse a fragment, recording the ID it previously had.
 */
package app.fragment

import androidx.fragment.app.Fragment

class ReusedFragmentException(
    fragment: Fragment,
    private val previousFragmentId: String
) : FragmentViolationException(
    fragment = fragment,
    message = "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
