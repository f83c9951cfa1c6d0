/*
 * Shows the function-setting switches for the cached role and sends each change to the setting
 * service from GlobalConfigManager. Switch states are read from the service first, and listeners
 * are attached afterwards. The desktop and lockscreen changes report back through a callback, so
 * they show a shared progress dialog that WallpaperResultCallback closes through dismissProgress.
 */
package com.aldetro.interactive.main.ui.setting

import android.app.ProgressDialog
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.business.main.databinding.ActFunctionSettingBinding
import com.aldetro.interactive.common.base.BaseBindingActivity
import com.aldetro.interactive.utils.NavigationBarUtil
import app.res3.DrawableIds
import app.web.util.WebContainerUtils

class FunctionSettingActivity : BaseBindingActivity<ActFunctionSettingBinding>() {
    /**
     * Created on first use, so an activity whose wallpaper switches are never toggled never builds
     * a dialog.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    fun dismissProgress() {
        progressDialog.dismiss()
    }

    override fun onBindingReady(binding: ActFunctionSettingBinding) {
        // 获取缓存的角色ID
        val cachedRoleId = WebContainerUtils.getResourceService().getCachedRoleId()
        // A missing or zero role ID stops setup here: no listener is attached and the back icon
        // below is left unset, so the switches keep their layout states and toggling them is not
        // sent to the service.
        if (cachedRoleId == null || cachedRoleId == 0) {
            NavigationBarUtil.showToast(this, "没有获取到有效的角色ID")
            return
        }
        // 获取设置服务实例
        val settingService = GlobalConfigManager.getSettingService()
        val settingService1 = GlobalConfigManager.getSettingService()

        // 恢复开关状态
        binding.switchPendantView.isChecked = settingService1.syncObtainPendantSwitch()
        binding.switchDeskView.isChecked = settingService1.isDesktopEnable()
        binding.switchLockscreenView.isChecked = settingService1.isLockscreenEnable()
        binding.switchAutoClear.isChecked = settingService1.isAutoClearCache()
        binding.switchUpdateStatus.isChecked = settingService1.isAutoUpdateResource()
        binding.switchSensorView.isChecked = settingService1.isSensorEnable()

        // 设置挂件开关监听器
        binding.switchPendantView.setOnCheckedChangeListener { _, isChecked ->
            settingService.setPendantEnable(this, cachedRoleId, isChecked)
        }

        // 设置桌面壁纸开关监听器
        binding.switchDeskView.setOnCheckedChangeListener { _, isChecked ->
            progressDialog.show()
            // The callback also gets the new switch value, so its toast can say whether the
            // wallpaper was turned on or off; the lockscreen call below passes no role ID.
            settingService.setDesktopEnable(
                this, cachedRoleId, isChecked,
                WallpaperResultCallback(this, isChecked, 0)
            )
        }

        // 设置锁屏壁纸开关监听器
        binding.switchLockscreenView.setOnCheckedChangeListener { _, isChecked ->
            progressDialog.show()
            settingService.setLockscreenEnable(
                this, isChecked,
                WallpaperResultCallback(this, isChecked, 1)
            )
        }
        // 设置自动清理开关监听器
        binding.switchAutoClear.setOnCheckedChangeListener { _, isChecked ->
            settingService.setAutoClearCache(isChecked)
        }

        // 设置重力感应开关监听器
        binding.switchSensorView.setOnCheckedChangeListener { _, isChecked ->
            settingService.setSensorEnable(isChecked)
        }

        // 设置自动更新资源开关监听器
        binding.switchUpdateStatus.setOnCheckedChangeListener { _, isChecked ->
            settingService.setAutoUpdateResource(isChecked)
        }

        // 设置返回按钮
        binding.titleBar.iconView.setImageResource(DrawableIds.ic_back_black)
        binding.titleBar.iconView.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
}
