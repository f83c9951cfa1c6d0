package com.nearme.themespace.decor.proto

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.annotation.FieldAlias
import annotations.JsApiExport

/**
 * 挂件信息
 */
@JsApiExport
data class DecorInfo(
    @FieldAlias("sPackage")
    val sPackage: String,
    @FieldAlias("decorType")
    val decorType: Int,
    @FieldAlias("isOpen")
    val isOpen: Boolean,
    @FieldAlias("loader")
    val loader: String,
    @FieldAlias("loaderType")
    val loaderType: Int = LoaderType.DEFAULT.ordinal,
    @FieldAlias("pid")
    val pid: Int = 0,
    @FieldAlias("decorService")
    val decorService: String,
    @FieldAlias("extra")
    val extra: HashMap<String, String> = hashMapOf()
) :
    Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string becomes "", so a
     * parcel round trip never yields null.
     */
    constructor(parcel: Parcel) : this(
        sPackage = parcel.readString() ?: "",
        decorType = parcel.readInt(),
        isOpen = parcel.readByte() != 0.toByte(),
        loader = parcel.readString() ?: "",
        loaderType = parcel.readInt(),
        pid = parcel.readInt(),
        decorService = parcel.readString() ?: "",
        extra = readExtraFromParcel(parcel)
    )

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or
     * PARCELABLE_WRITE_RETURN_VALUE.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order is the wire format and must match the Parcel constructor: sPackage,
        // decorType, isOpen, loader, loaderType, pid, decorService, extra.
        dest.writeString(sPackage)
        dest.writeInt(decorType)
        // One byte holds the flag. Any non-zero byte reads back as true.
        dest.writeByte(if (isOpen) 1 else 0)
        dest.writeString(loader)
        dest.writeInt(loaderType)
        dest.writeInt(pid)
        dest.writeString(decorService)
        // extra travels as a Bundle of strings. An empty map writes an empty Bundle.
        val bundle = Bundle()
        for ((k, v) in extra) {
            bundle.putString(k, v)
        }
        dest.writeBundle(bundle)
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [writeToParcel], the
     * return value of this method must include the
     * [CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * pid and extra are left out, so the same decor reported from two processes compares equal.
     * hashCode must skip exactly the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (DecorInfo::class.java != other?.javaClass) {
            return false
        }
        other as DecorInfo
        if (sPackage != other.sPackage) return false
        if (decorType != other.decorType) return false
        if (isOpen != other.isOpen) return false
        if (loader != other.loader) return false
        if (loaderType != other.loaderType) return false
        if (decorService != other.decorService) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sPackage.hashCode()
        result = 31 * result + decorType
        result = 31 * result + isOpen.hashCode()
        result = 31 * result + loader.hashCode()
        result = 31 * result + loaderType
        result = 31 * result + decorService.hashCode()
        return result
    }

    override fun toString(): String {
        return "DecorInfo(sPackage=$sPackage, decorType=$decorType, pid=$pid, isOpen=$isOpen, loaderType=$loaderType, decorService=$decorService, loader=$loader"
    }

    companion object CREATOR : Parcelable.Creator<DecorInfo> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [writeToParcel].
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(source: Parcel): DecorInfo {
            return DecorInfo(source)
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<DecorInfo?> {
            return arrayOfNulls(size)
        }

        private fun readExtraFromParcel(parcel: Parcel): HashMap<String, String> {
            // A missing bundle gives an empty map. A key without a string value maps to "".
            val bundle = parcel.readBundle(DecorInfo::class.java.classLoader)
            val map = hashMapOf<String, String>()
            bundle?.keySet()?.forEach {
                map[it] = bundle.getString(it) ?: ""
            }
            return map
        }
    }
}
