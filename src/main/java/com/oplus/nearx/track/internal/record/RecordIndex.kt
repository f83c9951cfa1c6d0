package com.oplus.nearx.track.internal.record

import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Pair
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.service.wallpaper.WallpaperService
import data.dao.RecordDao
import listener.ErrorListener
import listener.ErrorReporter
import log.Logger
import java.util.Collections
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.z_2
import o4.t_2
import util.StringUtils

/**
 * The fields are shared between several uses, chosen by [id]: record counters (0),
 * a wallpaper setting (1), a parsed subtitle (2) and a font request (3).
 */
class RecordIndex : RecordCounter, c4.d_2 {
  /**
   * Selects which meaning the shared fields below carry; methods cast them to the types set by the
   * matching constructor.
   */
  @JvmField
  var id: Int

  @JvmField
  val source: Any?

  @JvmField
  val times: Any?

  @JvmField
  val styles: Any?

  @JvmField
  var regions: Any? = null

  @JvmField
  val images: Any?

  constructor(api: i4.b_2,
              timePoints: HashMap<Any, Any>,
              typeCodes: HashMap<Any, Any>?,
              typeNames: HashMap<Any, Any>?) {
    id = 2
    source = api
    regions = typeCodes
    images = typeNames
    styles = Collections.unmodifiableMap(timePoints)

    // A TreeSet drops duplicate times and keeps them ascending, so the array below is sorted and
    // distinct, as index lookups need.
    val set: TreeSet<Long> = TreeSet()
    var i = 0
    api.c(set, false)
    val timesUs = LongArray(set.size)
    val iterator = set.iterator()
    while (iterator.hasNext()) {
      timesUs[i] = iterator.next()
      i++
    }
    times = timesUs
  }

  /**
   * Each counter starts at -1, meaning "not loaded yet"; the first allocateCount for that slot
   * reads the stored count from the database.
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
    // Combined key, e.g. authority "a", package "b", query "q" gives "a-b-q"; a null query appears
    // as "null".
    images = "$providerAuthority-$providerPackage-$query"
  }

  constructor(index: Int?, resource: BasicResource?) {
    id = 1
    val name = this::class.simpleName
    // Log tags are kept to at most 23 characters.
    source = StringUtils.truncate(23, name ?: "")
    times = wc.g_2.b
    styles = wc.g_2.a
    images = WebInsetsHelper.getService(z_2.a, WallpaperService::class.java, ee.c_2.a) as WallpaperService
  }

  fun onSetFailed(msg: String) {
    Logger.logWarning(source as String?, "设置失败，msg:$msg")
    // Stays null unless assigned after construction, in which case only the warning is logged.
    val failListener: ErrorListener? = regions as ErrorReporter?
    failListener?.onError(msg)
  }

  override fun b(positionUs: Long): Int {
    val timesUs = times as LongArray
    val index = t_2.b(timesUs, positionUs, false)
    // An index at or past the end means no time lies at or after the position, reported as -1.
    return if (index < timesUs.size) index else -1
  }

  override fun c(index: Int): Long {
    return (times as LongArray)[index]
  }

  /**
   * Sets the counter to 0, not -1, so the next allocation adds to zero instead of reloading from
   * the database.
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
   * TECH timing uses times, TECH hash uses regions, other timing uses source, other hash uses
   * styles. On first use the counter holds all-net plus Wi-Fi rows and that total is returned
   * without adding count. An unmatched uploadType returns count unchanged.
   */
  override fun allocateCount(limit: Long, type: Int, uploadType: Int, count: Int): Int {
    val dao = images as RecordDao?
    if (type == DataType.TECH.value()) {
      if (uploadType == UploadType.TIMING.value()) {
        val eventTimePoints = times as AtomicInteger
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
    // No counter matched, so nothing is recorded.
    return count
  }

  override fun f(positionUs: Long): List<c4.a_2> {
    val source1 = source as i4.b_2
    val activeCues = ArrayList<Pair<Any?, Any?>>()
    source1.f(positionUs, source1.h, activeCues)

    // Collect the text for the current position.
    val activeText = TreeMap<Any, SpannableStringBuilder>()
    source1.h(positionUs, false, source1.h, activeText)
    source1.g(positionUs, styles as Map<*, *>, activeText)

    // Build the actual cue instances.
    val cues = ArrayList<c4.a_2>()
    val regionMap = regions as HashMap<Any?, Any?>?
    for (pair in activeCues) {
      // Cues without an image entry are skipped, but every image cue must have a region or the !!
      // below throws.
      val base64Encoded = (images as HashMap<Any?, Any?>?)!![pair.second] as String? ?: continue
      val data = Base64.decode(base64Encoded, 0)
      BitmapFactory.decodeByteArray(data, 0, data.size)
      val region = regionMap!![pair.first] as i4.c_2?
      cues.add(c4.a_2(region!!.b, region.c))
    }
    // Normalizes whitespace: runs of spaces become one, and leading, trailing and newline-adjacent
    // spaces and a final newline are dropped. For example, "  a  \n b " becomes "a\nb".
    for ((key, value) in activeText) {
      val region = regionMap!![key] as i4.c_2?
      var length = value.length
      var i = 0
      while (i < length) {
        if (value[i] == ' ') {
          val spaceStart = i + 1
          var j = spaceStart
          while (j < value.length && value[j] == ' ') { // value.length changes during the loop.
            j++
          }
          val spaceLength = j - spaceStart
          if (spaceLength > 0) {
            value.delete(i, i + spaceLength)
            length -= spaceLength
          }
        }
        i++
      }
      if (length > 0 && value[0] == ' ') {
        value.delete(0, 1)
        length--
      }
      i = 0
      var last = length - 1
      // last is recomputed after each deletion so value[i + 1] stays in range.
      while (i < last) {
        if (value[i] == '\n' && value[i + 1] == ' ') {
          value.delete(i + 1, i + 2)
          length--
        }
        i++
        last = length - 1
      }
      if (length > 0 && value[last] == ' ') {
        value.delete(last, length)
        length--
      }
      i = 0
      last = length - 1
      while (i < last) {
        if (value[i] == ' ' && value[i + 1] == '\n') {
          value.delete(i, i + 1)
          length--
        }
        i++
        last = length - 1
      }
      if (length > 0 && value[last] == '\n') {
        value.delete(last, length)
      }
      // Every text key must have a region, or this throws.
      cues.add(c4.a_2(value, region!!.c, region.b, Int.MIN_VALUE, null))
    }
    return cues
  }

  override fun g(): Int {
    return (times as LongArray).size
  }

  override fun toString(): String {
    // Only font requests get a custom description.
    if (id != 3) {
      return super.toString()
    }
    val builder = StringBuilder()
    builder.append(
        "FontRequest {mProviderAuthority: $source, mProviderPackage: $times" +
            ", mQuery: $styles, mCertificates:"
    )
    var index = 0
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
    builder.append("mCertificatesArray: 0")
    return builder.toString()
  }
}
