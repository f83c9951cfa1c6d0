// Stand-in for the vendor file-log SDK (com.oplus.log, "HLog"): its provider callbacks.
package com.oplus.log

class Settings {
    /** Supplies the device IMEI for uploaded logs; the stand-in never asks. */
    interface IImeiProvider

    /** Supplies the open ids for uploaded logs; the stand-in never asks. */
    interface IOpenIdProvider
}
