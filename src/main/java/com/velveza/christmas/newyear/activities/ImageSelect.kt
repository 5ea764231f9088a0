/*
 * Lets the user edit a picked photo. On start it crops the photo with uCrop, either from the
 * camera or the gallery, and shows the result inside a fading-edge layout. A bottom bar of buttons
 * toggles mutually exclusive panels: edge-fade strength, background frames, image opacity, text
 * stickers and drawable stickers. Text stickers live on stickerView and picked drawable stickers
 * on the companion-held imgSticker. Most panel buttons also advance a click counter shared with
 * other screens, and show interstitial ads when it reaches App.adCount. Download flattens the
 * composed layout into a private PNG, publishes its URI through GlobalClass.fadingUri and opens
 * CxEditor. GlobalClass fields carry the source URIs in and are cleared again on back.
 */
package com.velveza.christmas.newyear.activities

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Layout
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Layer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.velveza.christmas.newyear.R
import com.velveza.christmas.newyear.adapter.ColorpickerAdapter
import com.velveza.christmas.newyear.adapter.RecCxAdapter
import com.velveza.christmas.newyear.adapter.StickersAdapter
import com.velveza.christmas.newyear.utils.GlobalClass
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.ZoomIconEvent
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

import yuku.ambilwarna.AmbilWarnaDialog

/**
 * Implements the drawer listener so menu taps arrive in onNavigationItemSelected. Most view fields
 * are nullable because they can only be looked up in onCreate, after setContentView.
 */
class ImageSelect : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    var drawerLayout: DrawerLayout? = null
    var toggle: ActionBarDrawerToggle? = null
    var toolbar: Toolbar? = null
    var textDownload: TextView? = null
    var textViewAd: TextView? = null
    /**
     * Typeface picked in the font dialog. It stays null until a font is chosen and is kept across
     * popups, so later text stickers keep using it until another font is picked.
     */
    var typef: Typeface? = null
    var addTextEditText: EditText? = null
    var deleteIcon: BitmapStickerIcon? = null
    var zoomIcon: BitmapStickerIcon? = null
    var flipIcon: BitmapStickerIcon? = null
    var nav: NavigationView? = null
    var stickerView: StickerView? = null
    /**
     * The TextSticker being edited. onStickerClicked sets it, and the popup's submit button writes
     * the new text, color and typeface into it when the popup was opened in edit mode.
     */
    var selectedSticker: TextSticker? = null
    private var mAdView: AdView? = null
    var runnable: Runnable? = null
    var relativeLayout: RelativeLayout? = null
    var relativeLayoutP: RelativeLayout? = null
    /**
     * Rebuilt from color resources each time the text popup opens, then handed to
     * ColorpickerAdapter in that order.
     */
    var colorPickerColors: ArrayList<Int>? = null
    /**
     * Fade length in dp at seekbar progress 100. The fade listener scales it linearly, so progress
     * 50 gives 200 dp.
     */
    private val MAX_FADE_LENGTH = 400
    /**
     * Starting color of the full color picker. No shown code assigns it after this point, so the
     * picker always opens on red.
     */
    var color = Color.RED

    /**
     * Becomes true once a crop has succeeded and never goes back to false. onActivityResult uses
     * it to return to MainActivity when a result arrives before any crop has succeeded, for
     * example when the crop was cancelled.
     */
    var flagCrop = false

    /**
     * The download button locks both sticker views before leaving for CxEditor. Unlocking them
     * here lets stickers be moved again when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        stickerView?.setLocked(false)
        imgSticker?.setLocked(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to come before stickerEdit and stickerEditImg, because they look their views up in
        // this layout.
        setContentView(R.layout.activity_image_select)

        // stickerEdit and stickerEditImg look up their own views, so they need setContentView above.
        stickerEdit()
        stickerEditImg()

        // admobInterstitialspl starts null on every new instance, so the interstitial is created
        // here whenever App.interstitial is "2". The panel buttons reuse this instance and call
        // Interstital() again after each show to get the next ad ready.
        if (("2" == App.interstitial) && (admobInterstitialspl == null)) {

            admobInterstitialspl = AdmobInterstitial(applicationContext)
            admobInterstitialspl!!.Interstital()
        }


        toolbar = findViewById(R.id.appBarIS)
        setSupportActionBar(toolbar)


        drawerLayout = findViewById(R.id.drawerIS)

        // Connects the drawer to the toolbar's navigation icon. The syncState call further down,
        // made after the listener is attached, makes the icon match the drawer's current open or
        // closed state.
        toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.Open, R.string.Close)
        drawerLayout?.addDrawerListener(toggle!!)


        nav = findViewById(R.id.navmenuIS)

        // relativeLayoutP wraps the ad area and each panel button makes it visible. ad_banner_50
        // is the banner container, and textViewAd is a placeholder that the banner loaders hide.
        relativeLayoutP = findViewById(R.id.adRel)
        relativeLayout = findViewById(R.id.ad_banner_50)
        textViewAd = findViewById(R.id.textViewAdIS)


        nav?.setNavigationItemSelectedListener(this)
        toggle!!.syncState()


        // imgSticker was already assigned in stickerEditImg; this looks up the same view again.
        imgSticker = findViewById(R.id.stickers)
        imgVBack = findViewById(R.id.imgSelect)
        backCons = findViewById(R.id.hscCons)

        btnBack = findViewById(R.id.btnback)
        btnOpacity = findViewById(R.id.btnopacity)
        btnText = findViewById(R.id.btntext)
        btnFading = findViewById(R.id.btnFading)
        btnStickers = findViewById(R.id.btnStickers)
        recyclerView = findViewById(R.id.recyclerView)
        stickersRecyclerView = findViewById(R.id.stickersRecyclerView)
        imageTransformative = findViewById(R.id.transformative_image_view)

        imageFading = findViewById(R.id.imgFading)


        // Shows the uncropped image until the crop result replaces it in onActivityResult.
        imageFading?.setImageURI(GlobalClass.imgUri)


        // Starts the crop screen right away. Its result comes back through onActivityResult with
        // UCrop.REQUEST_CROP.
        crop()

        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal strip of the background frames in bottomimages. The back button shows and
        // hides it.
        recyclerView?.adapter = RecCxAdapter(bottomimages, this)

        stickersRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        stickersRecyclerView?.adapter = StickersAdapter(stickers, this)


        textDownload = findViewById(R.id.textDownloadIS)
        // Order matters here. The sticker views are locked and cleared, CxEditor is launched, and
        // then the composed layout is captured. startActivity only queues the launch, so the
        // capture and the GlobalClass.fadingUri assignment both finish in this click, before
        // CxEditor's onCreate runs on the main thread.
        textDownload?.setOnClickListener {
            stickerView?.setLocked(true)
            imgSticker?.setLocked(true)

            stickerView?.removeAllViews()
            imgSticker?.removeAllViews()
            startActivity(Intent(this, CxEditor::class.java))

            val consPArentFad = findViewById<ConstraintLayout>(R.id.ConsPArentFad)
            // Enabling the drawing cache makes getDrawingCache return a bitmap of the layout's
            // current contents, fading edge and stickers included. finalimg1 holds it in the
            // companion.
            consPArentFad.setDrawingCacheEnabled(true)
            finalimg1 = consPArentFad.getDrawingCache()
            // The context field is passed in, but createImageFile does not read its parameter.
            val file = createImageFile(context)
            if (file != null) {
                try {
                    val out = FileOutputStream(file)
                    // PNG is lossless, so Bitmap.compress ignores the quality value 70.
                    finalimg1?.compress(Bitmap.CompressFormat.PNG, 70, out)
                    out.flush()
                    out.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                GlobalClass.fadingUri = Uri.fromFile(file)
            }


        }



        // Each panel button marks itself grey and resets the other four to colorPrimaryDark, so
        // only the active panel looks selected.
        btnFading?.setOnClickListener {
            relativeLayoutP?.visibility = View.VISIBLE

            btnFading?.setBackgroundResource(R.color.grey)
            btnBack?.setBackgroundResource(R.color.colorPrimaryDark)
            btnStickers?.setBackgroundResource(R.color.colorPrimaryDark)
            btnText?.setBackgroundResource(R.color.colorPrimaryDark)
            btnOpacity?.setBackgroundResource(R.color.colorPrimaryDark)


            // MyCreation.adCounter counts panel clicks across screens. With App.adCount 3, a
            // counter at 1 goes to 2, then to 3; the next click equals 3, shows the ads and resets
            // to 1.
            if (MyCreation.adCounter == App.adCount) {
                if (AdmobInterstitial.tInterstitialAd != null) {
                    AdmobInterstitial.tInterstitialAd!!.show(this@ImageSelect)
                    admobInterstitialspl!!.Interstital()
                }
                // Any exception from showing the interstitial is caught and printed, so a missing
                // or unready ad does not stop the click handler.
                if (MainActivity.facebookAd != null) {
                    try {
                        FacebookInterstitial.interstitialAd_facebook!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                MyCreation.adCounter = 1
            } else {
                MyCreation.adCounter = MyCreation.adCounter + 1
            }

            //Faded Image
            if (seekbar != null && seekbar!!.visibility == View.VISIBLE) {
                seekbar?.visibility = View.INVISIBLE
                imageTransformative?.setImageBitmap(fadingEdgeLayout?.let { getBitmapFromView(it) })
                imageTransformative?.visibility = View.VISIBLE
                fadingEdgeLayout?.visibility = View.INVISIBLE

            } else {
                fadingEdgeLayout?.visibility = View.VISIBLE
                imageTransformative?.visibility = View.INVISIBLE
                seekbar?.visibility = View.VISIBLE
                seekbarForG?.visibility = View.INVISIBLE
                recyclerView?.visibility = View.INVISIBLE
                seekBarOpacity?.visibility = View.INVISIBLE
            }


            // Removes the source image at GlobalClass.imgUri's path on every press of this button
            // when that file still exists. The result is only printed.
            val f = File(GlobalClass.imgUri?.path)


            if (f.exists()) {
                if (f.delete()) {
                    println("file Deleted :" + GlobalClass.imgUri?.path

                    )
                } else {
                    println("file not Deleted :" + GlobalClass.imgUri?.path

                    )
                }

            }


        }


        // Background opacity slider, fully opaque at 100. Every move sets seeker to 4, which
        // AsyncCaller checks. Releasing the thumb starts AsyncCaller, which applies progress
        // divided by max as imageTransformative's alpha.
        seekbarForG = findViewById(R.id.seekbarFor)
        seekbarForG?.progress = 100
        seekbarForG?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                seeker = 4

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                val asyncCaller = AsyncCaller()
                asyncCaller.execute()
            }


        })



        // Toggles the frame strip. When opening, it also freezes the fading layout into
        // imageTransformative, the same way the fade button does, so the frame strip shows over a
        // still image.
        btnBack?.setOnClickListener {
            relativeLayoutP?.visibility = View.VISIBLE

            btnFading?.setBackgroundResource(R.color.colorPrimaryDark)
            btnBack?.setBackgroundResource(R.color.grey)
            btnStickers?.setBackgroundResource(R.color.colorPrimaryDark)
            btnText?.setBackgroundResource(R.color.colorPrimaryDark)
            btnOpacity?.setBackgroundResource(R.color.colorPrimaryDark)

            if (MyCreation.adCounter == App.adCount) {
                if (AdmobInterstitial.tInterstitialAd != null) {
                    AdmobInterstitial.tInterstitialAd!!.show(this@ImageSelect)
                    admobInterstitialspl!!.Interstital()
                }
                if (MainActivity.facebookAd != null) {
                    try {
                        FacebookInterstitial.interstitialAd_facebook!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                MyCreation.adCounter = 1
            } else {
                MyCreation.adCounter = MyCreation.adCounter + 1
            }


            if (recyclerView != null && recyclerView!!.visibility == View.VISIBLE) {
                recyclerView?.visibility = View.INVISIBLE
            } else {
                recyclerView?.visibility = View.VISIBLE
                seekbarForG?.visibility = View.INVISIBLE
                seekbar?.visibility = View.INVISIBLE
                imageTransformative?.setImageBitmap(fadingEdgeLayout?.let { getBitmapFromView(it) })
                imageTransformative?.visibility = View.VISIBLE
                fadingEdgeLayout?.visibility = View.INVISIBLE
                seekBarOpacity?.visibility = View.INVISIBLE
                textDownload?.visibility = View.VISIBLE

            }


        }

        // Toggles the background opacity slider seekbarForG and hides the other panels while it is
        // open.
        btnOpacity?.setOnClickListener {
            relativeLayoutP?.visibility = View.VISIBLE

            btnOpacity?.setBackgroundResource(R.color.grey)
            btnFading?.setBackgroundResource(R.color.colorPrimaryDark)
            btnBack?.setBackgroundResource(R.color.colorPrimaryDark)
            btnStickers?.setBackgroundResource(R.color.colorPrimaryDark)
            btnText?.setBackgroundResource(R.color.colorPrimaryDark)

            if (MyCreation.adCounter == App.adCount) {
                if (AdmobInterstitial.tInterstitialAd != null) {
                    AdmobInterstitial.tInterstitialAd!!.show(this@ImageSelect)
                    admobInterstitialspl!!.Interstital()
                }
                if (MainActivity.facebookAd != null) {
                    try {
                        FacebookInterstitial.interstitialAd_facebook!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                MyCreation.adCounter = 1
            } else {
                MyCreation.adCounter = MyCreation.adCounter + 1
            }




            if (seekbarForG != null && seekbarForG!!.visibility == View.VISIBLE) {
                seekbarForG?.visibility = View.INVISIBLE
            } else {
                recyclerView?.visibility = View.INVISIBLE
                seekbarForG?.visibility = View.VISIBLE
                seekbar?.visibility = View.INVISIBLE
                fadingEdgeLayout?.visibility = View.INVISIBLE
                seekBarOpacity?.visibility = View.INVISIBLE
                textDownload?.visibility = View.VISIBLE
            }


        }




        // Text layer opacity slider. AsyncCaller applies its fraction of max as stickerView's
        // alpha, which affects only the text stickers, not imgSticker. It is shown by the text
        // button.
        seekBarOpacity = findViewById(R.id.seekbarOpacity)
        seekBarOpacity?.progress = 100
        seekBarOpacity?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                seeker = 4

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val asyncCaller = AsyncCaller()
                asyncCaller.execute()
            }


        })



        // Opens the popup for a new text sticker. addTextEditText is assigned inside that call,
        // before the popup itself appears 500 ms later, so the cursor settings below already reach
        // the new field.
        btnText?.setOnClickListener {
            relativeLayoutP?.visibility = View.VISIBLE

            openAddTextPopupWindow("", Color.WHITE, true)
            addTextEditText!!.isCursorVisible = true
            addTextEditText!!.isPressed = true
            seekBarOpacity?.visibility = View.VISIBLE
            recyclerView?.visibility = View.INVISIBLE
            seekbar?.visibility = View.INVISIBLE
            seekbarForG?.visibility = View.INVISIBLE
            textDownload?.visibility = View.VISIBLE


            btnFading?.setBackgroundResource(R.color.colorPrimaryDark)
            btnBack?.setBackgroundResource(R.color.colorPrimaryDark)
            btnStickers?.setBackgroundResource(R.color.colorPrimaryDark)
            btnText?.setBackgroundResource(R.color.grey)
            btnOpacity?.setBackgroundResource(R.color.colorPrimaryDark)

            // This button advances and resets the shared counter like the others but never shows
            // an ad, so a text click can take the turn on which an ad would have shown.
            if (MyCreation.adCounter == App.adCount) {
                MyCreation.adCounter = 1
            } else {
                MyCreation.adCounter = MyCreation.adCounter + 1
            }


        }

        // Opens the sticker picker. The chosen drawable id comes back in onActivityResult under
        // SELECT_STICKER_REQUEST_CODE.
        btnStickers?.setOnClickListener {
            relativeLayoutP?.visibility = View.VISIBLE

            startActivityForResult(Intent(applicationContext, StickersActivity::class.java), SELECT_STICKER_REQUEST_CODE)
            btnFading?.setBackgroundResource(R.color.colorPrimaryDark)
            btnBack?.setBackgroundResource(R.color.colorPrimaryDark)
            btnStickers?.setBackgroundResource(R.color.grey)
            btnText?.setBackgroundResource(R.color.colorPrimaryDark)
            btnOpacity?.setBackgroundResource(R.color.colorPrimaryDark)


            if (MyCreation.adCounter == App.adCount) {
                if (AdmobInterstitial.tInterstitialAd != null) {
                    AdmobInterstitial.tInterstitialAd!!.show(this@ImageSelect)
                    admobInterstitialspl!!.Interstital()
                }
                if (MainActivity.facebookAd != null) {
                    try {
                        FacebookInterstitial.interstitialAd_facebook!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                MyCreation.adCounter = 1
            } else {
                MyCreation.adCounter = MyCreation.adCounter + 1
            }


            recyclerView?.visibility = View.INVISIBLE
            seekbar?.visibility = View.INVISIBLE
            seekbarForG?.visibility = View.INVISIBLE
            seekBarOpacity?.visibility = View.INVISIBLE
            textDownload?.visibility = View.VISIBLE


        }


        // Assigned at the end of onCreate. The click handlers above read it only when they run,
        // and the crop result that calls fading() arrives later, so both see it set.
        fadingEdgeLayout = findViewById(R.id.fading_edge_layout)





        // App.banner "1" loads a Facebook Audience Network banner and "2" an AdMob adaptive
        // banner. Any other value loads no banner and leaves the placeholder text visible.
        if ("1" == App.banner) {

            loadAdFifty()
        }

        if ("2" == App.banner) {

            loadAdmobBanner()
        }


    }

    fun crop() {
        // Output goes to the public DCIM folder under a name made from the current milliseconds.
        // The companion keeps it in file so onBackPressed can delete it.
        file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath, System.currentTimeMillis().toString() + ".jpeg")

        // A camera picture takes priority. Otherwise the gallery URI must be set, or the non-null
        // assertion throws. Either way the result is limited to 800 by 800 pixels.
        if (GlobalClass.cameraPicUri == null) {

            UCrop.of(GlobalClass.uriImageAfterGalleryResult!!, Uri.fromFile(file))
                    .withMaxResultSize(800, 800)
                    .start(this)

        } else {


            UCrop.of(GlobalClass.cameraPicUri!!, Uri.fromFile(file))
                    .withMaxResultSize(800, 800)
                    .start(this)

        }

    }

    /**
     * Called only after a successful crop, to set up the fade slider.
     */
    fun fading() {

        btnFading?.setBackgroundResource(R.color.grey)



        seekbar = findViewById(R.id.seekbar)
        // The progress is set before the listener is attached, so the value 20 does not call
        // onProgressChanged. The layout keeps its own fade sizes until the user moves the thumb.
        seekbar?.progress = 20
        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                // Progress 20 gives 20 / 100 × 400 = 80 dp. On a density of 2.0, applyDimension
                // turns that into 160 px, which is then applied to all four edges.
                val fadeLength = progress / 100f * MAX_FADE_LENGTH
                val fadeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fadeLength, resources.displayMetrics).toInt()
                fadingEdgeLayout?.setFadeSizes(fadeSize, fadeSize, fadeSize, fadeSize)
                fadingEdgeLayout?.let { getBitmapFromView(it) }


            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }


        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // A successful crop hands its output URI to imageFading and sets up the fade slider.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data!!)

            fading()

            imageFading?.setImageURI(resultUri)

            flagCrop = true

        }
        // Any result that arrives before a successful crop, such as a cancelled crop, sends the
        // user to MainActivity.
        if (!flagCrop) {
            startActivity(Intent(this@ImageSelect, MainActivity::class.java))
        }



        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_STICKER_REQUEST_CODE && data != null) {
                // Missing extras default to 0, and 0 means no sticker was chosen, so nothing is
                // added.
                val stickerId = data.getIntExtra("extra_sticker_id",
                        0)
                if (stickerId != 0) {

                    addSticker(stickerId)
                    stickerAdded = true
                    BitmapTransfer().setBitmap3(stickerId)
                }
            }
        }

    }

    /**
     * Adds the chosen drawable to imgSticker, not to the text layer. Activity.getDrawable(int)
     * needs API 21, so below Lollipop no sticker is added.
     */
    private fun addSticker(stickerId: Int) {
        Layer(this)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgSticker!!.addSticker(DrawableSticker(getDrawable(stickerId)))
        }
    }


    /**
     * super.onBackPressed finishes this activity. The GlobalClass image state is then cleared so
     * the next session does not reuse stale URIs or bitmaps, the crop output is deleted and
     * MainActivity is opened.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        GlobalClass.vBitmap = null
        GlobalClass.uriForImageSegmentation = null
        GlobalClass.bitmapForImageSegmentation = null
        GlobalClass.cameraPicUri = null
        GlobalClass.imgUri = null
        GlobalClass.bitmapForCompareImage = null
        GlobalClass.uriImageAfterGalleryResult = null

        if (file != null && file!!.exists()) {
            file!!.delete()
        }

        startActivity(Intent(this@ImageSelect, MainActivity::class.java))

    }

    /**
     * Creates an empty .jpg file under the app-private my_sub_dir/Img folder, making the folder
     * first if it is missing. The name is JPEG_, a yyyyMMdd_HHmmss timestamp and a unique suffix
     * added by createTempFile. Returns null if the file cannot be created.
     */
    fun createImageFile(contt: Context?): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"

        val storageDir = this.getDir("my_sub_dir", Context.MODE_PRIVATE).absolutePath
        val image = File("$storageDir/Img")

        if (!image.exists()) {
            image.mkdirs()
        }

        var image2: File? = null
        try {
            image2 = File.createTempFile(imageFileName, ".jpg", image.absoluteFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image2
    }


    /**
     * To open the add text popup window
     *
     * @param text               String, not used.
     * @param colorCode          int, colorCode for the text to be added.
     * @param isNewTextAdded     boolean, true if a new text is added.
     */
    private fun openAddTextPopupWindow(text: String, colorCode: Int, isNewTextAdded: Boolean) {
        // Twelve preset colors, in the order the adapter shows them.
        colorPickerColors = ArrayList()
        colorPickerColors!!.add(resources.getColor(R.color.black))
        colorPickerColors?.add(resources.getColor(R.color.sky_blue_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.yellow_green_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.blue_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.brown_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.violet_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.white))
        colorPickerColors?.add(resources.getColor(R.color.green_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.orange_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.red_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.red_orange_color_picker))
        colorPickerColors?.add(resources.getColor(R.color.yellow_color_picker))

        // Seeds the color used on submit. A color tap or the full picker can overwrite it.
        this.colorCodeTextView = colorCode

        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.text_pop_up_bar, null)
        addTextEditText = rootView.findViewById(R.id.add_text_edit_text)
        btnCancel = rootView.findViewById(R.id.cancel)
        btnSubmit = rootView.findViewById(R.id.submit)
        // textgetting is null for a fresh start, which TextView shows as empty text. It holds the
        // sticker text after a sticker click and later whatever the clipboard held.
        addTextEditText?.setText(textgetting)
        val moreColorTextView = rootView.findViewById<TextView>(R.id.more_colors)
        val fonts = rootView.findViewById<TextView>(R.id.fonts)
        val quotes = rootView.findViewById<TextView>(R.id.quotes)
        addTextEditText?.requestFocus()
        val colorPickerRecyclerView = rootView.findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        colorPickerRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A color tap recolors the text being typed and remembers the color for the sticker that
        // submit will build.
        colorPickerRecyclerView.adapter = ColorpickerAdapter(this, colorPickerColors!!)
            .setOnColorPickerClickListener { colorCode ->
                addTextEditText?.setTextColor(colorCode)
                this@ImageSelect.colorCodeTextView = colorCode
            }

        // A full-screen focusable popup, so the EditText can take keyboard input. The background
        // is cleared.
        val pop = PopupWindow(this)
        pop.contentView = rootView
        pop.width = WindowManager.LayoutParams.MATCH_PARENT
        pop.height = WindowManager.LayoutParams.MATCH_PARENT
        pop.isFocusable = true
        pop.setBackgroundDrawable(null)

        // The popup appears after 500 ms. Its views already exist, so callers can set up the
        // EditText before it shows.
        Handler(Looper.getMainLooper()).postDelayed({ pop.showAtLocation(rootView, Gravity.TOP, 0, 0) }, 500)

        val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        btnCancel?.setOnClickListener { pop.dismiss() }

        // Submit always hides the keyboard. Empty text only closes the popup.
        btnSubmit?.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            if (addTextEditText?.text.toString().length == 0) {
                pop.dismiss()
            } else {
                try {
                    pop.dismiss()
                    // New-text mode adds a fresh TextSticker to stickerView and copies the text to
                    // the clipboard, which onStickerClicked later reads back into textgetting.
                    if (isNewTextAdded) {
                        val textSticker = TextSticker(this@ImageSelect)
                        textSticker.setText(addTextEditText?.text.toString())

                        val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cbm.setPrimaryClip(ClipData.newPlainText("label", addTextEditText?.text.toString()))

                        textSticker.setTextColor(colorCodeTextView)
                        textSticker.resizeText()
                        textSticker.setTypeface(typef)
                        stickerView?.addSticker(textSticker)

                    } else {
                        val textSticker = TextSticker(this@ImageSelect)
                        textSticker.setText(addTextEditText?.text.toString())
                        textSticker.setTextColor(colorCodeTextView)
                        textSticker.resizeText()
                        textSticker.setTypeface(typef)
                        selectedSticker?.setText(addTextEditText?.text.toString())
                        selectedSticker?.setTextColor(colorCodeTextView)
                        selectedSticker?.setTypeface(typef)
                        DeleteIconEvent()
                        stickerView?.replace(textSticker)
                    }

                } catch (e: Exception) {
                    Log.d("ContentValues", "onClick: $e")
                }
            }
        }
        moreColorTextView.setOnClickListener { openColorPicker() }
        fonts.setOnClickListener { showTypeFaceDialog() }
        quotes.setOnClickListener { showQuotes() }
    }

    /**
     * Sets up stickerView, the text-sticker layer. Its corner icons are delete at top left, zoom
     * at bottom right and flip at top right. Clicking a text sticker reopens the text popup in
     * edit mode.
     */
    fun stickerEdit() {


        stickerView = findViewById(R.id.sticker_view)
        deleteIcon = BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP).apply {
            iconEvent = DeleteIconEvent()
        }
        zoomIcon = BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM).apply {
            iconEvent = ZoomIconEvent()
        }
        flipIcon = BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP).apply {
            iconEvent = FlipHorizontallyEvent()
        }
        if (stickerView != null) {
            stickerView!!.icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon)
        }
        stickerView?.setLocked(false)
        stickerView?.setConstrained(true)

        val textSticker = TextSticker(this)
        val drawable = ContextCompat.getDrawable(applicationContext, R.drawable.sticker_transparent_background)
        textSticker.setDrawable(drawable!!)
        textSticker.setText(textgetting)
        textSticker.setTextColor(Color.BLACK)

        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        textSticker.resizeText()

        stickerView?.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Log.d("ContentValues", "onStickerAdded")
            }

            // The icon list is set again from the icon fields. By now stickerEditImg has replaced
            // those fields with its own set, so after the first click both views share the same
            // icon objects.
            override fun onStickerClicked(sticker: Sticker) {
                stickerView?.icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon)
                if (sticker is TextSticker) {

                    selectedSticker = null
                    selectedSticker = sticker
                    textgetting = sticker.text

                    addTextEditText?.setText(sticker.toString())
                    addTextEditText?.setTextColor(Color.WHITE)
                    openAddTextPopupWindow("", Color.WHITE, false)


                    // Runs after the popup has read textgetting, so the clipboard text is used
                    // only the next time a popup opens.
                    val clipBoard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    if (clipBoard.hasPrimaryClip()) {
                        val primaryClip = clipBoard.primaryClip
                        val item = primaryClip!!.getItemAt(0)
                        textgetting = item.text.toString()
                    }

                    stickerView?.replace(sticker)
                    stickerView?.invalidate()
                } else {
                    findViewById<View>(R.id.colorbtn).visibility = View.GONE
                    findViewById<View>(R.id.changefont).visibility = View.GONE
                }
                Log.d("ContentValues", "onStickerClicked")
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Log.d("ContentValues", "onStickerDeleted")
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                Log.d("ContentValues", "onStickerDragFinished")
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
                Log.d("ContentValues", "onStickerTouchedDown")
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Log.d("ContentValues", "onStickerZoomFinished")
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Log.d("ContentValues", "onStickerFlipped")
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Log.d("ContentValues", "onDoubleTapped: double tap will be with two click")
            }
        })

    }


    /**
     * Same icon and lock setup as stickerEdit, but for imgSticker, the layer that holds drawable
     * stickers from the picker. It overwrites the shared icon fields with a new set, and its
     * listener only logs.
     */
    fun stickerEditImg() {


        imgSticker = findViewById(R.id.stickers)

        deleteIcon = BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP).apply {
            iconEvent = DeleteIconEvent()
        }
        zoomIcon = BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM).apply {
            iconEvent = ZoomIconEvent()
        }
        flipIcon = BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP).apply {
            iconEvent = FlipHorizontallyEvent()
        }
        if (imgSticker != null) {
            imgSticker!!.icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon)
        }
        imgSticker?.setLocked(false)
        imgSticker?.setConstrained(true)

        val textSticker = TextSticker(this)
        val drawable = ContextCompat.getDrawable(applicationContext, R.drawable.sticker_transparent_background)
        textSticker.setDrawable(drawable!!)
        textSticker.setText(textgetting)
        textSticker.setTextColor(Color.BLACK)

        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        textSticker.resizeText()


        imgSticker?.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                Log.d("ContentValues", "onStickerAdded")
            }

            override fun onStickerClicked(sticker: Sticker) {
                Log.d("ContentValues", "onStickerClicked")
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Log.d("ContentValues", "onStickerDeleted")
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                Log.d("ContentValues", "onStickerDragFinished")
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
                Log.d("ContentValues", "onStickerTouchedDown")
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Log.d("ContentValues", "onStickerZoomFinished")
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Log.d("ContentValues", "onStickerFlipped")
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Log.d("ContentValues", "onStickerDoubleTapped")
            }
        })

    }


    /**
     * The full color picker. OK stores the color in mDefaultColor and colorCodeTextView, so the
     * next submit uses it; cancel changes nothing.
     */
    private fun openColorPicker() {

        val dialog = AmbilWarnaDialog(this, color, object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                mDefaultColor = color
                addTextEditText!!.setTextColor(mDefaultColor)
                colorCodeTextView = mDefaultColor

                addTextEditText!!.setTextColor(mDefaultColor)
            }

            override fun onCancel(dialog: AmbilWarnaDialog) {

            }
        })
        dialog.show()


    }


    /**
     * Font picker dialog: full screen width, 70% of screen height, transparent background. Each
     * option stores its typeface in typef, applies it to the EditText for a preview and closes the
     * dialog. The try block only guards building the dialog, not the later clicks.
     */
    private fun showTypeFaceDialog() {

        try {
            val dialog = Dialog(this)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window!!.attributes)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.font_types)
            dialog.setTitle("Title...")
            dialog.setCancelable(true)
            val width = resources.displayMetrics.widthPixels
            val height = (resources.displayMetrics.heightPixels * 0.7).toInt()
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val okbtn = dialog.findViewById<Button>(R.id.okbtn)
            //noinspection deprecation
            dialog.window!!.setLayout(width, height)
            dialog.show()

            dialog.findViewById<View>(R.id.normal).setOnClickListener {
                typef = Typeface.DEFAULT
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.sans).setOnClickListener {
                typef = Typeface.SANS_SERIF
                addTextEditText!!.typeface = typef
                dialog.dismiss()

            }
            dialog.findViewById<View>(R.id.monospace).setOnClickListener {
                typef = Typeface.MONOSPACE
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.alconica).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Birds of Paradise c PERSONAL USE ONLY.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.acme).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/SEGOEUI.TTF")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font1).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/FFF_Tusj.ttf")
                addTextEditText?.typeface = typef

                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font2).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/GrandHotel-Regular.otf")
                addTextEditText?.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font3).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Pacifico.ttf")
                addTextEditText?.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font4).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/SEASRN__.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font5).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Arizonia-Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font6).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/DancingScript Bold.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font7).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/CaveatBrush Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font8).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/BalooBhaijaan Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font9).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Anton Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font10).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/ArchivoBlack Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font11).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Calistoga Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font12).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/GreatVibes Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font13).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/KaushanScript Regular.ttf")

                addTextEditText!!.typeface = typef

                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font14).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/MarckScript Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }



            dialog.findViewById<View>(R.id.font15).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Caveat Bold.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font16).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Caveat Regular.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font17).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Roboto BlackItalic.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font18).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Roboto Italic.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.font19).setOnClickListener {
                typef = Typeface.createFromAsset(assets, "fonts/Vollkorn SemiBold.ttf")
                addTextEditText!!.typeface = typef
                dialog.dismiss()


            }

            okbtn.setOnClickListener {
                dialog.dismiss()
            }

        } catch (e: Exception) {
            Log.d("ContentValues", "showTypeFaceDialog: $e")
        }


    }

    /**
     * The Kotlin text property of EditText takes an Editable, so this wraps a String so that
     * quotes can be assigned.
     */
    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)


    /**
     * Same dialog setup as the font picker. Each option replaces the EditText's content with a
     * quote resource; no sticker is made until the user submits.
     */
    private fun showQuotes() {

        try {
            val dialog = Dialog(this)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window!!.attributes)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.quotes)
            dialog.setTitle("Title...")
            dialog.setCancelable(true)
            val width = resources.displayMetrics.widthPixels
            val height = (resources.displayMetrics.heightPixels * 0.7).toInt()
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val okbtn = dialog.findViewById<Button>(R.id.okbtn)
            //noinspection deprecation
            dialog.window!!.setLayout(width, height)
            dialog.show()

            dialog.findViewById<View>(R.id.quotes1).setOnClickListener {
                addTextEditText?.text = quote1.toEditable()
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote2).setOnClickListener {

                addTextEditText?.text = quote2.toEditable()
                dialog.dismiss()

            }
            dialog.findViewById<View>(R.id.quotes3).setOnClickListener {

                addTextEditText?.text = quote3.toEditable()
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote4).setOnClickListener {

                addTextEditText?.text = quote4.toEditable()
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote5).setOnClickListener {

                addTextEditText?.text = quote5.toEditable()
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote6).setOnClickListener {
                addTextEditText?.text = quote6.toEditable()

                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote7).setOnClickListener {

                addTextEditText?.text = quote7.toEditable()
                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote8).setOnClickListener {
                addTextEditText?.text = quote8.toEditable()

                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote9).setOnClickListener {
                addTextEditText?.text = quote9.toEditable()

                dialog.dismiss()


            }
            dialog.findViewById<View>(R.id.quote10).setOnClickListener {

                addTextEditText?.text = quote10.toEditable()
                dialog.dismiss()


            }

            okbtn.setOnClickListener {
                dialog.dismiss()
            }

        } catch (e: Exception) {
            Log.d("ContentValues", "showTypeFaceDialog: $e")
        }


    }

    /**
     * Resources cannot be read until the activity is attached, so each quote is loaded lazily on
     * first use.
     */
    val quote1: String by lazy { resources.getString(R.string.quote1) }
    val quote2: String by lazy { resources.getString(R.string.quote2) }
    val quote3: String by lazy { resources.getString(R.string.quote3) }
    val quote4: String by lazy { resources.getString(R.string.quote4) }
    val quote5: String by lazy { resources.getString(R.string.quote5) }
    val quote6: String by lazy { resources.getString(R.string.quote6) }
    val quote7: String by lazy { resources.getString(R.string.quote7) }
    val quote8: String by lazy { resources.getString(R.string.quote8) }
    val quote9: String by lazy { resources.getString(R.string.quote9) }
    val quote10: String by lazy { resources.getString(R.string.quote10) }


    /**
     * Every branch starts its screen or intent and then closes the drawer. Returning true marks
     * any item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.nav_download -> {
                startActivity(Intent(this, MyCreation::class.java))
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_privacy -> {

                // Opens the privacy policy page in whatever app handles ACTION_VIEW for web links.
                val u = Uri.parse("https://apps-policy.example/2019/01/privacy-policy.html")
                startActivity(Intent(Intent.ACTION_VIEW, u))
                drawerLayout!!.closeDrawer(GravityCompat.START)

            }

            R.id.nav_rate -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // Builds the store listing link from this app's own package name.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                startActivity(intent)
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }


            R.id.nav_share -> {

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // trimIndent removes the shared leading indentation, so the shared text starts at
                // column zero.
                val shareBody = """
                        Hey check out my app at 
                        
                        https://play.google.com/store/apps/details?id=${applicationContext.packageName}
                        """.trimIndent()
                intent.putExtra(Intent.EXTRA_TEXT, shareBody)
                intent.putExtra(Intent.EXTRA_SUBJECT, "Phone Alarm System")
                startActivity(Intent.createChooser(intent, "Share via"))
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }

        }
        return true
    }


    private fun loadAdmobBanner() {
        // Posting to the container runs the load after the current layout pass. The ad view is
        // created and attached before adSize is read.
        relativeLayout!!.post(object : Runnable {
            override fun run() {
                loadBanner()
            }

            private fun loadBanner() {

                mAdView = AdView(applicationContext)
                mAdView!!.adUnitId = App.admobBannerStr
                relativeLayout!!.removeAllViews()
                relativeLayout!!.addView(mAdView)
                mAdView!!.setAdSize(adSize)
                val adRequest = AdRequest.Builder().build()
                mAdView!!.loadAd(adRequest)
            }

            //Calculating the adaptive banner size
            private val adSize: AdSize
                get() {
                    val display = windowManager.defaultDisplay

                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)

                    val density = outMetrics.density

                    // The new AdView has not been laid out yet, so its width is 0 and the screen
                    // width is used. For example, 1080 px at density 2.75 gives 392 dp.
                    var adWidthPixels = mAdView!!.width.toFloat()
                    if (adWidthPixels == 0f) {
                        adWidthPixels = outMetrics.widthPixels.toFloat()
                    }

                    val adWidth = (adWidthPixels / density).toInt()

                    // Asks the ads SDK for the anchored adaptive banner size that fits this width
                    // in the current orientation.
                    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth)
                }
        })

        // The placeholder is hidden as soon as the load is requested, without waiting for the ad
        // to arrive.
        textViewAd?.visibility = View.GONE

    }


    /**
     * Shows a progress dialog while the opacity values are applied. onPreExecute and onPostExecute
     * run on the UI thread, and doInBackground only posts the view changes back to it.
     */
    inner class AsyncCaller : AsyncTask<Void, Void, Void>() {
        val pdLoading = ProgressDialog(this@ImageSelect)

        override fun onPreExecute() {
            super.onPreExecute()
            //this method will be running on UI thread
            try {
                pdLoading.setMessage("\t Applying... ")
                pdLoading.show()
            } catch (e: Exception) {
                Log.d("ContentValues", "onPreExecute: $e")
            }

        }

        override fun doInBackground(vararg params: Void): Void? {
            // seeker is 0 until a slider moves, so nothing is applied before the first change.
            if (seeker == 4) {


                seeker = 4

                // Views may only be changed on the main thread, so the alpha update is posted there.
                runOnUiThread {
                    try {
                        // Each run applies both sliders, whichever one moved. Alpha is progress
                        // divided by max, so 75 of 100 gives 0.75. Alpha's single element is
                        // reused as a scratch value.
                        Alpha[0] = (seekbarForG!!.progress.toFloat()) / seekbarForG!!.max
                        imageTransformative!!.alpha = Alpha[0]
                        Alpha[0] = (seekBarOpacity!!.progress.toFloat()) / seekBarOpacity!!.max
                        stickerView!!.alpha = Alpha[0]


                    } catch (e: Exception) {
                        Log.d("Opacity", "doInBackground: $e")
                    }
                }


            }

            // runOnUiThread only queues the update, so this returns at once. onPostExecute is
            // queued later, so the dialog is dismissed after the alpha change has run.
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            pdLoading.dismiss()
        }
    }

    /**
     * Loads a 50 dp high Facebook Audience Network banner into the same container the AdMob path
     * uses. Its listener callbacks do nothing.
     */
    private fun loadAdFifty() {
        val adContainer = findViewById<RelativeLayout>(R.id.ad_banner_50)
        val mAdView = com.facebook.ads.AdView(this, App.FBbannerStr, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        adContainer.addView(mAdView)
        val adListener: AdListener = object : AdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
            }

            override fun onAdLoaded(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        }

        mAdView.loadAd(mAdView.buildLoadAdConfig().withAdListener(adListener).build())
        textViewAd?.visibility = View.GONE

    }

    /**
     * Created in onCreate only when App.interstitial is "2".
     */
    var admobInterstitialspl: AdmobInterstitial? = null
    /**
     * Flag set to 4 by either opacity slider and checked by AsyncCaller.
     */
    var seeker = 0

    var imageFading: ImageView? = null

    val Alpha = FloatArray(1)
    var handler = Handler()

    private var stickerAdded = false

    /**
     * Not assigned in the shown code; it is passed only to createImageFile, which does not read
     * it.
     */
    var context: Context? = null

    var seekbarForG: SeekBar? = null

    var imageTransformative: ImageView? = null

    var backCons: ConstraintLayout? = null

    var recyclerView: RecyclerView? = null

    var stickersRecyclerView: RecyclerView? = null
    var btnBack: ConstraintLayout? = null
    var btnOpacity: ConstraintLayout? = null
    var btnText: ConstraintLayout? = null
    var btnFading: ConstraintLayout? = null

    var btnStickers: ConstraintLayout? = null
    var btnSubmit: Button? = null
    var btnCancel: Button? = null
    /**
     * Last color chosen in the full color picker.
     */
    var mDefaultColor = 0
    /**
     * openAddTextPopupWindow overwrites it with its colorCode argument on each call.
     */
    private var colorCodeTextView = Color.WHITE

    var seekbar: SeekBar? = null
    var seekBarOpacity: SeekBar? = null
    /**
     * Text preloaded into the popup's EditText when it opens.
     */
    var textgetting: String? = null


    /**
     * Companion members are reachable from other classes without an activity instance. They
     * outlive each instance, and onCreate, crop and the download button assign them again.
     */
    companion object {

        var imgSticker: StickerView? = null

        /**
         * Request code that ties the sticker picker's result to this activity's onActivityResult.
         */
        val SELECT_STICKER_REQUEST_CODE = 123
        var fadingEdgeLayout: FadingEdgeLayout? = null
        var finalimg1: Bitmap? = null


        /**
         * The view must already be laid out, because Bitmap.createBitmap throws for a width or
         * height of 0. The bitmap is ARGB_8888 at 4 bytes per pixel, so a 1080 by 1080 view takes
         * 1080 × 1080 × 4 = 4,665,600 bytes.
         */
        fun getBitmapFromView(view: View): Bitmap {
            // Define a bitmap with the same size as the view
            val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Bind a canvas to it
            val canvas = Canvas(returnedBitmap)
            // Get the view's background
            val bgDrawable = view.background
            if (bgDrawable != null)
            // Has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas)
            else
            // Does not have background drawable, then draw TRANSPARENT background on the canvas
                canvas.drawColor(Color.TRANSPARENT)
            // Draw the view on the canvas
            view.draw(canvas)
            // Return the bitmap
            return returnedBitmap
        }


        var imgVBack: ImageView? = null
        /**
         * The crop output file. onBackPressed deletes it if it exists.
         */
        var file: File? = null


    }


    /**
     * Drawable ids of the background frames shown by RecCxAdapter, in list order.
     */
    var bottomimages = arrayListOf(
            R.drawable.cx1, R.drawable.cx2, R.drawable.cx3, R.drawable.cx4, R.drawable.cx5,
            R.drawable.cx7, R.drawable.cx8, R.drawable.cx9, R.drawable.cx10, R.drawable.cx11,
            R.drawable.cx12, R.drawable.cx13, R.drawable.cx14, R.drawable.cx15, R.drawable.cx16,
            R.drawable.cx17,
            R.drawable.ny1, R.drawable.ny2, R.drawable.ny3, R.drawable.ny4, R.drawable.ny5,
            R.drawable.ny6, R.drawable.ny7, R.drawable.ny8, R.drawable.ny9, R.drawable.ny10, R.drawable.ny11,
            R.drawable.ny12
    )

    /**
     * Drawable ids handed to StickersAdapter.
     */
    var stickers = arrayListOf(
            R.drawable.st1,
            R.drawable.st2
    )
}
