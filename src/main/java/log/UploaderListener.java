package log;

import com.oplus.log.uploader.UploadManager;

/**
 * 上传安排
 */
public final class UploaderListener implements UploadManager.UploaderListener {

}
