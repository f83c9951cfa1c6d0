/*
 * Registers the web container's JS bridge when the object is first accessed. It also checks
 * whether a local-web link built from account link data points to an http or https URL whose host
 * is outside the whitelist. Failures in both paths are logged, not thrown.
 */
package resources

import androidx.fragment.app.FragmentActivity
import com.oplus.opensdk.web.container.comunication.jsbridge.paysdk_galvoza.GeneratedWebContainerJsbRegister
import com.oplus.pay.opensdk.deeplink.router.link.LinkInfoHelp
import com.oplus.pay.opensdk.deeplink.router.link.data.LinkDataAccount
import logging.Logger2
import app.web.util.WebContainerUtils

object WebViewContainerHelper {

    /**
     * Runs once, on first access to the object; any throwable is logged so that initializing the
     * object does not fail.
     */
    init {
        try {
            initGalvoZaJsbRegister()
            Logger2.info( "WebViewContainerHelper init ")
        } catch (e: Throwable) {
            Logger2.error(
                "WebViewContainerHelper init failed" + e
            )
        }
    }

    /**
     * 使用反射触发 task_wall 的 GeneratedWebContainerJsbRegister.init() 方法
     */
    fun initGalvoZaJsbRegister() {
        try {
            val registerClass = GeneratedWebContainerJsbRegister::class.java
            // With no parameter types this looks up a zero-argument init, and the null receiver
            // means it must be static; any reflection failure is only logged.
            val initMethod = registerClass.getDeclaredMethod("init")
            initMethod.invoke(null)
            Logger2.debug("GalvoZa JsbRegister initialized successfully")
        } catch (e: Throwable) {
            Logger2.error("task_wall JsbRegister.init() error: ${e.message}")
        }
    }

    /**
     * The defaults describe a pass: isValid is true and errorCode is null.
     */
    data class WhitelistVerifyResult(
        val isValid: Boolean = true,
        val errorCode: String? = null
    )

    /**
     * 校验 H5 跳转 URL 的域名是否在白名单中
     *
     * @param activity 当前 Activity
     * @param linkData 跳转链接数据
     * @return 白名单校验结果，errorCode 不为空表示校验失败
     */
    fun verifyH5UrlWhitelist(
        activity: FragmentActivity,
        linkData: LinkDataAccount?
    ): WhitelistVerifyResult {
        try {
            // Missing link data counts as a pass.
            if (linkData == null) {
                return WhitelistVerifyResult()
            }

            val linkInfo =
                LinkInfoHelp.getLinkInfoFromAccount(activity, linkData)

            // Only resolved links of the local-web type are checked; a null link info or any other
            // type passes.
            if (linkInfo != null && linkInfo.isTypeLocalWeb) {
                val linkUrl = linkInfo.linkUrl

                if (!linkUrl.isNullOrEmpty() && (linkUrl.startsWith(
                        "https://",
                        ignoreCase = true
                    ) || linkUrl.startsWith(
                        "http://",
                        ignoreCase = true
                    ))
                ) {
                    val isInWhiteList = WebContainerUtils.isWhiteHost(linkUrl)
                    if (!isInWhiteList) {

                        Logger2.warn("WebViewContainerHelper H5 URL whitelist verification failed: $linkUrl")
                        return WhitelistVerifyResult(false, "6001")
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("WebViewContainerHelper verifyH5UrlWhitelist error: ${e.message}")
            // Any exception during resolving or checking fails with the same "6001" code as a
            // non-whitelisted host.
            return WhitelistVerifyResult(false, "6001")
        }
        return WhitelistVerifyResult()
    }
}
