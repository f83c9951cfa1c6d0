/*
 * Packs several unrelated roles into one object: id records which constructor ran, and that
 * decides the type each untyped field holds. In counter mode, allocateCount seeds one of four
 * AtomicInteger counters from database row counts on first use, then adds to it, and resetCounter
 * zeroes it. In subtitle mode, the constructor sorts the event times once so that lookups can
 * binary-search them, and cues come from the wrapped subtitle. In font-request mode, toString
 * renders the provider fields and Base64 certificates. Each method casts fields for its own mode,
 * so calling it on an object built in another mode fails with ClassCastException.
 */
package com.oplus.nearx.track.internal.record

import android.util.Base64
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.aldetro.interactive.account.repo.WebInsetsHelper
import app.player.MediaTypes
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.Subtitle
import com.google.android.exoplayer2.util.Util
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.service.wallpaper.WallpaperService
import data.dao.RecordDao
import listener.ErrorListener
import listener.ErrorListener as ErrorReporter
import logging.Logger
import java.util.Collections
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Reflection
import util.StringUtils

/**
 * The fields are shared between several uses, chosen by [id]: record counters (0),
 * a wallpaper setting (1), a parsed subtitle (2) and a font request (3).
 *
 * The subtitle (2) wraps a TTML subtitle decoded by the library's TtmlDecoder; the library keeps its
 * node and region types package-private, so times and cues are read through [Subtitle].
 */
class RecordIndex : RecordCounter, Subtitle {
  @JvmField
  var id: Int

  /**
   * Holds the business TIMING counter (0), the log tag (1), the wrapped Subtitle (2) or the
   * provider authority (3).
   */
  @JvmField
  val source: Any?

  @JvmField
  val times: Any?

  @JvmField
  val styles: Any?

  @JvmField
  var regions: Any? = null

  /**
   * Holds the dao (0), the wallpaper service (1), typeNames (2) or the authority-package-query key
   * (3).
   */
  @JvmField
  val images: Any?

  constructor(api: Subtitle,
              timePoints: HashMap<Any, Any>,
              typeCodes: HashMap<Any, Any>?,
              typeNames: HashMap<Any, Any>?) {
    id = 2
    source = api
    regions = typeCodes
    images = typeNames
    styles = Collections.unmodifiableMap(timePoints)

    // TreeSet sorts ascending and drops duplicates: event times 5, 2, 5 become [2, 5], the sorted
    // array that binarySearchCeil needs.
    val set: TreeSet<Long> = TreeSet()
    var i = 0
    for (k in 0 until api.eventTimeCount) {
      set.add(api.getEventTime(k))
    }
    val timesUs = LongArray(set.size)
    val iterator = set.iterator()
    while (iterator.hasNext()) {
      timesUs[i] = iterator.next()
      i++
    }
    times = timesUs
  }

  /**
   * Each counter starts at -1, meaning it has not yet been loaded from the database; allocateCount
   * checks for that value.
   */
  constructor(recordDao: RecordDao?) {
    id = 0
    source = AtomicInteger(-1)
    times = AtomicInteger(-1)
    styles = AtomicInteger(-1)
    regions = AtomicInteger(-1)
    images = recordDao
  }

  constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) {
    id = 3
    source = providerAuthority
    times = providerPackage
    styles = query
    regions = certificates
    // For authority "a", package "b" and a null query, the key is "a-b-null".
    images = "$providerAuthority-$providerPackage-$query"
  }

  constructor(index: Int?, resource: BasicResource?) {
    id = 1
    // simpleName is null for an anonymous class, so the tag then falls back to an empty string.
    val name = this::class.simpleName
    // Log tags are kept to at most 23 characters.
    source = StringUtils.truncate(23, name ?: "")
    times = MediaTypes.imageExtensions
    styles = MediaTypes.videoExtensions
    images = WebInsetsHelper.getService(Reflection::class, WallpaperService::class.java, null) as WallpaperService
  }

  /**
   * Only valid in mode 1, where source is a String tag; regions stays null unless set later, so
   * the listener call is then skipped.
   */
  fun onSetFailed(msg: String) {
    Logger.logWarning(source as String, "设置失败，msg:$msg")
    val failListener: ErrorListener? = regions as ErrorReporter?
    failListener?.onError(msg)
  }

  /**
   * With inclusive false, this finds the first time strictly after positionUs. For times [2, 5],
   * position 2 gives 1, and position 5 gives 2, which equals the size and so returns -1.
   */
  override fun getNextEventTimeIndex(positionUs: Long): Int {
    val timesUs = times as LongArray
    val index = Util.binarySearchCeil(timesUs, positionUs, false, false)
    return if (index < timesUs.size) index else -1
  }

  override fun getEventTime(index: Int): Long {
    return (times as LongArray)[index]
  }

  /**
   * A type other than TECH resets the business counters. An upload type other than TIMING or HASH
   * changes nothing, and limit is not read.
   */
  override fun resetCounter(type: Int, uploadType: Int, limit: Long) {
    if (type == DataType.TECH.value()) {
      if (uploadType == UploadType.TIMING.value()) {
        (times as AtomicInteger).set(0)
      }
      else if (uploadType == UploadType.HASH.value()) {
        (regions as AtomicInteger).set(0)
      }
    }
    else {
      if (uploadType == UploadType.TIMING.value()) {
        (source as AtomicInteger).set(0)
      }
      else if (uploadType == UploadType.HASH.value()) {
        (styles as AtomicInteger).set(0)
      }
    }
  }

  /**
   * Returns the running total for the counter picked by type and upload type. Example: on the
   * first TECH TIMING call, with 3 all-net and 2 wifi rows, it stores and returns 5 and ignores
   * count. A later call with count 2 returns 7.
   */
  override fun allocateCount(limit: Long, type: Int, uploadType: Int, count: Int): Int {
    val dao = images as RecordDao?
    if (type == DataType.TECH.value()) {
      if (uploadType == UploadType.TIMING.value()) {
        val eventTimePoints = times as AtomicInteger
        // Seeding returns the database total as it stands and does not add this call's count.
        if (eventTimePoints.get() == -1) {
          val allNet = dao!!.countByType(DataType.TECH.value(), TrackEventAllNet::class.java)
          val syncPoints = dao.countByType(DataType.TECH.value(), TrackEventWifi::class.java) + allNet
          eventTimePoints.set(syncPoints)
          return syncPoints
        }
        return eventTimePoints.addAndGet(count)
      }
      if (uploadType == UploadType.HASH.value()) {
        val hashTimePoints = regions as AtomicInteger
        if (hashTimePoints.get() == -1) {
          val allNet = dao!!.countByType(DataType.TECH.value(), TrackEventHashAllNet::class.java)
          val syncPoints = dao.countByType(DataType.TECH.value(), TrackEventHashWifi::class.java) + allNet
          hashTimePoints.set(syncPoints)
          return syncPoints
        }
        return hashTimePoints.addAndGet(count)
      }
    }
    else {
      if (uploadType == UploadType.TIMING.value()) {
        val eventSlice = source as AtomicInteger
        if (eventSlice.get() == -1) {
          val allNet = dao!!.countByType(DataType.BIZ.value(), TrackEventAllNet::class.java)
          val syncPoints = dao.countByType(DataType.BIZ.value(), TrackEventWifi::class.java) + allNet
          eventSlice.set(syncPoints)
          return syncPoints
        }
        return eventSlice.addAndGet(count)
      }
      if (uploadType == UploadType.HASH.value()) {
        val failure = styles as AtomicInteger
        if (failure.get() == -1) {
          val allNet = dao!!.countByType(DataType.BIZ.value(), TrackEventHashAllNet::class.java)
          val syncPoints = dao.countByType(DataType.BIZ.value(), TrackEventHashWifi::class.java) + allNet
          failure.set(syncPoints)
          return syncPoints
        }
        return failure.addAndGet(count)
      }
    }
    // Upload types other than TIMING and HASH touch no counter and return count unchanged.
    return count
  }

  override fun getCues(positionUs: Long): List<Cue> {
    // The decoded subtitle builds the image and text cues of the position itself (text with runs
    // of spaces and spaces around line breaks already collapsed).
    return (source as Subtitle).getCues(positionUs)
  }

  /**
   * Counts distinct event times, which can be fewer than the wrapped subtitle's own count.
   */
  override fun getEventTimeCount(): Int {
    return (times as LongArray).size
  }

  override fun toString(): String {
    // Only the font request has a custom text; other modes use the default object string.
    if (id != 3) {
      return super.toString()
    }
    val builder = StringBuilder()
    builder.append(
        "FontRequest {mProviderAuthority: $source, mProviderPackage: $times" +
            ", mQuery: $styles, mCertificates:"
    )
    var index = 0
    // Each certificate entry is a list of byte arrays. Each array is Base64-encoded with flag 0
    // (DEFAULT), which appends a line break to the output.
    while (true) {
      val certificates = regions as List<*>
      if (index >= certificates.size) {
        break
      }
      builder.append(" [")
      val set = certificates[index] as List<*>
      for (i in set.indices) {
        builder.append(" \"")
        builder.append(Base64.encodeToString(set[i] as ByteArray, 0))
        builder.append("\"")
      }
      builder.append(" ]")
      index++
    }
    builder.append("}")
    // This fixed text is appended after the closing brace.
    builder.append("mCertificatesArray: 0")
    return builder.toString()
  }
}
