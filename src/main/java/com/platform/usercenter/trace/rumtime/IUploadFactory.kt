/*
 * Public contract that receives a string-to-string map to upload, returning nothing.
 */
package com.platform.usercenter.trace.rumtime

interface IUploadFactory {

    fun upload(updateMap: Map<String, String>)
}
