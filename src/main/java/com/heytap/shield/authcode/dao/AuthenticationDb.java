/*
 * Abstract Room database base class; it declares no DAO accessors itself.
 */
package com.heytap.shield.authcode.dao;

import androidx.room.RoomDatabase;

public abstract class AuthenticationDb extends RoomDatabase {
}
