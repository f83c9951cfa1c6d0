/*
 * Interface for showing a file inside a container view, with a loop flag, a completion callback, a
 * key and a release step.
 */
package app.pendant;

import android.view.ViewGroup;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

// 文件展示器接口
public interface FilePresenter {

    String getKey();

    boolean show(File file, boolean isLoop, ViewGroup container, Function0<Unit> onFinished);

    void release();
}
