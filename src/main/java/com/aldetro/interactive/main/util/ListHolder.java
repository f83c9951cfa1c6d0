/*
 * Holds one shared, mutable, raw-typed ArrayList reachable from any code statically.
 */
package com.aldetro.interactive.main.util;

import java.util.ArrayList;

public final class ListHolder {
    public static final ArrayList list = new ArrayList();
}
