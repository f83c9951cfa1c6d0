/*
 * Declares two boolean queries, isForeground and isShowAcPage, that implementers must answer.
 */
package com.heytap.usercenter.accountsdk;

public abstract interface AcExtension
{
  public abstract boolean isForeground();
  
  public abstract boolean isShowAcPage();
}
