/*
 * Describes one basic resource to update, tagged with its group, state and resource type.
 */
package com.aldetro.interactive.resource.bean

import com.aldetro.interactive.bean.config.BasicResource
import types.ResourceType

data class UpdateBasicResource(val groupId:Int,
                               val stateId:Int,
                               val sourceType: ResourceType,
                               val basicResource: BasicResource)
