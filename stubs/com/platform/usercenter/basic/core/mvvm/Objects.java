// Stand-in for the vendor account SDK's null-safe equality helper (usercenter basic mvvm Objects).
package com.platform.usercenter.basic.core.mvvm;

public final class Objects {
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
