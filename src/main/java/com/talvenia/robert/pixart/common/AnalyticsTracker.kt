/*
 * Sends named usage events to Firebase Analytics, one method per user action, each building an
 * optional Bundle of parameters from its arguments. A single FirebaseAnalytics instance is fetched
 * at construction and shared by every call. The init block turns collection on unless the device's
 * system setting reports a Firebase Test Lab run. Enum parameters are sent as lowercased names,
 * and size and thickness parameters are sent one higher than passed in.
 */
package com.talvenia.robert.pixart.common

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.talvenia.robert.pixart.features.main.Tool
import java.util.Locale

class AnalyticsTracker(context: Context) {

  private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

  /**
   * Logged by logConsentStatus as its lowercased name, so NOT_REQUIRED is sent as "not_required".
   */
  enum class ConsentStatus {
    OBTAINED, REQUIRED, NOT_REQUIRED
  }

  init {
    // Collection is only switched on outside Firebase Test Lab
    if (Settings.System.getString(context.contentResolver, "firebase.test.lab") != "true") {
      analytics.setAnalyticsCollectionEnabled(true)
    }
  }

  /**
   * Events with no parameters pass a null Bundle.
   */
  fun logViewPaidVersion() = analytics.logEvent("view_paid_version", null)

  fun logCloseImage() = analytics.logEvent("close_image", null)

  fun logConsentStatus(status: ConsentStatus) = analytics.logEvent("consent_status", Bundle().apply {
    putString("status", status.name.toLowerCase(Locale.ENGLISH))
  })

  fun logContact() = analytics.logEvent("contact", null)

  fun logDeleteImage() = analytics.logEvent("delete_image", null)

  fun logDiscardImage(existing: Boolean) = analytics.logEvent("discard_image", Bundle().apply {
    putBoolean("existing", existing)
  })

  fun logExportImage() = analytics.logEvent("export_image", null)

  /**
   * The color is sent as its raw Int value, so 0xff0000 arrives as 16711680.
   */
  fun logFill(color: Int) = analytics.logEvent("fill", Bundle().apply {
    putInt("color", color)
  })

  fun logImportImage(width: Int, height: Int) = analytics.logEvent("import_image", Bundle().apply {
    putInt("width", width)
    putInt("height", height)
  })

  fun logNewImage(width: Int, height: Int) = analytics.logEvent("new_image", Bundle().apply {
    putInt("width", width)
    putInt("height", height)
  })

  fun logOpenImage() = analytics.logEvent("open_image", null)

  fun logRateApp(prompted: Boolean) = analytics.logEvent("rate_app", Bundle().apply {
    putBoolean("prompted", prompted)
  })

  fun logRedo() = analytics.logEvent("redo", null)

  fun logRenameImage(overwrite: Boolean) = analytics.logEvent("rename_image", Bundle().apply {
    putBoolean("overwrite", overwrite)
  })

  fun logReplaceColor(color: Int, newColor: Int) = analytics.logEvent("replace_color", Bundle().apply {
    putInt("color", color)
    putInt("newColor", newColor)
  })

  fun logSaveImage(existing: Boolean, overwrite: Boolean) = analytics.logEvent("save_image", Bundle().apply {
    putBoolean("existing", existing)
    putBoolean("overwrite", overwrite)
  })

  fun logSelectBrushSize(size: Int) = analytics.logEvent("select_brush_size", Bundle().apply {
    // The size is sent one higher than passed, so a size of 0 is reported as 1 and a size of 2 as
    // 3.
    putInt("size", size + 1)
  })

  fun logSelectColor(color: Int) = analytics.logEvent("select_color", Bundle().apply {
    putInt("color", color)
  })

  fun logSelectEraserSize(size: Int) = analytics.logEvent("select_eraser_size", Bundle().apply {
    putInt("size", size + 1)
  })

  fun logSelectLineThickness(thickness: Int) = analytics.logEvent("select_line_thickness", Bundle().apply {
    // Offset by one like the brush and eraser sizes, so a thickness of 0 is sent as 1.
    putInt("thickness", thickness + 1)
  })

  fun logSelectTool(tool: Tool) = analytics.logEvent("select_tool", Bundle().apply {
    // Uses the same lowercasing as the consent status, so BRUSH becomes "brush".
    putString("tool", tool.name.toLowerCase(Locale.ENGLISH))
  })

  fun logSetDarkBackground(enabled: Boolean) = analytics.logEvent("set_dart_background", Bundle().apply {
    putBoolean("enabled", enabled)
  })

  fun logSetGrid(enabled: Boolean) = analytics.logEvent("set_grid", Bundle().apply {
    putBoolean("enabled", enabled)
  })

  fun logSetTransparency(enabled: Boolean) = analytics.logEvent("set_transparency", Bundle().apply {
    putBoolean("enabled", enabled)
  })

  fun logShareImage() = analytics.logEvent("share_image", null)

  fun logShowOtherApps() = analytics.logEvent("show_other_apps", null)

  fun logUndo() = analytics.logEvent("undo", null)
}
