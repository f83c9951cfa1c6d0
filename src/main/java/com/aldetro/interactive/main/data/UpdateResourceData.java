package com.aldetro.interactive.main.data;

/**
 * Immutable value holder for a resource size, with equality and hashing based only on that size.
 */
public final class UpdateResourceData {

    public final long size;

    public UpdateResourceData(long j) {
        this.size = j;
    }

    public final boolean equals(Object obj) {
        // Two instances are equal exactly when their sizes match. For example, sizes 1024 and 1024
        // compare equal even when the objects are distinct.
        if (this != obj) {
            return (obj instanceof UpdateResourceData) && this.size == ((UpdateResourceData) obj).size;
        }
        return true;
    }

    public final int hashCode() {
        return Long.hashCode(this.size);
    }

    public final String toString() {
        return "UpdateResourceData(size=" + this.size + ")";
    }
}
