package log;

import com.oplus.log.uploader.IHttpDelegate;

/**
 * 日志上传
 */
public final class LogHttpDelegate implements IHttpDelegate {
}
