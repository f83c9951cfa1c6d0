package animation

/**
 * Marks the straight left/right slide the pet makes when it moves to a side edge; the motion itself
 * is driven by IntRangeUpdateListener.
 */
class LeftToRightAnimation
