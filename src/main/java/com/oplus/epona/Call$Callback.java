/*
 * Single-method callback that receives the Response of a call.
 */
package com.oplus.epona;

public interface Call$Callback {
    void onReceive(Response response);
}
