/*
 * Drives CxEditor from a cropped red photo through ImageSelect's download, then checks the
 * watermark overlay, the saved gallery file, MyCreation's listing, the share chooser and the
 * removal of temporary files on back.
 */
package com.velveza.christmas.newyear

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import com.velveza.christmas.newyear.activities.CxEditor
import com.velveza.christmas.newyear.activities.ImageSelect
import com.velveza.christmas.newyear.activities.MyCreation
import com.velveza.christmas.newyear.utils.GlobalClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * NATIVE graphics, so bitmaps decode and their pixels can be read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CxEditorTest : AppTest() {
    private fun openEditor(): CxEditor {
        val select = editedPhoto(Color.RED)
        select.findViewById<View>(R.id.textDownloadIS).performClick()
        return Robolectric.buildActivity(CxEditor::class.java, shadowOf(select).nextStartedActivity).setup().visible().get()
    }

    /**
     * True only where green beats red by more than 100, which separates the watermark from the red
     * photo.
     */
    private fun green(pixel: Int) = Color.green(pixel) - Color.red(pixel) > 100

    // The watermarked picture is saved to the gallery, MyCreation lists it, Share sends it, back cleans up.
    @Test
    fun savesSharesAndCleansUp() {
        val editor = openEditor()
        // Taken before back, which removes both files.
        val temp = listOf(File(GlobalClass.fadingUri!!.path!!), ImageSelect.file!!)
        val mark = (editor.findViewById<ImageView>(R.id.watermark).drawable as BitmapDrawable).bitmap
        // The first row between 990 and 1010 where every x from 180 to 600 is green; first()
        // throws if there is none.
        val underline = (990..1010).first { y -> (180..600).all { green(mark.getPixel(it, y)) } }
        // Just left of that run, and at a point far below it, the mark isn't green.
        assertFalse(green(mark.getPixel(175, underline)) || green(mark.getPixel(300, 900)))

        editor.findViewById<View>(R.id.textDownload).performClick()
        // single() fails unless exactly one file was saved.
        val file = creations.listFiles()!!.single()
        val saved = BitmapFactory.decodeFile(file.path)
        assertEquals(Color.RED, saved.getPixel(saved.width / 2, saved.height / 2))
        val grid = Robolectric.buildActivity(MyCreation::class.java).setup().get().findViewById<GridView>(R.id.PhoneImageGrid)
        assertEquals(1, grid.adapter.count)

        val share = editor.findViewById<View>(R.id.ImgShareTV)
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        // Share starts a chooser for a result; the real send intent is its EXTRA_INTENT.
        val sent = shadowOf(editor).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared Uri must give back the same bytes as the saved file.
        assertTrue(file.readBytes().contentEquals(app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }))

        editor.onBackPressed()
        assertTrue(temp.none { it.exists() })
    }

    // With write permission granted the save is named by DISPLAY_NAME, the millis name, .png as its bytes.
    @Test
    fun grantedSaveUsesMillisName() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openEditor().findViewById<View>(R.id.textDownload).performClick()
        // Thirteen digits before .png match a current millisecond timestamp.
        assertTrue(creations.listFiles()!!.single().name.matches(Regex("\\d{13}\\.png")))
    }
}
