/*
 * Starts the editor activity with an intent built by its own static starters, as the start screen
 * would, and then drives it with touches. screen maps a drawing pixel to view coordinates using
 * the fit, zoom and pan held in the model, and tap and drag build their MotionEvents from that
 * point. Each action ends by running the main looper, so LiveData and posted work have settled
 * before a test reads bitmap or the model.
 */
package com.talvenia.robert.pixart.features.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.features.main.views.DrawingView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** Test helper: the editor started as the start screen starts it, and a user's hand on it. */
class Editor(intent: Intent) {

    /**
     * setup takes the activity through creation to a visible, laid-out state, so the view has a
     * size before screen divides by it.
     */
    val controller: ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity: MainActivity = controller.get()
    val model: MainViewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
    val view: DrawingView = activity.findViewById(R.id.drawingView)

    init {
        Drawings.idle()
    }

    /**
     * Throws if the model holds no bitmap yet.
     */
    val bitmap: Bitmap get() = model.bitmap.value!!

    /** The screen point at the centre of a drawing pixel, with the view's fit, zoom and pan. */
    fun screen(x: Int, y: Int): Pair<Float, Float> {
        val b = bitmap
        // For an 8 by 8 drawing in a 400 by 600 view at zoom 1, scale is min(50, 75) = 50. The
        // drawing is centred with a 100 pixel margin above and below, so pixel (2, 2) lands at
        // (125, 225) plus the pan.
        val scale = minOf(view.width / b.width.toFloat(), view.height / b.height.toFloat()) * (model.zoom.value ?: 1f)
        val pan = model.pan.value!!
        return Pair((view.width - scale * b.width) / 2 + pan.x + (x + 0.5f) * scale,
            (view.height - scale * b.height) / 2 + pan.y + (y + 0.5f) * scale)
    }

    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // A single-pointer event whose down time and event time are both now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    fun tap(x: Int, y: Int) {
        val (sx, sy) = screen(x, y)
        touch(MotionEvent.ACTION_DOWN, sx, sy)
        touch(MotionEvent.ACTION_UP, sx, sy)
        Drawings.idle()
    }

    /** A one-finger drag between two drawing pixels, in steps. */
    fun drag(fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val (ax, ay) = screen(fromX, fromY)
        val (bx, by) = screen(toX, toY)
        touch(MotionEvent.ACTION_DOWN, ax, ay)
        for (step in 1..4) {
            // Four moves at quarter steps, the last on the end point; a drag from x 5 to x 12
            // advances 1.75 drawing pixels per step.
            touch(MotionEvent.ACTION_MOVE, ax + (bx - ax) * step / 4, ay + (by - ay) * step / 4)
        }
        touch(MotionEvent.ACTION_UP, bx, by)
        Drawings.idle()
    }

    /** A two-finger gesture: both fingers move by (dx, dy), their spacing times [spread]. */
    fun twoFingers(dx: Float, dy: Float, spread: Float) {
        val now = SystemClock.uptimeMillis()
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun event(action: Int, a: Pair<Float, Float>, b: Pair<Float, Float>, count: Int) =
            MotionEvent.obtain(now, now, action, count, props, arrayOf(
                MotionEvent.PointerCoords().apply { x = a.first; y = a.second },
                MotionEvent.PointerCoords().apply { x = b.first; y = b.second }), 0, 0, 1f, 1f, 0, 0, 0, 0)
        // The fingers start 100 apart at y 200 around x 150. The move puts them 100 times spread
        // apart, around a centre shifted by dx and dy, so spread 2 ends 200 apart.
        val a = Pair(100f, 200f)
        val b = Pair(200f, 200f)
        // The down event already carries both coordinate sets, but a pointer count of 1 makes it
        // use only the first; the pointer-down at index 1 adds the second.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, a, b, 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b, 2))
        val a2 = Pair(150f - 50f * spread + dx, 200f + dy)
        val b2 = Pair(150f + 50f * spread + dx, 200f + dy)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, a2, b2, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, a2, b2, 1))
        Drawings.idle()
    }

    fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        Drawings.idle()
    }

    /** Picks a size in one of the toolbars' size selectors. */
    fun size(selector: Int, button: Int) {
        activity.findViewById<android.view.View>(selector).findViewById<android.view.View>(button).performClick()
        Drawings.idle()
    }

    /** Picks an item of the tool menu that the more button opens. */
    fun menu(id: Int) {
        click(R.id.moreButton)
        // The latest recorded popup is the one the more button has just opened.
        popup().menu.performIdentifierAction(id, 0)
        Drawings.idle()
    }

    fun popup(): PopupMenu = ShadowPopupMenu.getLatestPopupMenu()

    /**
     * Takes the next intent from the activity's started queue, so successive calls return
     * successive intents.
     */
    fun started(): Intent = shadowOf(activity).nextStartedActivity

    companion object {
        /** The intent that the editor's own starters make, as the start screen calls them. */
        private fun started(start: (Activity) -> Unit): Intent {
            // The caller is only created, not set up; its start call is recorded, and that intent
            // is what MainActivity is then built with.
            val caller = Robolectric.buildActivity(Activity::class.java).get()
            start(caller)
            return shadowOf(caller).nextStartedActivity
        }

        fun new(width: Int, height: Int) = Editor(started { MainActivity.startNew(it, width, height) })

        fun open(file: File) = Editor(started { MainActivity.startOpen(it, file) })

        fun import(uri: Uri, width: Int, height: Int) = Editor(started { MainActivity.startImport(it, uri, width, height) })
    }
}
