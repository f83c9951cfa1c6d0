/*
 * Account-scoped preferences under the "Account" namespace, plus shared static data components.
 * setAccountInfo always writes to accountData; for null it also clears the "Account" MMKV storage
 * and removes that name from the registry's instances.
 */
package app.account;

import com.aldetro.interactive.account.data.component.AccountDataComponent;
import com.aldetro.interactive.account.data.component.AccountResourceDataComponent;
import com.aldetro.interactive.bean.account.AccountInfo;

import settings.NamedPrefsStore;

import storage.mmkv.MmkvRegistry;

public final class AccountScope extends NamedPrefsStore {
    public static final AccountScope account = new AccountScope("Account");
    public static final AccountDataComponent accountData = new AccountDataComponent();
    public static final AccountResourceDataComponent accountResourceData = new AccountResourceDataComponent();

    public static void setAccountInfo(AccountInfo info) {
        accountData.write(info);
        // A null info is written first and then also wipes the stored "Account" data and its
        // registry entry, in that order.
        if (info == null) {
            MmkvRegistry.INSTANCE.getStorage("Account").clear();
            MmkvRegistry.INSTANCE.getInstances().remove("Account");
        }
    }

    public AccountScope(String namespace) {
        super(namespace);
    }
}
