/*
 * A video rendition's label, file name and pixel size, plus preset resolution label constants.
 */
package com.aldetro.interactive.bean.resource

data class VideoFormat(val name:String,val fileName:String,val width:Int,val height:Int){
    companion object{
        const val FORMAT_720P = "720P"
        const val FORMAT_1080P = "1080P"
        const val FORMAT_2K = "2K"
        const val FORMAT_4K = "4K"
        const val FORMAT_8K = "8K"
    }
}
