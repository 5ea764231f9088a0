/*
 * Each test builds ImageSelect through the shared pick-and-crop helpers, drives one tool by taps
 * and touch events sent through the window, and checks the outcome on pixels, view state, started
 * activities or GlobalClass. The touch helpers turn point lists into DOWN, MOVE and UP events, and
 * snapshot renders a laid-out view so its colours and alpha can be read back.
 */
package com.velveza.christmas.newyear

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.velveza.christmas.newyear.activities.CxEditor
import com.velveza.christmas.newyear.activities.ImageSelect
import com.velveza.christmas.newyear.activities.MainActivity
import com.velveza.christmas.newyear.activities.StickersActivity
import com.velveza.christmas.newyear.utils.GlobalClass
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.time.Duration

/** ImageSelect: crop, fading, backgrounds, opacity, text, stickers, download and back. NATIVE: pixels are checked, and LEGACY can't decode the picked photo's Uri at SDK 35. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageSelectTest : AppTest() {
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Needs a laid-out view: Bitmap.createBitmap throws when the width or height is zero.
     */
    private fun View.snapshot() = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    /**
     * Fails with a null holder when that position hasn't been laid out.
     */
    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Takes the next started activity off the queue, so a second call sees a later one.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    /** Touches the view through its window: DOWN at the first point, MOVE through the next, UP at the last. */
    private fun View.touch(vararg xy: Float) {
        // Points are view-local but the events go to the root view, so the view's window offset is
        // added.
        val at = IntArray(2).also { getLocationInWindow(it) }
        // Index of the last point: for six floats last is 2, and the loop sends DOWN at point 0,
        // MOVE at points 1 and 2, then UP again at point 2; a single point gives DOWN and UP at
        // the same spot, which is a tap.
        val last = xy.size / 2 - 1
        for (i in 0..last + 1) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i > last) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // Clamps the UP step to the last point.
            val p = minOf(i, last) * 2
            // Event times step by 10 ms from 0, all with meta state 0.
            rootView.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, at[0] + xy[p], at[1] + xy[p + 1], 0))
        }
    }

    /**
     * x is the given percent of the track between the paddings: with a width of 300 and padding 16
     * on each side, 40 gives 16 + 268 × 0.4 = 123.2; it is a single point, so a tap at that spot.
     */
    private fun SeekBar.slide(percent: Int) = touch(paddingLeft + (width - paddingLeft - paddingRight) * percent / 100f, height / 2f)

    private fun ImageSelect.textPopup(): PopupWindow {
        // Runs main-looper tasks due within the next 500 ms, so a popup shown from a delayed post
        // is up before it is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.also { assertTrue(it.isShowing) }
    }

    @Test // crop() starts UCrop from the pick to a new DCIM file; RESULT_OK shows the crop
    fun cropStartsUCropAndShowsCroppedImage() {
        val picked = photo(Color.RED)
        val activity = pickFromGallery(picked).get()
        // Peeks, leaving the request queued for cropResult to take.
        val crop = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(UCropActivity::class.java.name, crop.component!!.className)
        assertEquals(picked, crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        val out = File(crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!.path!!)
        assertEquals(ImageSelect.file, out)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), out.parentFile)
        // The output file must not exist yet: only the crop writes it.
        assertFalse(out.exists())
        cropResult(activity, Color.BLUE)
        idle()
        val shown = activity.findViewById<View>(R.id.imgFading).snapshot()
        assertEquals(Color.BLUE, shown.getPixel(shown.width / 2, shown.height / 2))
        assertEquals(UCropActivity::class.java.name, started(activity)) // the last one: MainActivity isn't started
    }

    @Test // No successful crop -> MainActivity; a camera picture is cropped before a gallery pick
    fun noCropReturnsToMainAndCameraPictureWins() {
        val activity = pickFromGallery(photo(Color.RED)).get()
        val crop = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null)
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, back).setup().get()
        main.tap(R.id.btnCamera)
        val camera = shadowOf(main).nextStartedActivityForResult
        // Writes the shot into cameraFile as a camera app would, then answers with no data, so
        // only cameraFile tells MainActivity where the picture is.
        photo(Color.GREEN, main.cameraFile!!)
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val second = Robolectric.buildActivity(ImageSelect::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The earlier gallery Uri is still set, yet the crop input below is the camera picture.
        assertNotNull(GlobalClass.uriImageAfterGalleryResult)
        val input = shadowOf(second).nextStartedActivityForResult.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        assertEquals(GlobalClass.cameraPicUri, input)
    }

    @Test // Fading shows its seekbar, moving it fades the four edges (0..400 dp), Fading again freezes the view
    fun fadingFadesEdgesAndFreezesThem() {
        val activity = editedPhoto(Color.BLUE)
        activity.tap(R.id.btnFading)
        val bar = activity.findViewById<SeekBar>(R.id.seekbar)
        assertEquals(View.VISIBLE, bar.visibility)
        // 10 percent of the 0..400 dp range gives a 40 dp fade.
        bar.slide(10)
        activity.tap(R.id.btnFading)
        assertEquals(View.INVISIBLE, bar.visibility)
        val frozen = activity.findViewById<View>(R.id.transformative_image_view)
        assertEquals(View.VISIBLE, frozen.visibility)
        val px = frozen.snapshot()
        val (w, h) = px.width to px.height
        // The middle of each edge must be almost fully transparent.
        for ((x, y) in listOf(w / 2 to 0, 0 to h / 2, w / 2 to h - 1, w - 1 to h / 2)) assertTrue(Color.alpha(px.getPixel(x, y)) < 16)
        assertEquals(128f, Color.alpha(px.getPixel(w / 2, 20)).toFloat(), 16f) // halfway into the 40 dp fade
        // The centre keeps the photo's opaque blue.
        assertEquals(Color.BLUE, px.getPixel(w / 2, h / 2))
    }

    @Test // The Background tool shows the 28 backgrounds; a tapped one becomes imgSelect's background
    fun backgroundToolSetsTappedBackground() {
        val activity = editedPhoto(Color.BLUE)
        activity.tap(R.id.btnback)
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(28, row.adapter!!.itemCount)
        val back = activity.findViewById<View>(R.id.imgSelect)
        for ((position, color) in listOf(0 to 0xFFC62828, 2 to 0xFFB71C1C)) { // cx1, cx3
            row.item(position).performClick()
            // The snapshot is of imgSelect alone, so pixel (5, 5) shows its background.
            assertEquals(color.toInt(), back.snapshot().getPixel(5, 5))
        }
    }

    @Test // Releasing seekbarFor / seekbarOpacity sets the alpha of the picture / the text stickers
    fun opacitySeekbarsSetAlpha() {
        // Holds AsyncTask background work until runAll, so the test decides when it runs.
        val executor = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(executor)
        val activity = editedPhoto(Color.BLUE)
        val picture = activity.findViewById<View>(R.id.transformative_image_view)
        activity.tap(R.id.btnopacity)
        activity.findViewById<SeekBar>(R.id.seekbarFor).slide(40)
        // Runs the background half of the opacity task.
        executor.runAll()
        assertEquals(1f, picture.alpha) // the background task leaves the view to the main thread
        // Delivers the task's main-thread step, which sets the alpha: 40 percent gives 0.4.
        idle()
        assertEquals(0.4f, picture.alpha, 0.01f)
        activity.tap(R.id.btntext)
        // The text tool's bar sets sticker_view's alpha; 70 percent gives 0.7.
        activity.findViewById<SeekBar>(R.id.seekbarOpacity).slide(70)
        executor.runAll()
        idle()
        assertEquals(0.7f, activity.findViewById<View>(R.id.sticker_view).alpha, 0.01f)
        // The picture keeps 0.4, so the two bars act on different views.
        assertEquals(0.4f, picture.alpha, 0.01f)
    }

    @Test // The text popup's swatch, more colours, font and quote; submit adds a TextSticker; tapping it edits it
    fun textPopupAddsAndEditsTextSticker() {
        val activity = editedPhoto(Color.BLUE)
        activity.tap(R.id.btntext)
        val popup = activity.textPopup().contentView
        val edit = popup.findViewById<EditText>(R.id.add_text_edit_text)
        val swatches = popup.findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        assertEquals(12, swatches.adapter!!.itemCount)
        // Swatch 1 is sky blue; tapping it colours the edit text.
        swatches.item(1).findViewById<View>(R.id.color_picker_view).performClick()
        assertEquals(activity.getColor(R.color.sky_blue_color_picker), edit.currentTextColor)
        popup.findViewById<View>(R.id.more_colors).performClick()
        // Confirming the colour dialog without changes leaves the text red.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Color.RED, edit.currentTextColor)
        popup.findViewById<View>(R.id.fonts).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.monospace).performClick()
        assertEquals(Typeface.MONOSPACE, edit.typeface)
        popup.findViewById<View>(R.id.fonts).performClick()
        // Picking font3 afterwards must replace the monospace face.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.font3).performClick()
        assertNotEquals(Typeface.MONOSPACE, edit.typeface)
        popup.findViewById<View>(R.id.quotes).performClick()
        // quote2 fills the edit text with that string.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.quote2).performClick()
        val quote = activity.getString(R.string.quote2)
        assertEquals(quote, edit.text.toString())
        // Submit turns the text into a TextSticker that becomes the current sticker.
        popup.findViewById<View>(R.id.submit).performClick()
        val stickers = activity.findViewById<StickerView>(R.id.sticker_view)
        assertEquals(quote, (stickers.currentSticker as TextSticker).text)
        // Every pixel of the sticker view, so the red text is found wherever it was drawn.
        val px = stickers.snapshot().let { b -> IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) } }
        assertTrue(Color.RED in px)
        // A single-point touch at the centre taps the new sticker and reopens the popup holding
        // its text.
        stickers.touch(stickers.width / 2f, stickers.height / 2f)
        val again = activity.textPopup().contentView
        assertEquals(quote, again.findViewById<EditText>(R.id.add_text_edit_text).text.toString())
        again.findViewById<EditText>(R.id.add_text_edit_text).setText("Merry")
        again.findViewById<View>(R.id.submit).performClick()
        // Editing replaces the sticker's text; no second sticker is added.
        assertEquals(1, stickers.stickerCount)
        assertEquals("Merry", (stickers.currentSticker as TextSticker).text)
    }

    @Test // Submitting empty text only closes the popup
    fun emptyTextOnlyClosesPopup() {
        val activity = editedPhoto(Color.BLUE)
        activity.tap(R.id.btntext)
        val popup = activity.textPopup()
        // Submit with the edit text left empty.
        popup.contentView.findViewById<View>(R.id.submit).performClick()
        assertFalse(popup.isShowing)
        assertEquals(0, activity.findViewById<StickerView>(R.id.sticker_view).stickerCount)
    }

    @Test // Stickers opens StickersActivity; the tapped sticker comes back, is added, dragged and deleted
    fun pickedStickersAreAddedDraggedAndDeleted() {
        val activity = editedPhoto(Color.BLUE)
        val stickers = activity.findViewById<StickerView>(R.id.stickers)
        // Each round opens the picker and forwards its result: a back press, then st1, then st2.
        for (position in listOf(null, 0, 1)) { // null: the user backs out of the picker
            activity.tap(R.id.btnStickers)
            val pick = shadowOf(activity).nextStartedActivityForResult
            val picker = Robolectric.buildActivity(StickersActivity::class.java, pick.intent).setup().get()
            if (position == null) picker.onBackPressed()
            else picker.findViewById<RecyclerView>(R.id.stickersRecyclerView).item(position).performClick()
            assertTrue(picker.isFinishing)
            // Whatever result code and intent the picker set go back to ImageSelect; the
            // backed-out round must add nothing, so two stickers remain.
            shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }
        assertEquals(2, stickers.stickerCount)
        val (x, y) = stickers.width / 2 to stickers.height / 2
        assertEquals(0xFF00C853.toInt(), stickers.snapshot().getPixel(x, y)) // st2, on top
        val top = stickers.currentSticker!!
        // DOWN at the centre, MOVE 40 and 60 px to the right, UP at 60 px: the top sticker's
        // centre ends 60 px to the right.
        stickers.touch(x.toFloat(), y.toFloat(), x + 40f, y.toFloat(), x + 60f, y.toFloat())
        assertEquals(x + 60f, top.mappedCenter.x, 1f)
        assertEquals(0xFFFFC400.toInt(), stickers.snapshot().getPixel(x, y)) // st1, now uncovered
        // A tap on the first mapped corner (x and y at indices 0 and 1) removes the top sticker
        // and clears the selection.
        stickers.touch(top.mappedCorners[0], top.mappedCorners[1])
        assertEquals(1, stickers.stickerCount)
        assertNull(stickers.currentSticker)
    }

    @Test // Download captures ConsPArentFad (background, faded photo) into a private PNG and opens CxEditor
    fun downloadCapturesComposedPictureAndOpensEditor() {
        val activity = editedPhoto(Color.BLUE)
        activity.tap(R.id.btnFading)
        // A 40 dp fade, so the photo's edges become see-through.
        activity.findViewById<SeekBar>(R.id.seekbar).slide(10)
        activity.tap(R.id.btnback)
        // Background cx1 behind the faded photo.
        activity.findViewById<RecyclerView>(R.id.recyclerView).item(0).performClick()
        activity.tap(R.id.textDownloadIS)
        assertEquals(CxEditor::class.java.name, started(activity))
        val png = File(GlobalClass.fadingUri!!.path!!)
        // getDir with mode 0, MODE_PRIVATE, gives the app-private folder that the capture is
        // written to.
        assertEquals(File(activity.getDir("my_sub_dir", 0), "Img"), png.parentFile)
        val saved = BitmapFactory.decodeFile(png.path)
        assertEquals(0xFFC62828.toInt(), saved.getPixel(0, 0)) // cx1 where the photo has faded out
        // The centre is unfaded, so the photo's blue is there.
        assertEquals(Color.BLUE, saved.getPixel(saved.width / 2, saved.height / 2))
    }

    @Test // Back clears GlobalClass, deletes the cropped file and returns to MainActivity
    fun backClearsStateDeletesCropAndReturnsToMain() {
        val activity = editedPhoto(Color.BLUE)
        // Read before back, because the check below needs the path after the file is deleted.
        val cropped = ImageSelect.file!!
        assertTrue(cropped.exists())
        activity.onBackPressed()
        assertFalse(cropped.exists())
        assertNull(GlobalClass.imgUri)
        assertNull(GlobalClass.uriImageAfterGalleryResult)
        assertEquals(MainActivity::class.java.name, started(activity))
    }
}
