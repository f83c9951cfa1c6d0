/*
 * Violation describing a fragment added into a parent fragment's view container without going
 * through the parent's childFragmentManager.
 */
package app.fragment

import androidx.fragment.app.Fragment

/**
 * expectedParentFragment may be null, in which case the message prints null for the parent.
 */
class NestedFragmentException(
    fragment: Fragment,
    private val expectedParentFragment: Fragment?,
    private val containerId: Int
) : FragmentViolationException(
    fragment = fragment,
    message = "Attempting to nest fragment $fragment " +
            "within the view of parent fragment $expectedParentFragment " +
            "via container with ID $containerId without using parent's childFragmentManager"
)
