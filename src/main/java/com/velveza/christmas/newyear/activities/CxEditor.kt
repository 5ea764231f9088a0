/*
 * Shows the photo named by GlobalClass.fadingUri, stamps a text watermark onto a bundled drawable,
 * and saves a capture of the imgSave layout to shared storage. A download click runs SaveDataImg.
 * On Android 10 and above it writes a PNG through MediaStore and keeps its Uri in
 * GlobalClass.imgUri. Below that it writes a JPEG file and keeps a FileProvider Uri in contentUri
 * and SavedUri. share() sends whichever Uri the platform branch uses, so a save must come first.
 * Leaving by back or through the downloads item deletes ImageSelect.file, and back also deletes
 * the file behind fadingUri and may show interstitial ads.
 */
package com.velveza.christmas.newyear.activities

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.velveza.christmas.newyear.R
import com.velveza.christmas.newyear.utils.GlobalClass

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * The activity is also the drawer's item listener. onCreate must run before any click, because it
 * wires the views that download, SaveDataImg and share read.
 */
class CxEditor:AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    var imageEdit: ImageView? = null
    var waterMark: ImageView? = null
    var fileName: String? = null //image name
    var textDownload: TextView? = null
    var textShare: TextView? = null
    /**
     * Holds the layout capture from the latest save. It is the view's drawing cache bitmap, not a
     * separate copy made here.
     */
    var finalimg: Bitmap? = null
    var path: String? = null
    var context: Context? = null
    /**
     * Set only by saves below Android 10, and read only by share's pre-Android 10 branch.
     */
    var contentUri: Uri? = null

    var toolbar: Toolbar? = null
    var drawerLayout: DrawerLayout? = null
    var toggle: ActionBarDrawerToggle? = null
    var nav: NavigationView? = null

    /**
     * Built only when App.interstitial is "2"; otherwise it stays null.
     */
    var admobInterstitialspl: AdmobInterstitial? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cx_editor)

        toolbar = findViewById(R.id.editorBar)
        setSupportActionBar(toolbar)

        textShare = findViewById(R.id.ImgShareTV)
        drawerLayout = findViewById(R.id.drawerCX)
        // The toggle ties the toolbar's button to the drawer. syncState runs after the listener is
        // added so the icon matches the drawer's current open or closed state.
        toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.Open, R.string.Close)
        drawerLayout?.addDrawerListener(toggle!!)//sliding
        nav = findViewById(R.id.navmenuCX)
        nav?.setNavigationItemSelectedListener(this)
        toggle!!.syncState()

        waterMark = findViewById(R.id.watermark)

        // edit loads the image now, while download only registers the click listener, so nothing
        // is saved until the user taps.
        edit()
        download()

        val location = Point()
        // The text baseline sits at x = 180, y = 1000 in the watermark bitmap's pixels. If the drawable is shorter than 1000 px, the text is
        // drawn outside it and clipped.
        location.set(180, 1000)
        // The watermark bitmap is a new copy of the decoded drawable with text drawn on it. The
        // text uses alpha 90 of 255 and a size of 30 px.
        val icon = BitmapFactory.decodeResource(resources, R.drawable.watermark)
        val waterMarkbitmap = waterMark(icon, "Created By Merry Christmas New Year Photo Blender ", location, Color.GREEN, 90, 30, true)
        waterMark?.setImageBitmap(waterMarkbitmap)

        textShare?.setOnClickListener { share() }

        //admob
        if ("2" == App.interstitial) {
            // The helper is created once, and Interstital() is called on it right after
            // construction.
            if (admobInterstitialspl == null) {
                admobInterstitialspl = AdmobInterstitial(applicationContext)
                admobInterstitialspl!!.Interstital()
            }
        }
    }

    fun edit(){
        imageEdit = findViewById(R.id.imgEdit)
        // The image comes only from the global fadingUri, so whichever screen sets that field
        // decides what is shown here.
        imageEdit?.setImageURI(GlobalClass.fadingUri)
        Log.i(ContentValues.TAG, "edit: "+GlobalClass.fadingUri)
    }

    fun download() {
        textDownload= findViewById(R.id.textDownload)
        // Saving happens first, then the share button is shown and the ImageSelect file is
        // deleted, so the capture is taken before that file goes. A failed save does neither.
        textDownload?.setOnClickListener {
            // SaveDataImg returns false whenever one of its catch blocks runs, so the share button
            // then stays hidden.
            if (!SaveDataImg()) return@setOnClickListener
            textShare?.visibility = View.VISIBLE
            if (ImageSelect.file != null) {
                if (ImageSelect.file!!.exists()) ImageSelect.file?.delete()
            }
        }
    }
    /**
     * Both permission branches repeat the same steps. Each captures imgSave, builds a millisecond
     * file name, then either inserts a MediaStore row under DCIM/Christmas Editor and compresses a
     * PNG into its stream, or compresses a JPEG into a file under the storage root. It returns
     * true only after the write completes. Caught exceptions are logged and return false, with a
     * toast only for FileNotFoundException.
     */
    private fun SaveDataImg(): Boolean {
        var fOut: FileOutputStream? = null
        // This branch runs when write permission is not held. Unlike the other branch, it puts no DISPLAY_NAME, so MediaStore
        // chooses the entry's name.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            val rel = findViewById<ConstraintLayout>(R.id.imgSave)
            // With the drawing cache enabled, drawingCache returns a bitmap of the layout as
            // currently drawn, so the save holds whatever imgSave shows at click time.
            rel.isDrawingCacheEnabled = true
            finalimg = rel.drawingCache
            Log.d("FILE PATH", "FILE PATH $finalimg")
            try {
                val root = Environment.getExternalStorageDirectory()
                val myDir = File(root.absolutePath + "/Christmas Editor")
                myDir.mkdirs()
                val filePath = myDir.absolutePath
                Log.d("FILE PATH", "FILE PATH $myDir")
                // For example, a clock of 1234 ms gives "1234.jpg". Two saves in the same
                // millisecond would get the same name.
                fileName = String.format("%d.jpg", System.currentTimeMillis())
                val file = File(myDir, fileName)
                // On Android 10 and above, the File built just above is not written to. Only the
                // MediaStore entry receives the image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val resolver: ContentResolver = applicationContext.contentResolver
                    val contentValues = ContentValues()
                    contentValues.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "image/png"
                    )
                    contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        "DCIM/Christmas Editor/"
                    )
                    // The inserted Uri is kept globally so that share() can send this exact entry
                    // later.
                    GlobalClass.imgUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    fOut = GlobalClass.imgUri?.let {
                        resolver.openOutputStream(
                            it
                        )
                    } as FileOutputStream?
                    Log.d("IMage", "IMAGE $fOut")
                    Toast.makeText(applicationContext, "Image Saved...", Toast.LENGTH_SHORT).show()
                    finalimg?.compress(Bitmap.CompressFormat.PNG, 100, fOut)

                    // The stream is flushed and closed before returning true, so the entry is
                    // complete when the share button appears.
                    fOut!!.flush()
                    fOut.close()
                } else {
                    // This path writes the JPEG straight to the File built from myDir and the
                    // millisecond name.
                    fOut = FileOutputStream(file)
                    finalimg?.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                    fOut.close()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //android 4.4
                        contentUri = FileProvider.getUriForFile(applicationContext, "$packageName.provider", file)
                        // The Uri is copied into the companion, so it stays readable after this
                        // activity instance is gone.
                        SavedUri =contentUri
                        Log.d("jhgjhgfjfhj", SavedUri.toString())
                    }
                    Log.d("check1", "onPictureTaken - wrote to " + file.absolutePath)
                    Toast.makeText(applicationContext, "Image Saved...", Toast.LENGTH_SHORT)
                        .show()
                }
                // Reached only after compress, flush and close have all returned without throwing.
                return true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Log.d("img", "onClick: $e")
                Toast.makeText(this, "Image not saved " + e.message, Toast.LENGTH_LONG)
                    .show()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("img", "onClick: $e")
            } catch (e: Exception) {
                Log.d("img", "onClick: $e")
            }
        } else {
            // This branch mirrors the one above. It differs only in setting DISPLAY_NAME on
            // Android 10 and above and in the error toast text.
            val rel = findViewById<ConstraintLayout>(R.id.imgSave)
            rel.isDrawingCacheEnabled = true
            finalimg = rel.drawingCache
            Log.d("BITMAP", "finalimg1$finalimg")
            try {
                val root = Environment.getExternalStorageDirectory()
                val myDir = File(root.absolutePath + "/Christmas Editor")
                myDir.mkdirs()
                fileName = String.format("%d.jpg", System.currentTimeMillis())
                val file = File(myDir, fileName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10 and above: save through MediaStore
                    val resolver: ContentResolver = applicationContext.contentResolver
                    val contentValues = ContentValues()
                    // The millisecond name, with the PNG extension, becomes the MediaStore display name.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.nameWithoutExtension + ".png")
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        "DCIM/Christmas Editor/"
                    )
                    GlobalClass.imgUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    fOut = GlobalClass.imgUri?.let {
                        resolver.openOutputStream(
                            it
                        )
                    } as FileOutputStream?
                    Toast.makeText(
                        applicationContext,
                        "Image Saved...",
                        Toast.LENGTH_SHORT
                    ).show()
                    finalimg?.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut!!.flush()
                    fOut.close()
                } else {
                    //below Android 10: write the file directly
                    fOut = FileOutputStream(file)
                    finalimg?.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                    fOut.close()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //android 4.4
                        contentUri = FileProvider.getUriForFile(applicationContext, "$packageName.provider", file)
                        SavedUri=contentUri
                        Log.d("jhgjhgfjfhj", contentUri.toString())
                    }
                    Log.d("jhgjhgfjfhj", file.absolutePath)
                    Log.d("jhgjhgfjfhj", file.path)
                    Log.d("check1 else", "onPictureTaken - wrote to " + file.absolutePath)
                    Toast.makeText(applicationContext, "Image Saved...", Toast.LENGTH_SHORT)
                        .show()
                }
                return true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Log.d("img", "onClick: $e")
                Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("img", "onClick: $e")
            } catch (e: Exception) {
                Log.d("img", "onClick: $e")
            }
        }
        return false
    }

    /**
     * Copies src into a new bitmap of the same size and config, then draws the text with its
     * baseline at location. For example, a 1080×1920 source gives a 1080×1920 result with the text
     * starting at (180, 1000). Setting alpha after color replaces the color's own alpha, so
     * Color.GREEN at 255 becomes 90. A null watermark throws at the !! below.
     */
    fun waterMark(
        src: Bitmap,
        watermark: String?,
        location: Point,
        color: Int,
        alpha: Int,
        size: Int,
        underline: Boolean
    ): Bitmap? {
        val w = src.width
        val h = src.height
        val result = Bitmap.createBitmap(w, h, src.config)
        val canvas = Canvas(result)
        canvas.drawBitmap(src, 0f, 0f, null)
        val paint = Paint()
        paint.color = color
        paint.alpha = alpha
        paint.textSize = size.toFloat()
        paint.isAntiAlias = true
        paint.isUnderlineText = underline
        canvas.drawText(watermark!!, location.x.toFloat(), location.y.toFloat(), paint)
        return result
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity but still returns, so the cleanup and ad steps
        // below run afterwards.
        super.onBackPressed()
        if (ImageSelect.file != null) {
            if (ImageSelect.file!!.exists()) ImageSelect.file?.delete()
        }
        //cache delete
        val file = File(GlobalClass.fadingUri?.path)
        if (file.exists()) {
            println("file exist :" + GlobalClass.fadingUri?.path)
            if (file.delete()) {
                println("file Deleted :" + GlobalClass.fadingUri?.path)
            } else {
                println("file not Deleted :" + GlobalClass.fadingUri?.path)
            }
        }
        //admob
        if (MyCreation.adCounter == App.adCount) {
            if (AdmobInterstitial.tInterstitialAd != null) {
                AdmobInterstitial.tInterstitialAd!!.show(this)
                // Right after an ad is shown, Interstital() is called again on the helper.
                admobInterstitialspl!!.Interstital()
            }
            //facebook
            if (MainActivity.facebookAd != null) {
                try {
                    // This second interstitial is tried only when MainActivity's ad field is
                    // non-null. Any exception it raises is printed and ignored.
                    FacebookInterstitial.interstitialAd_facebook!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            MyCreation.adCounter = 1
        }
    }

    /**
     * Each handled item closes the drawer after starting its intent. Returning true marks every
     * item, known or not, as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_download -> {
                startActivity(Intent(this, MyCreation::class.java))
                // Opening the creations screen also deletes ImageSelect.file, as back does.
                if (ImageSelect.file != null) {
                    if (ImageSelect.file!!.exists()) ImageSelect.file?.delete()
                }
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_rate -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // Opens the store listing built from this app's package name.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                startActivity(intent)
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_privacy -> {
                val privacyIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/2019/01/privacy-policy.html"))
                startActivity(privacyIntent)
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            R.id.nav_share -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody =
                    """
                        Hey check out my app at 
                        
                        https://play.google.com/store/apps/details?id=${applicationContext.packageName}
                        """.trimIndent()
                // The subject line is a fixed string that does not depend on the package name.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Phone Alarm System")
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(sharingIntent, "Share via"))
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
        }
        return true
    }

    /**
     * On Android 10 and above this shares the MediaStore Uri, and below it the file's FileProvider
     * Uri (a file Uri in an intent throws on Android 7 and above).
     * Both stay null until a save has run, and the share button is only made visible by the
     * download click.
     */
    private fun share() {
        // The Android 10 branch reads GlobalClass.imgUri, which only an Android 10+ save sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.data = GlobalClass.imgUri
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, GlobalClass.imgUri)
            startActivityForResult(Intent.createChooser(intent, "Share Via"), 1)
        } else {
            // Below Android 10, a failure to start the chooser is logged rather than crashing the
            // screen.
            try {
                val share = Intent(Intent.ACTION_SEND)
                share.data = contentUri
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, contentUri)
                startActivityForResult(Intent.createChooser(share, "Share Via"), 1)
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "share: $e")
            }
        }
    }

    companion object {
        /**
         * Holds the FileProvider Uri of the latest save below Android 10. It is kept in the
         * companion, so it outlives any single CxEditor instance.
         */
        var SavedUri: Uri? = null
    }
}
