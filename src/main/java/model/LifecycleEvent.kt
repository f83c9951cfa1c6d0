/*
 * Sealed set of lifecycle states: an initial object, plus app and activity enter and exit cases
 * that each carry an optional name.
 */
package model

internal sealed class LifecycleEvent {

    data object Initial : LifecycleEvent()

    data class AppEnter(val _name: String?) : LifecycleEvent()

    data class ActivityEnter(val _name: String?) : LifecycleEvent()


    data class ActivityExit(val _name: String?) : LifecycleEvent()

    data class AppExit(val _name: String?) : LifecycleEvent()


}
