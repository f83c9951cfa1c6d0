package app.mellatia

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * The remote config of one app as last received: upload settings, the flexible switches, the
 * upload hosts of BIZ and TECH data, the event rules and the black list (keyed
 * eventType_eventId) and the area hosts.
 */
class AppConfigCache {
    @Volatile
    var appConfig: AppConfigEntity = AppConfigEntity()

    @Volatile
    var appFlexibleConfig: AppConfigFlexibleEntity = AppConfigFlexibleEntity()

    @Volatile
    var bizHost: String = ""

    @Volatile
    var techHost: String = ""

    @Volatile
    var eventRules: Map<String, EventRuleEntity?> = emptyMap()

    @Volatile
    var blackEventRules: Map<String, EventBlackEntity?> = emptyMap()

    @Volatile
    var areaHosts: List<AreaHostEntity> = emptyList()

    val entity: AppConfigEntity
        get() = appConfig

    val bizUploadHost: String
        get() = bizHost

    val techUploadHost: String
        get() = techHost

    val baseUpload: String
        get() = bizHost

    val eventRuleMap: Map<String, EventRuleEntity?>
        get() = eventRules

    /** The event rules as the record filter looks them up. */
    val filterMap: Map<String, EventRuleEntity?>
        get() = eventRules

    /** Host balance data goes to: the BIZ upload host. */
    val globalDomain: String
        get() = bizHost
}
