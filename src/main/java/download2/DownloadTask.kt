package download2

/**下载任务*/
data class DownloadTask(
    /**任务ID*/
    val id:String,
    /**网络路径*/
    val url:String,
    /**文件名*/
    val fileName:String,
    /**本地路径*/
    val filePath:String,
    /**总大小*/
    val fileSize:Long,
    /**已下载长度*/
    val downloadedSize:Long,
    /**任务状态*/
    val status:DownloadStatus,
    /**优先级*/
    val priority:Int,
    /**重试次数*/
    val retryCount:Int=0,
    /**最大重试次数*/
    val maxRetryCount:Int = 3,
    /**限速*/
    val speedLimit:Long,
    /**校验值*/
    val checksum:String?,
    /**校验类型*/
    val checksumType:DownloadRequest,
    /**任务创建*/
    val createTime:Long,
    /**最后一次更新任务*/
    val updateTime:Long,
    /**错误消息*/
    val errorMessage:String?=null
)
