package com.platform.usercenter.basic.core.mvvm;

/**
 * Status of a resource.
 */
public enum Status {
    /**
     * Ordinals follow declaration order, so appending new states keeps the existing ordinals
     * unchanged.
     */
    SUCCESS,
    ERROR,
    LOADING,
    START,
    CANCELED
}
