/*
 * A two-argument function whose kind selects one of four behaviours, with payload supplying the
 * data each one needs. Kind 0 handles a login role change, kind 1 delivers a wallpaper result, and
 * the other two search text for delimiters. Arguments and payload are cast to the types each kind
 * expects, so a mismatched kind and payload throws ClassCastException.
 */
package com.aldetro.interactive.main.vm

import callback.ErrorListener
import app.intent.UrlJumpHandler
import app.wallpaper.ResultListener

/** 按 kind 分派的合并回调。 */
@Suppress("UNCHECKED_CAST")
class LambdaDispatcher(
    val kind: Int,
    val payload: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val newRoleId = p1 as Int
            val isRoleChange = p2 as Boolean
            UrlJumpHandler.logMessage(TAG, "onLogin isRoleChange = $isRoleChange, newRoleId = $newRoleId")
            // Only a role change resets isChecking and rechecks resources for the new role id; a
            // plain login is just logged.
            if (isRoleChange) {
                val vm = payload as com.aldetro.interactive.main.vm.HomeFragmentViewModel
                vm.isChecking.set(false)
                vm.checkIfResourceNeedUpdate(newRoleId)
            }
            Unit
        }
        1 -> {
            val listener = p1 as ResultListener?
            val errorListener = p2 as ErrorListener
            val fileName = payload as String
            // A null listener turns the call into an error report naming the file instead of a
            // delivery.
            if (listener != null) {
                listener.deliver(fileName, errorListener)
            } else {
                errorListener.onError("无效的桌面壁纸设置,${fileName}.")
            }
            Unit
        }
        2 -> {
            val text = p1 as CharSequence
            val startIndex = p2 as Int
            val chars = payload as CharArray
            // Matching is case-sensitive; a hit returns the index with length 1, and a miss
            // returns null.
            val index = text.indexOfAny(chars, startIndex, false)
            if (index < 0) null else Pair(index, 1)
        }
        else -> {
            val text = p1 as CharSequence
            val startIndex = p2 as Int
            val strings = payload as List<String>
            val result =
                if (strings.size == 1) {
                    val single = strings.single()
                    val index = text.indexOf(single, startIndex)
                    if (index < 0) null else Pair(index, single)
                } else {
                    // A negative startIndex is clamped to 0, and the scan runs up to text.length
                    // inclusive; a startIndex past the end gives an empty range and null.
                    val indices =
                        if (startIndex < 0) 0 else startIndex
                    val range = IntProgression.fromClosedRange(
                        indices,
                        text.length,
                        1,
                    )
                    val progressionStep = range.step
                    val last = range.last
                    if (
                        progressionStep > 0 && indices <= last
                        || progressionStep < 0 && indices >= last
                    ) {
                        var found = indices
                        var match: Pair<Int, String>? = null
                        while (true) {
                            val f = found
                            val stringOrNull =
                                strings.firstOrNull { candidate ->
                                    if (text is String) {
                                        candidate.regionMatches(0, text, f, candidate.length, false)
                                    } else {
                                        candidate.regionMatches(0, text, f, candidate.length, false)
                                    }
                                }
                            if (stringOrNull != null) {
                                match = Pair(f, stringOrNull)
                                break
                            }
                            if (found == last) {
                                break
                            }
                            found += progressionStep
                        }
                        match
                    } else {
                        null
                    }
                }
            // The matched string is reduced to its length, so "a,b;c" searched with [";", ","]
            // from 0 gives (1, 1).
            result?.let { pair -> Pair(pair.first, pair.second.length) }
        }
    }
}

private const val TAG = "HomeFragmentViewModel"
