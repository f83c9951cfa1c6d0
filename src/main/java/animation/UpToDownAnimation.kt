package animation

/**
 * Marks the wavy slide down the pet makes when it leaves the top edge; the motion itself is driven
 * by SineUpdateListener.
 */
class UpToDownAnimation
