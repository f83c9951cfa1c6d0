/*
 * Holds either a database setup of name, version, table classes and callback, or, through the
 * second constructor, a per-renderer track selection snapshot packed into the same four fields.
 * hasRenderer and equalsAt read those fields as renderer and selection arrays, so they need an
 * object from the second constructor and an index below the renderer count stored in version.
 */
package dbconfig

import com.google.android.exoplayer2.RendererConfiguration
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase
import com.google.android.exoplayer2.util.Util
import java.io.Serializable

class TableConfig {
    @JvmField
    val tables: Any

    @JvmField
    val dbName: Serializable

    @JvmField
    val version: Int

    @JvmField
    val callback: Any?

    constructor(dbName: String, version: Int, dbTableClasses: Array<Class<*>>, callback: DbOpenHelperBase?) {
        tables = dbTableClasses
        this.dbName = dbName
        this.version = version
        this.callback = callback
    }

    /**
     * Renderer configurations go into dbName, the selections into a SelectionArray in tables, the
     * mapped track info into callback and the renderer count into version.
     */
    constructor(renderers: Array<RendererConfiguration?>, selectionOverrides: Array<ExoTrackSelection?>, renderer: MappingTrackSelector.MappedTrackInfo?) {
        this.dbName = renderers as Serializable
        this.tables = SelectionArray(selectionOverrides)
        this.callback = renderer
        this.version = renderers.size
    }

    fun hasRenderer(index: Int): Boolean {
        return (dbName as Array<RendererConfiguration?>)[index] != null
    }

    /**
     * A null other never matches; otherwise both the renderer configuration and the selection at
     * the index must be equal, with Util.areEqual counting two nulls as equal.
     */
    fun equalsAt(other: TableConfig?, index: Int): Boolean {
        if (other == null) {
            return false
        }
        return Util.areEqual((dbName as Array<RendererConfiguration?>)[index], (other.dbName as Array<RendererConfiguration?>)[index]) &&
                Util.areEqual((tables as SelectionArray).selections[index], (other.tables as SelectionArray).selections[index])
    }


}
