// Stand-in for the vendor account SDK's error-text table (com.platform.usercenter.tools.word.WordManager): the
// server's message for an error code, or a text naming the code when the server sent none.
package com.platform.usercenter.tools.word;

import android.content.Context;
import android.text.TextUtils;

public final class WordManager {
    private static final WordManager INSTANCE = new WordManager();

    public static WordManager getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, int code, String serverMessage) {
        return TextUtils.isEmpty(serverMessage) ? "error " + code : serverMessage;
    }
}
