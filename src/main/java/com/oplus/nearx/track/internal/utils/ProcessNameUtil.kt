/*
 * Resolves the current process name by trying four sources in turn: the Application API,
 * reflection on ActivityThread.currentProcessName, the /proc/<pid>/cmdline file, and finally the
 * ActivityManager's running-process list. The first non-empty result is stored in
 * cachedProcessName, so later calls return it without repeating the lookups. getSafeProcessName
 * derives a suffix form from that name. isMainProcess compares the name with the package name
 * once.
 */
package com.oplus.nearx.track.internal.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.heytap.common.util.default
import com.oplus.nearx.track.internal.common.content.ContentConfig
import java.io.BufferedReader
import java.io.FileReader

/**
 * @Description 进程名工具
 */
internal object ProcessNameUtil {

    /**
     * An empty value means the name has not been resolved yet, so getProcessName runs the whole
     * lookup chain again. Volatile makes a stored name visible to other threads.
     */
    @Volatile
    @JvmField
    var cachedProcessName = ""

    @JvmStatic
    fun getSafeProcessName(): String {
        val name = getProcessName()
        // If the transformation throws, the full name is returned instead.
        return runCatching {
            val pos = name.indexOf(":").default()
            // Example: "com.app:push:sync" has its first ':' at index 7, which gives "push:sync"
            // and then "push_sync". A name without ':' (indexOf gives -1) is returned whole.
            if (pos > 0) {
                name.substring(pos + 1).replace(":".toRegex(), "_")
            } else {
                name
            }
        }.getOrDefault(name)
    }

    @JvmStatic
    fun getProcessName(): String {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName
        }

        //1. 通过 Application 方法获取
        cachedProcessName = Application.getProcessName()?.apply {
            logger.log("TrackExt", "ProcessName get by Application is $this", null) //$NON-NLS-1$
        }.orEmpty()

        if (TextUtils.isEmpty(cachedProcessName)) {
            //2. 通过 currentProcessName 方法获取
            cachedProcessName = runCatching {
                val currentProcessName = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        Application::class.java.classLoader
                )
                        .getDeclaredMethod("currentProcessName")
                        .run {
                            setAccessible(true)
                            invoke(null) as? String ?: ""
                        }
                currentProcessName
            }.getOrDefault("").apply {
                if (isEmpty()) {
                    logger.log("TrackExt", "ProcessName get by Cmd is $this", null) //$NON-NLS-1$
                }
            }
        }

        if (TextUtils.isEmpty(cachedProcessName)) {
            //3. 通过 读取 /proc/pid/cmdline 的方式获取
            cachedProcessName = (try {
                // Trimming every character at or below ' ' strips the NUL bytes that end cmdline.
                // A read error gives "".
                BufferedReader(FileReader("/proc/${Process.myPid()}/cmdline")).use { br ->
                    br.readLine()?.trim { it <= ' ' } ?: ""
                }
            } catch (e: Exception) {
                ""
            }).apply {
                if (isEmpty()) {
                    logger.log("TrackExt", "ProcessName get by Cmd is $this", null) //$NON-NLS-1$
                }
            }
        }

        if (TextUtils.isEmpty(cachedProcessName)) {
            //4. getRunningAppProcesses
            var processName = ContentConfig.getContext().packageName
            kotlin.runCatching {
                val pid = Process.myPid()
                val applicationContext = ContentConfig.getContext()
                (applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses.find {
                    it.pid == pid
                }?.run {
                    processName = this.processName
                }
            }
            logger.log("TrackExt", "get ProcessName by runningAppProcesses is $processName", null) //$NON-NLS-1$
            cachedProcessName = processName
        }
        return cachedProcessName
    }

    /**
     * Computed once, on first access; later changes to cachedProcessName do not affect it.
     */
    @JvmStatic
    val isMainProcess: Boolean by lazy {
        val packageName = ContentConfig.getContext().packageName
        val processName = getProcessName()
        // Example: "com.app" counts as main for package "com.app", while "com.app:push" does not.
        packageName == processName
    }

}
