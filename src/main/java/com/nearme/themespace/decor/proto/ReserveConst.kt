/*
 * Holds string constants for a method-call protocol. The public ones name account, statistics,
 * decor-change and plugin operations (jump check, download, pause, update query, share). The
 * internal ones name the plugin download events and the keys used to carry an event or a Messenger
 * in a request or response.
 */
package com.nearme.themespace.decor.proto

/**
 * 预留Const
 */
object ReserveConst {

  /**
   * 注册account监听
   */
  const val METHOD_REGISTER_ACC_CHANGE = "registerAccountChange"

  /**
   * 取消注册account监听
   */
  const val METHOD_UN_REGISTER_ACC_CHANGE = "unRegisterAccountChange"

  /**
   * 查询是否登陆
   */
  const val METHOD_IS_LOGIN = "isLogin"

  /**
   * 请求登陆
   */
  const val METHOD_REQ_SIGN_IN = "reqSignInAccount"

  /**
   * 获取登陆account
   */
  const val METHOD_GET_SIGN_IN = "getSignInAccount"

  /**
   * 数据上报方法
   */
  const val METHOD_STATISTIC = "decor_api_statistic"

  /**
   * 监听第三方decor勾选发生变化
   */
  const val METHOD_DECOR_CHANGED = "onThirdDecorChanged"

  /**
   * 判断能否进入插件H5
   */
  const val METHOD_SHOULD_JUMP_PLUGIN_H5 = "shouldJumpPluginH5"

  /**
   * 启动下载插件
   */
  const val METHOD_START_DL_PLUGIN = "startDlPlugin"

  /**
   * 暂停下载插件
   */
  const val METHOD_PAUSE_DL_PLUGIN = "pauseDlPlugin"

  /**
   * 查询插件更新
   */
  const val METHOD_QUERY_PLUGIN_UPDATE = "queryPluginUpdate"

  /**
   * 分享插件
   */
  const val METHOD_SHARE_PLUGIN_APK = "sharePluginApk"

  /**
   * 下载插件通知事件
   */
  internal const val DL_ON_PREPARED = "dl_on_prepared"
  /**
   * These event names share the dl_on_ prefix with the prepared event. Being internal, they can
   * only be referenced inside this module, unlike the public method names above.
   */
  internal const val DL_ON_PROGRESSING = "dl_on_progressing"
  internal const val DL_ON_SUCCESS = "dl_on_success"
  internal const val DL_ON_PAUSE = "dl_on_pause"
  internal const val DL_ON_FAILED = "dl_on_failed"

  /**
   * 下载插件返回的key
   */
  internal const val KEY_RSP_DL_EVENT = "rsp_dl_event"

  /**
   * 请求中携带IPC Messenger的key
   */
  internal const val KEY_REQ_IPC_MESSENGER = "ipc_messenger"
}
