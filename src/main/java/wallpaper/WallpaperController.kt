package wallpaper

import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * State of this app's live wallpaper (the desk server): whether its engine is running, and the
 * listeners told of its start and stop, of a new file and of its visibility.
 */
object WallpaperController {
    @JvmField
    val listeners = ListenerRegistry<WallpaperEventListener>()

    /** True while an engine of the file wallpaper service is alive. */
    @JvmField
    val deskServerActive = AtomicBoolean(false)

    /** Sets the running state and tells every listener. */
    @JvmStatic
    fun setActive(active: Boolean) {
        deskServerActive.set(active)
        listeners.dispatchToListeners(true, DeskServerStateNotifier(active))
    }

    @JvmStatic
    fun isActive(): Boolean = deskServerActive.get()

    @JvmStatic
    fun addListener(listener: WallpaperEventListener) = listeners.addIfAbsent(listener)

    @JvmStatic
    fun notifyListeners(catchErrors: Boolean, action: (WallpaperEventListener) -> Any?) =
        listeners.dispatchToListeners(catchErrors, action)
}
