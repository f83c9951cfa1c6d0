/*
 * Converts decor state to and from JSON with Gson and reports a component's on/off state to the
 * theme process. stateChange builds a DecorInfo from the component's SDK handle, type and loader,
 * and serializes it with toJson. It then makes an asynchronous call and a provider call on the
 * theme URI, both under the method name onThirdDecorChanged. Parse and serialize failures are
 * logged and returned as null rather than thrown.
 */
package com.nearme.themespace.decor.core

import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.themespace.decor.proto.DecorInfo
import com.nearme.themespace.decor.proto.MethodInParam
import platform.PlatformApiProvider2

private const val TAG = "DecorUtil"

/**
 * 挂件辅助类
 */
object DecorHelper {
    /**
     * 反序列化DecorInfo对象
     */
    fun fromJson(json: String?): DecorInfo? {
        // Null and empty input both return null before Gson is built, so the let below only runs
        // on non-empty text.
        if (TextUtils.isEmpty(json)) return null
        val gson = Gson()
        return try {
            json?.let {
                gson.fromJson(it, TypeToken.get(DecorInfo::class.java))
            }
        } catch (e: Exception) {
            PlatformApiProvider2.logErrorWithCause(TAG, "error parse", e)
            null
        }
    }

    /**
     * 序列化DecorInfo对象
     */
    fun toJson(info: DecorInfo): String? {
        // A decor with no package or loader name is logged and the caller gets null instead of
        // JSON.
        if (TextUtils.isEmpty(info.sPackage) || TextUtils.isEmpty(info.loader)) {
            PlatformApiProvider2.logErrorMessage(TAG, "invalid decor: $info")
            return null
        }
        val gson = Gson()
        return try {
            gson.toJson(info)
        } catch (e: Exception) {
            PlatformApiProvider2.logErrorWithCause(TAG, "error toJson", e)
            null
        }
    }

    /**
     * 把挂件的当前状态，转化DecorInfo文本，用于TS进程的跨进程交互
     */
    fun stateChange(component: IDecorComponent, isOn: Boolean) {
        val decorLoader = component.decorLoader
        // Enums are stored as ordinals, so PENDANT becomes 1 and PLUGIN becomes 1. Loader and
        // service are recorded by their runtime class names, and pid is this process's id.
        val info = DecorInfo(
            sPackage = component.initSDK.handle.miniPackage,
            decorType = component.decorType.ordinal,
            isOpen = isOn,
            loader = decorLoader::class.java.name,
            loaderType = decorLoader.loaderType.ordinal,
            pid = Process.myPid(),
            decorService = component::class.java.name
        )
        val bundle = Bundle()
        bundle.putString(MethodInParam.DECOR_INFO, DecorHelper.toJson(info))
        val apiProvider = component.initSDK.platformApi
        val decorContext = component.decorContext
        // This call carries only the context and method name; the bundle holding the state goes
        // out through the provider call that follows.
        apiProvider.asyncCall(
            decorContext,
            "onThirdDecorChanged"
        )
        apiProvider.callProvider(
            decorContext,
            apiProvider.themeUri,
            "onThirdDecorChanged",
            bundle
        )
    }
}
