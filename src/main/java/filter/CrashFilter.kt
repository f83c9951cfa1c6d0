package filter

/**
 * The owner a crash entity belongs to. [kind] 8 marks the track module itself: its crashes are
 * always recorded and carry the module's own version.
 */
class CrashFilter(@JvmField val kind: Int)
