// Stand-in for the system account SDK's account row as read from the account provider (usercenter account SDK model).
package com.heytap.usercenter.accountsdk.model;

public class IpcAccountEntity {
    public String accountName;
    public String authToken;
    public String showUserName;
    public boolean isNeed2Bind;
    public boolean isNameModified;
    public String ssoid;
}
