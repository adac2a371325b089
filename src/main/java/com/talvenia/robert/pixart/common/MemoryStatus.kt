/*
 * Exposes device memory figures from ActivityManager as nullable values. Each property read
 * queries a fresh MemoryInfo, and every value is null when the ActivityManager service is
 * unavailable.
 */
package com.talvenia.robert.pixart.common

import android.app.ActivityManager
import android.content.Context
import androidx.core.content.getSystemService

class MemoryStatus(context: Context) {

  private val activityManager = context.getSystemService<ActivityManager>()

  private val memoryInfo: ActivityManager.MemoryInfo?
    get() = activityManager?.let {
      ActivityManager.MemoryInfo().also { memoryInfo ->
        it.getMemoryInfo(memoryInfo)
      }
    }

  val availableMemory: Long?
    get() = memoryInfo?.availMem

  val totalMemory: Long?
    get() = memoryInfo?.totalMem

  val threshold
    get() = memoryInfo?.threshold
}
