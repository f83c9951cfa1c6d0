package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.observable.Observable

/**
 * Config service of an app's global domains, made by CloudConfigCtrl.create for the domain config
 * code: each update of the config delivers the area host list (BIZ and TECH upload hosts by tag).
 */
interface AreaHostService {
    fun observeHosts(): Observable<List<AreaHostEntity>>
}
