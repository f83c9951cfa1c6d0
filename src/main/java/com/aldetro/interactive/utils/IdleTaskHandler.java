/*
 * Runs one launch task when the message queue becomes idle, logging its start and end. It reports
 * the task finished to the launcher whether the action completes or throws an Exception.
 */
package com.aldetro.interactive.utils;

import android.os.MessageQueue;

import strings.HashCombiner;
import logging.LogUtil;

public final class IdleTaskHandler implements MessageQueue.IdleHandler {

    public final AppLauncher launcher;
    public final AppLauncher.LaunchTask task;

    public IdleTaskHandler(AppLauncher.LaunchTask launchTask, AppLauncher appLauncher) {
        this.task = launchTask;
        this.launcher = appLauncher;
    }

    @Override
    public final boolean queueIdle() {
        AppLauncher.LaunchTask launchTask = this.task;
        AppLauncher launcher = this.launcher;
        try {
            LogUtil.logDebug("AppLauncher", "空闲时任务开始: " + launchTask.name);
            launchTask.action.invoke();
            LogUtil.logDebug("AppLauncher", "空闲时任务完成: " + launchTask.name);
            launcher.onTaskFinished(launchTask);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("AppLauncher", HashCombiner.combine("空闲时任务异常: ", launchTask.name), e);
            // A failed task is still passed to onTaskFinished, the same as a successful one.
            launcher.onTaskFinished(launchTask);
        }
        // Returning false removes this handler from the queue, so each handler runs its task only
        // once.
        return false;
    }
}
