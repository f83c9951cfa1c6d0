package com.braratra.lanvidex.db;

import androidx.room.a_2;

import java.util.HashMap;

public final class LanviDexDatabase_Impl extends LanviDexDatabase {
    @Override
    public final a_2 a() {
        // Passes two empty maps and the single table name offline_pkg_res_record.
        return new a_2(this, new HashMap<>(0), new HashMap<>(0), "offline_pkg_res_record");
    }
}
