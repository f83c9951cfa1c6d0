// Stand-in for the vendor file-log SDK (com.oplus.log): the HTTP channel used to upload logs.
package com.oplus.log.uploader

interface IHttpDelegate
