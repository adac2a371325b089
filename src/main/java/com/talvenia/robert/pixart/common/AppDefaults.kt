/*
 * Reads the user's default drawing settings from the app's default SharedPreferences once, at
 * construction, into read-only properties. Later preference changes are not seen by an existing
 * instance. Numbers and colors are stored as strings and parsed, with a hard-coded fallback when a
 * key is missing or its text does not parse.
 */
package com.talvenia.robert.pixart.common

import android.content.Context
import androidx.preference.PreferenceManager
import com.talvenia.robert.pixart.features.main.Tool

class AppDefaults(context: Context) {

  val width: Int
  val height: Int
  val tool: Tool
  val brushSize: Int
  val lineThickness: Int
  val eraserSize: Int
  val grid: Boolean
  val transparency: Boolean
  val darkBackground: Boolean
  val color: Int
  val lightBackgroundColor: Int
  val darkBackgroundColor: Int

  init {
    PreferenceManager.getDefaultSharedPreferences(context).apply {
      // A stored "64" gives 64, while a missing key or text such as "abc" gives 32.
      width = getString("defaultWidth", null)?.toIntOrNull() ?: 32
      height = getString("defaultHeight", null)?.toIntOrNull() ?: 32
      // The stored string is a Tool ordinal, used as an index into Tool.values().
      tool = Tool.values()[getString("defaultTool", null)?.toIntOrNull() ?: Tool.BRUSH.ordinal]
      brushSize = getString("defaultBrushSize", null)?.toIntOrNull() ?: 0
      lineThickness = getString("defaultLineThickness", null)?.toIntOrNull() ?: 0
      eraserSize = getString("defaultEraserSize", null)?.toIntOrNull() ?: 0
      grid = getBoolean("defaultGrid", true)
      transparency = getBoolean("defaultTransparency", true)
      darkBackground = getBoolean("defaultDarkBackground", true)
      // Colors are stored as "#rrggbb"
      color = getString("defaultColor", null)?.substring(1)?.toIntOrNull(16) ?: 0xff0000
      // For example, "#ffffff" drops the # to become "ffffff", which parses as hex to 16777215.
      lightBackgroundColor = getString("lightBackgroundColor", null)?.substring(1)?.toIntOrNull(16) ?: 0xffffff
      darkBackgroundColor = getString("darkBackgroundColor", null)?.substring(1)?.toIntOrNull(16) ?: 0x303030
    }

  }
}
