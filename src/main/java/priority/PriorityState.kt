package priority

/**
 * Rank of a rule: [group] decides first and [action] only breaks ties inside one group; the lower
 * value ranks higher.
 */
data class PriorityState(val group: Int, val action: Int = 0) : Comparable<PriorityState> {
    override fun compareTo(other: PriorityState): Int =
        if (group == other.group) action.compareTo(other.action) else group.compareTo(other.group)
}
