/*
 * Sets up the SDK: it stores the country code, starts statistics with it, reports the invocation
 * and a success trace, and then registers two JS API executors and the web container's generated
 * bridge. Registration errors are caught and logged, so the method still returns and logs
 * completion.
 */
package com.oplus.pay.opensdk.galvoza.manager;

import android.content.Context;

import com.oplus.opensdk.web.container.comunication.jsbridge.paysdk_galvoza.GeneratedWebContainerJsbRegister;
import com.oplus.pay.opensdk.galvoza.statistic.CustomStaticWrapper;
import com.oplus.pay.opensdk.web.jsapi.SecureLaunchExecute;
import com.oplus.web.container.comunication.jsapi.JsApiRegister;

import annotations.JsApiExport;

import logging.Logger2;


import executor.SetClientStatusBarExecute;

import platform.PlatformApiProvider2;

import app.webcontainer.InvokePayTracer;

import trace.CallRoute;
import trace.ResultStatus;
import trace.TraceCode;

@JsApiExport
public class GalvoZaInit {

  /**
   * Shared static state, replaced on every init call and empty before the first one.
   */
  public static String countryCode = "";

  public static void init(Context context, String countryCode) {
    GalvoZaInit.countryCode = countryCode;
    CustomStaticWrapper.initStatistic(context, countryCode);
    InvokePayTracer.reportInvokePay(context.getPackageName(), "success");
    // The success trace is sent before registration, so it is reported even if registration then
    // fails.
    PlatformApiProvider2.traceSdkInit(
        TraceCode.CODE_00_001_0002.getCode(),
        CallRoute.BIZ_CALL_GALVOZA_SDK.getValue(),
        ResultStatus.SUCCESS.getValue(),
        TraceCode.CODE_00_001_0002.getDesc());

    // Catching Throwable means a failed registration skips the ones after it but never reaches the
    // caller.
    try {
      JsApiRegister.getInstance()
          .registerJsApiExecutor("pay.openSecureActivity", SecureLaunchExecute.class);
      JsApiRegister.getInstance()
          .registerJsApiExecutor("pay.setClientStatusBar", SetClientStatusBarExecute.class);
      // 注册webcontainer的jsbridge
      GeneratedWebContainerJsbRegister.init();
    } catch (Throwable e) {
      Logger2.error("GalvoZaInit JsbRegister.init() error" + e.getMessage());
    }
    Logger2.info("GalvoZaInit init done");
  }
}
