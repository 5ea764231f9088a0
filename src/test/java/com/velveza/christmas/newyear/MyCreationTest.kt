/*
 * Drives the saved-pictures screen MyCreation and its detail screen MyCreationDetail under
 * Robolectric. Pictures are written into creations with photo before a MyCreation is built,
 * because its grid is filled at setup: a screen built earlier stays empty. tap clicks a cell's
 * thumbnail and returns the Intent that the click recorded. detail hands that same Intent to
 * MyCreationDetail, so the detail always gets its path the way the grid passes it.
 */
package com.velveza.christmas.newyear

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import com.velveza.christmas.newyear.activities.MyCreation
import com.velveza.christmas.newyear.activities.MyCreationDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class MyCreationTest : AppTest() {
    private fun grid(activity: MyCreation) = activity.findViewById<GridView>(R.id.PhoneImageGrid)

    /** Taps MyCreation's grid cell [cell]; returns the Intent it starts. */
    private fun tap(activity: MyCreation, cell: Int): Intent {
        // A grid has children only once it is laid out, so the activity must be visible first. A
        // cell that does not exist makes getChildAt return null, and this line then throws.
        grid(activity).getChildAt(cell).findViewById<View>(R.id.thumbImage).performClick()
        // Takes the oldest started Intent not yet read. If the click started nothing, the non-null
        // return type makes this throw.
        return shadowOf(activity).nextStartedActivity
    }

    /** The detail of a saved picture, opened from MyCreation's grid. */
    private fun detail(file: File): MyCreationDetail {
        // Cell 0 is taken to be this picture, so creations should hold nothing else at this point.
        photo(Color.RED, file)
        val creation = Robolectric.buildActivity(MyCreation::class.java).setup().visible().get()
        return Robolectric.buildActivity(MyCreationDetail::class.java, tap(creation, 0)).setup().get()
    }

    // Empty message with no pictures; the grid shows the saved ones, a tap opens the detail with the path.
    @Test
    fun gridOpensDetails() {
        val empty = Robolectric.buildActivity(MyCreation::class.java).setup().visible().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.textViewN).visibility)
        assertEquals(0, grid(empty).adapter.count)

        val files = listOf(Color.RED, Color.BLUE).mapIndexed { i, color -> photo(color, File(creations, "$i.png")).path }
        val creation = Robolectric.buildActivity(MyCreation::class.java).setup().visible().get()
        assertEquals(View.GONE, creation.findViewById<View>(R.id.textViewN).visibility)
        assertNotNull(grid(creation).getChildAt(1).findViewById<ImageView>(R.id.thumbImage).drawable)
        val opened = (0..1).map { tap(creation, it) }
        assertEquals(MyCreationDetail::class.java.name, opened[0].component!!.className)
        // Compared as sets, so the grid may list the two files in either order, but each path must
        // be opened by one of the taps.
        assertEquals(files.toSet(), opened.map { it.getStringExtra("image") }.toSet())
    }

    // The detail shows the picture, Share sends it, Delete removes it, toasts "Deleted" and closes.
    @Test
    fun detailSharesAndDeletes() {
        val file = File(creations, "saved.png")
        val detail = detail(file)
        assertEquals(200, detail.findViewById<ImageView>(R.id.img_down_detail).drawable.intrinsicWidth)
        detail.findViewById<View>(R.id.btnShareImg).performClick()
        // Share starts a chooser for a result. The send Intent inside it must stream a Uri whose
        // path is the picture's own file path.
        val sent = shadowOf(detail).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(file.path, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path)

        detail.findViewById<View>(R.id.btnDltImg).performClick()
        assertFalse(file.exists())
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
    }

    // Delete of a picture that is already gone does nothing: no toast, the screen stays.
    @Test
    fun deleteOfGoneFileDoesNothing() {
        val file = File(creations, "gone.png")
        val detail = detail(file)
        // Removed only after the detail has loaded it, so Delete meets a file that is already
        // missing.
        file.delete()
        detail.findViewById<View>(R.id.btnDltImg).performClick()
        assertNull(ShadowToast.getLatestToast())
        assertFalse(detail.isFinishing)
    }
}
