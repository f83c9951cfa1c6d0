/*
 * Groups a role's resources to update with a size value and a server configuration.
 */
package com.aldetro.interactive.resource.bean

import com.aldetro.interactive.bean.resource.ServerConfig

data class UpdateBean(val roleId:Int,
                      val size:Long,
                      val resources:List<UpdateBasicResource>,
                      val serverConfig: ServerConfig)
