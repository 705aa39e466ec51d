/*
 * Gathers app-wide helpers in a companion object that reaches Android services through the context
 * held by DayNightApplication. encodeBarcode makes barcode images. shareQrCode writes one to a
 * cached PNG through saveBitmapToCache and passes it to a share chooser, or shares plain text when
 * encoding or saving fails. Saved codes pass through loadQrCodes and saveQrCodes, which add and
 * remove a positional "index" entry. JSON from bundled assets is parsed with one Moshi instance
 * that is built on first use.
 */
package app.qrutil

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import app.customtabs.CustomTabsHelper
import app.extensions.getClipboardManager
import app.extensions.PendingIntentExtKt.getPendingIntentFlags
import app.extensions.BarcodeFormatExtKt.isEanOrUpc
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belriza.qrmaker.R
import com.belriza.qrmaker.app.DayNightApplication
import com.belriza.qrmaker.obj.LicenseInfo
import com.belriza.qrmaker.obj.QRCode
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QrUtils {

    companion object {

        /**
         * Read on every access rather than cached, so each helper uses whatever context
         * DayNightApplication holds at call time.
         */
        val context: Context
            get() = DayNightApplication.context

        /**
         * Delegates to moshiLazy, so the builder runs only on first use and every later call gets
         * the same instance.
         */
        val moshi: Moshi
            get() = moshiLazy.value

        /**
         * Looked up again on every access from the application's default preferences file.
         */
        val preferences: SharedPreferences
            get() = PreferenceManager.getDefaultSharedPreferences(context)

        fun copyToClipboard(text: String, label: String? = null) {
            // When no label is given, the app name string becomes the clip label.
            context.getClipboardManager().setPrimaryClip(
                ClipData.newPlainText(label ?: context.getString(R.string.app_name), text))
        }

        fun encodeBarcode(
            content: String?, width: Int, height: Int,
            hints: HashMap<EncodeHintType, Any>, type: BarcodeFormat
        ): Bitmap {

            // Sizes arrive in dp and are scaled to pixels, so a width of 160 at density 2.0
            // becomes 320 pixels; toInt drops any fraction.
            val w = (width * context.resources.displayMetrics.density).toInt()
            val h = (height * context.resources.displayMetrics.density).toInt()

            // Defaults are written into the caller's own map, so the passed hints are changed
            // after the call. Level M and UTF-8 are set only when those keys are absent.
            if (!hints.containsKey(EncodeHintType.ERROR_CORRECTION))
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.M
            if (!hints.containsKey(EncodeHintType.CHARACTER_SET))
                hints[EncodeHintType.CHARACTER_SET] = Charsets.UTF_8.name()

            // The margin is always set to 2, replacing any value the caller passed.
            hints[EncodeHintType.MARGIN] = 2

            return BarcodeEncoder().encodeBitmap(content, type, w, h, hints)
        }

        fun filterQrCodes(qrList: ArrayList<QRCode>, predicate: (QRCode) -> Boolean):
                ArrayList<QRCode> = qrList.filterTo(ArrayList(), predicate)

        fun importQrCodes(contentUri: Uri): ArrayList<QRCode>? =
            QrContentCodec.INSTANCE.readQRCodes(context, contentUri, true)

        fun exportQrCodes(contentUri: Uri, qrList: ArrayList<QRCode>): ArrayList<QRCode>? =
            QrContentCodec.INSTANCE.writeQRCodes(context, contentUri, qrList, true)

        fun shareQrCode(text: String = "", activity: Activity,
                        hints: HashMap<EncodeHintType, Any> = HashMap(),
                        type: BarcodeFormat = BarcodeFormat.QR_CODE) {

            var uri: Uri? = null

            try {
                // EAN and UPC formats get a 160 by 80 dp image and all others get 160 by 160. A
                // WriterException leaves uri null, and saveBitmapToCache also returns null on
                // failure.
                uri = saveBitmapToCache(
                    encodeBarcode(text, 160, if (isEanOrUpc(type)) 80 else 160, hints, type))
            } catch (ignored: WriterException) {}

            ShareCompat.IntentBuilder.from(activity)
                .apply {
                    setSubject(
                        activity.resources
                            .getString(R.string.send_to_apps_subject))
                    // The text is attached in both paths, so recipients get the content even
                    // without an image.
                    setText(text)

                    var mimeType = "text/plain"
                    // Without an image the type stays text/plain. With one, the stream is attached
                    // and the type becomes image/png.
                    if (uri != null) {
                        addStream(uri)
                        mimeType = "image/png"
                    }

                    setType(mimeType)
                    startChooser()
                }
        }

        fun showSnackbar(view: View, text: String) {
            // Colours come from the companion's context: the text uses colorBackground on a
            // textColorSecondary background.
            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).apply {
                (this.view.findViewById(R.id.snackbar_text) as TextView)
                    .setTextColor(ContextCompat.getColor(context, R.color.colorBackground))
                this.view.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.textColorSecondary))
                show()
            }
        }

        fun showActionSnackbar(view: View, text: String,
                               actionText: String, listener: View.OnClickListener) {
            // Same styling as showSnackbar, but shown for LENGTH_LONG with one action button bound
            // to the listener.
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).apply {
                (this.view.findViewById(R.id.snackbar_text) as TextView)
                    .setTextColor(ContextCompat.getColor(context, R.color.colorBackground))
                this.view.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.textColorSecondary))
                setAction(actionText, listener)
                show()
            }
        }

        //获取剪切板数据
        val clipboardText: String
            get() {
                // Only the first clip item is read. The result is an empty string, never null,
                // when there is no clip or that item has no text.
                val clipboardManager = context.getClipboardManager()
                var clipText = ""

                val primaryClip = clipboardManager.primaryClip
                if (primaryClip != null) {
                    val item = primaryClip.getItemAt(0)
                    if (item?.text != null) {
                        clipText = item.text.toString()
                    }
                }
                return clipText
            }

        //打开Url列表
        fun openUrls(urls: ArrayList<String>, context: Context) {
            // With zero URLs a toast is shown. One URL opens directly. Two or more open a dialog
            // listing the raw URL strings.
            when (urls.size) {
                0 -> Toast.makeText(context,
                    R.string.snackbar_no_select_url, Toast.LENGTH_SHORT).show()
                1 -> openUrl(Uri.parse(urls[0]), context)
                else -> AlertDialog.Builder(context)
                    .apply {
                        setTitle(context.resources.getString(R.string.dialog_url_list_title))
                        setItems(urls.toTypedArray()) { _, which ->
                            if (which in urls.indices) {
                                openUrl(Uri.parse(urls[which]), context)
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.snackbar_no_select_url,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        show()
                    }
            }
        }

        //打开Url
        fun openUrl(url: Uri, context: Context) {
            val mPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // Custom Tabs are used only when the "is_enable_custom_tabs" preference is true. It
            // defaults to false, so a plain view intent is the default path.
            if (mPreferences.getBoolean("is_enable_custom_tabs", false)) {
                CustomTabsIntent.Builder()
                    .apply {
                        setShowTitle(true)
                        enableUrlBarHiding()

                        setToolbarColor(ContextCompat.getColor(context.applicationContext, R.color.colorPrimary))

                        // The toolbar share button fires a PendingIntent with request code 0 that
                        // sends the URL as plain text.
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, url.toString())
                        }
                        val pi = PendingIntent.getActivity(context.applicationContext,
                            0, shareIntent, getPendingIntentFlags(false))
                        setCloseButtonIcon(BitmapFactory.decodeResource(
                            context.applicationContext.resources, R.drawable.ic_arrow_back_white))
                        setActionButton(BitmapFactory.decodeResource(
                            context.applicationContext.resources, R.drawable.ic_share_white), "share", pi)
                    }
                    .build()
                    .apply {
                        // Pins the tab to the package CustomTabsHelper returns, then launches the
                        // URL.
                        intent.setPackage(CustomTabsHelper.getPackageNameToUse(context))
                        launchUrl(context, url)
                    }
            } else {
                val intent = Intent(Intent.ACTION_VIEW, url)
                context.startActivity(intent)
            }
        }

        //通过Assets获取数据
        fun readAssetLines(fileName: String): ArrayList<String> =
            arrayListOf<String>().also { lines ->
                context.assets
                    .open(fileName)
                    .reader(Charsets.UTF_8)
                    .buffered()
                    .use { lines.add(it.readText()) }
            }

        // Retrieves licence list.
        fun loadLicenses(): ArrayList<LicenseInfo> =
            ArrayList(parseJsonList(LicenseInfo::class.java, readAssetLines("license.json")
                .fold("") { result, line -> result + line }))

        //获取列表
        fun loadQrCodes(): ArrayList<QRCode> {
            // Entries are read from "qrList.dat" through ShelfLoader. Each map gets "index" set to
            // its position as text before it is wrapped in a QRCode; for example, the third entry
            // gets "2".
            val result = ShelfLoader.load(context, "qrList.dat").buffer

            return result.withIndex().mapTo(ArrayList()) { (i, v) ->
                QRCode(v.also { it["index"] = i.toString() })
            }
        }

        //储存列表
        fun saveQrCodes(qrList: ArrayList<QRCode>) {
            // "index" is removed before saving, so positions are rebuilt on the next load and
            // always match the saved order.
            val result = qrList.mapTo(ArrayList()) { qrCode ->
                qrCode.buildHashMap().also { it.remove("index") }
            }

            // A failed save is reported as a bare Exception that callers must catch. The file name
            // must match the one loadQrCodes reads.
            if (!ShelfLoader.save(context, "qrList.dat", result).loaded)
                throw Exception()
        }

        //二维码保存到缓存
        fun saveBitmapToCache(bitmap: Bitmap): Uri? {
            // Names come from the current time to the second, so two images saved in the same
            // second share a file name and the later one overwrites the earlier.
            val path = context.cacheDir.canonicalPath
            val fileName = "${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(Date())}.png"
            try {
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val target = File(path, fileName).also { file ->
                    FileOutputStream(file).use {
                        // PNG is lossless, so the quality value does not change the output. use
                        // closes the stream even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }

                // FileProvider turns the file into a content Uri that apps chosen from the share
                // sheet can read. The authority must match a provider the app declares.
                return FileProvider.getUriForFile(
                    context, "com.example.qrmaker.fileprovider", target)
            } catch (e: Exception) {

            }
            // Any exception above leads here, and shareQrCode treats the null as a text-only
            // share.
            return null
        }

        //列表Json转换器
        private fun <T> createListAdapter(type: Class<T>): JsonAdapter<List<T>> {
            // Builds the List<T> type from the element class, since a plain Class cannot express a
            // generic list. parseJsonList turns a null parse result into an empty list.
            return moshi.adapter(
                Types.newParameterizedType(
                    List::class.java, type
                )
            )
        }

        //Json转换为数据类
        fun <T> parseJsonList(type: Class<T>, string: String): List<T> =
            createListAdapter(type).fromJson(string) ?: listOf()

        //只返回可用二维码
        fun filterActive(qrList: ArrayList<QRCode>): ArrayList<QRCode> =
            filterQrCodes(qrList) { qr -> qr.deleted.isEmpty() }

        //Moshi初始化
        private val moshiLazy = lazy {
            // KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes such as
            // LicenseInfo by reflection over their constructors.
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        }

    }
}
