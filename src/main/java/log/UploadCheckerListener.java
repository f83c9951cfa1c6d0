package log;

import com.oplus.log.uploader.UploadManager;

/**
 * 上传监听
 */
public final class UploadCheckerListener implements UploadManager.UploadCheckerListener {

}
