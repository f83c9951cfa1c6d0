/*
 * Runs a launch task's action, then hands completion back to the launcher through its handler. One
 * class plays both roles, chosen by step. Step 0 logs, invokes the action, and posts a new
 * instance with step 1 on success or step 2 on an Exception. Either later step calls
 * onTaskFinished on the thread the handler posts to.
 */
package com.aldetro.interactive.utils;

import android.os.Handler;

import logging.LogUtil;

public final class AsyncTaskRunnable implements Runnable {

    public final AppLauncher launcher;
    public final AppLauncher.LaunchTask task;

    // 0 runs the task; any other step reports completion back on the launcher's handler
    public final int step;

    /**
     * This constructor always builds a step-0 runner that executes the task.
     */
    public AsyncTaskRunnable(AppLauncher.LaunchTask launchTask, AppLauncher appLauncher) {
        this.step = 0;
        this.task = launchTask;
        this.launcher = appLauncher;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                AppLauncher.LaunchTask launchTask = this.task;
                String str = launchTask.name;
                AppLauncher appLauncher = this.launcher;
                Handler handler = appLauncher.handler;
                try {
                    LogUtil.logMessage("AppLauncher", "异步任务开始: " + str);
                    launchTask.action.invoke();
                    LogUtil.logMessage("AppLauncher", "异步任务完成: " + str);
                    // Posting rather than calling onTaskFinished directly moves the completion
                    // call onto the handler's thread.
                    handler.post(new AsyncTaskRunnable(appLauncher, launchTask, 1));
                } catch (Exception e) {
                    LogUtil.logErrorWithThrowable("AppLauncher", "异步任务异常: " + str, e);
                    // A task whose action throws is still reported finished, so onTaskFinished
                    // runs for the task whether the action succeeded or failed.
                    handler.post(new AsyncTaskRunnable(appLauncher, launchTask, 2));
                }
                break;
            case 1:
                this.launcher.onTaskFinished(this.task);
                break;
            // Step 2, and any other value besides 0 and 1, takes the same completion path as step
            // 1.
            default:
                this.launcher.onTaskFinished(this.task);
                break;
        }
    }

    public AsyncTaskRunnable(AppLauncher appLauncher, AppLauncher.LaunchTask launchTask, int step) {
        this.step = step;
        this.launcher = appLauncher;
        this.task = launchTask;
    }
}
