/*
 * Holds one mutable LoginReceiver reference and has no behaviour of its own.
 */
package com.aldetro.interactive.account.repo;

public final class AccountRepoHolder {
    public LoginReceiver repo;
}
