package com.nearme.themespace.decor.proto

/**
 * 主题方法常量定义
 */
object ThemeMethod {
  /**
   * 应用资源
   */
  const val APPLY_RESOURCE = "applyResource"

  /**
   * 应用铃音
   */
  const val APPLY_RING = "apply"

  /**
   * 取消铃音
   */
  const val CANCEL_RING = "cancel"

  /**
   * 通知下载动作
   */
  const val NOTIFY_DOWNLOAD = "notify_download"

  /**
   * 查询activity是否运行
   */
  const val HAS_ACTIVITY_RUNNING = "hasActivityRunning"

  /**
   * 查询decor状态
   */
  const val QUERY_DECOR_STATUS = "queryDecorStatus"

  /**
   * 设置浮球是否可见
   */
  const val SET_FLOAT_BALL_VISIBILITY = "setFloatBallVisibility"

  /**
   * 获取资源应用来源
   * method_type: 资源类型，见ResType
   */
  const val QUERY_APPLY_RES = "queryResourceApplySource"

  /**
   * 添加或者更新任务视图
   */
  const val ADD_OR_UPDATE_TASK_VIEW = "addOrUpdateTaskView"

  /**
   * 移除渠道视图
   */
  const val REMOVE_CHANNEL_VIEW = "removeChannelView"

  /**
   * 移除具体的渠道任务
   */
  const val REMOVE_TASK_VIEW = "removeTaskView"

  // 请求权限
  const val REQUEST_PERMISSION = "requestPermission"

  // 校验权限
  const val CHECK_PERMISSION = "checkPermission"

  // 获取正在使用的资源id
  const val GET_USING_ID = "getUsingId"

  // 取消已应用的资源
  const val CANCEL_APPLY_RES = "cancelAppliedRes"
}
