/*
 * Holds one saved code record (raw payload bytes, a title, a seconds timestamp kept as a string,
 * and several string flags) and moves it between Parcel, Intent extras, Bundle and String map
 * forms. The Intent, Bundle and map forms share the same key names and carry bytes as Base64
 * through Tokens, while the Parcel form writes the raw array. Every derived view (text, counts,
 * URLs, type, date parts) is recomputed from bytes or date on each access, with nothing cached.
 * The text getter is the base of the other text views: when it yields null, the counts fall back
 * to byte length and type becomes BYTE.
 */
package com.belriza.qrmaker.obj

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.qrutil.Tokens
import com.google.zxing.BarcodeFormat
import com.belriza.qrmaker.R
import com.soywiz.klock.DateTime
import app.extensions.ByteArrayExtKt.isEucJpRoundTrip
import app.extensions.ByteArrayExtKt.isRoundTripDefault
import app.extensions.ByteArrayExtKt.isRoundTripUtf8
import app.extensions.ByteArrayExtKt.isShiftJisRoundTrip
import app.extensions.CharsetExtKt.eucJpCharset
import app.extensions.CharsetExtKt.shiftJisCharset
import app.extensions.TimeExtKt.fromSeconds
import java.util.HashMap

/**
 * Defaults mark an empty record: index and favorite are -1 and date is "0". The date must hold a
 * decimal count of seconds, because the date getters parse it with toLong.
 */
data class QRCode(
    var index: Int = -1,
    var title: String = "",
    var bytes: ByteArray = byteArrayOf(),
    var date: String = "0",
    var favorite: Int = -1,
    var directory: String = "",
    var format: String = "",
    var eclevel: String = "",
    var deleted: String = ""
) :
    Parcelable {

    /**
     * Inner Class
     * QRコードにコード内の種類をラベルを割り当てる
     */
    @Suppress("UNUSED")
    enum class Type(@StringRes val nameResourceId: Int, @DrawableRes val typeResourceId: Int, @ColorRes val colorResourceId: Int) {
        /**
         * Each entry bundles a label string, an icon and a color resource; type below picks TEXT,
         * URL or BYTE.
         */
        TEXT(R.string.qr_code_type_text, R.drawable.hi_icon_qrcode_text, R.color.typeColorText),
        URL(R.string.qr_code_type_url, R.drawable.hi_icon_qrcode_url, R.color.typeColorUrl),
        BYTE(R.string.qr_code_type_byte, R.drawable.hi_icon_qrcode_byte, R.color.typeColorByte),
    }

    companion object CREATOR : Parcelable.Creator<QRCode> {

        private const val lbCode = "\n"

        /**
         * Matches CRLF before the single characters, so a Windows line ending counts as one break,
         * not two.
         */
        private val lineBreakRegex: Regex = Regex("(\r\n|\r|\n)")
        /**
         * Covers space, tab and the full-width ideographic space, which count excludes.
         */
        private val spaceRegex: Regex = Regex("[ \t　]")
        private val url = Regex(pattern = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")

        /**
         * Reads the fields in exactly the order writeToParcel writes them; reordering either side
         * corrupts every field that follows.
         */
        override fun createFromParcel(parcel: Parcel): QRCode {
            return QRCode(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.createByteArray()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<QRCode?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fills the defaults first, then overwrites them from the parcel in writeToParcel order.
     */
    constructor(inObj: Parcel) : this(){
        readFromParcel(inObj)
    }

    /**
     * Stores the text as UTF-8 bytes through setText.
     */
    constructor(inText: String) : this() {
        setText(inText)
    }

    constructor(inObj: QRCode) : this() {
        copyFrom(inObj)
    }

    constructor(inHashMap: HashMap<String, String>) : this(){
        setFromHashMap(inHashMap)
    }

    /**
     * The date is read as seconds and converted through fromSeconds before DateTime.fromUnix; the
     * year, month and day getters each rebuild this value.
     */
    private val dateTime: DateTime get() {
        return DateTime.fromUnix(fromSeconds(DateTime, date.toLong()))
    }

    val unixTime:Long get(){
        return date.toLong()
    }

    val dateYear:Int get(){
        return dateTime.yearInt
    }

    val dateMonth:Int get(){
        return dateTime.month1
    }

    val dateDay:Int get(){
        return dateTime.dayOfMonth
    }

    /**
     * Tries the charset checks in order (UTF-8, Shift_JIS, EUC-JP), and if the default round-trip
     * check passes it decodes as UTF-16. It returns null when no check passes or when any step
     * throws, because the exception is swallowed.
     */
    val text: String? get() {
        var result:String? = null
        try {
            result = when {
                isRoundTripUtf8(bytes) -> String(bytes, Charsets.UTF_8)
                isShiftJisRoundTrip(bytes) -> String(bytes, shiftJisCharset(Charsets))
                isEucJpRoundTrip(bytes) -> String(bytes, eucJpCharset(Charsets))
                isRoundTripDefault(bytes) -> String(bytes, Charsets.UTF_16)
                else -> null
            }
        } catch (_:Exception){}
        return result
    }

    val lineCount: Int get() {
        // Example: "a\nb\n" splits to ["a","b",""] and gives 2. Null or empty text splits to [""]
        // and gives 0.
        val lines = lineBreakRegex.split(text ?: "", 0)
        // 最後が改行の場合は省く。
        return if (lines[lines.size - 1].isEmpty()) lines.size - 1 else lines.size
    }

    /**
     * Counts code points after removing line breaks and the spaces matched by spaceRegex. Example:
     * "a b\nc" becomes "abc", so the count is 3. For undecodable bytes it returns the byte length.
     */
    val count: Int get() {
        var result: Int? = null
        text?.let {
            val stripped = lineBreakRegex.replace(it, "").replace(spaceRegex, "")
            result = stripped.codePointCount(0, stripped.length)
        }
        result?.let {
            return it
        }
        //bytes可になる場合
        return bytes.size
    }

    /**
     * Same as count, but spaces are kept. Example: "a b\nc" becomes "a bc", so the count is 4.
     */
    val countWithSpace: Int get() {
        var result: Int? = null
        text?.let {
            val stripped = lineBreakRegex.replace(it, "")
            result = stripped.codePointCount(0, stripped.length)
        }
        result?.let {
            return it
        }
        //bytes可になる場合
        return bytes.size
    }

    /**
     * Returns the matches in order of appearance, with duplicates kept. The list is empty when the
     * text is null or has no URL.
     */
    val urlList: ArrayList<String> get() {
        var result: ArrayList<String>? = null

        text?.let {
            result = ArrayList()
            url.findAll(it).forEach { m ->
                result?.add(m.value)
            }
        }

        return result ?: arrayListOf()
    }

    /**
     * Calls urlList, which decodes the text a second time. Any decodable text with at least one
     * URL becomes URL, other decodable text becomes TEXT, and undecodable bytes become BYTE.
     */
    val type: Type get() {
        var result: Type? = null

        text?.let {
            result = if (urlList.isEmpty()) {
                Type.TEXT
            } else {
                Type.URL
            }
        }

        return result ?: Type.BYTE
    }

    /**
     * An empty format makes both this and isQRCode false, so the two are not simple opposites.
     */
    val isNotQRCode: Boolean get() {
        return format.isNotEmpty() && format != BarcodeFormat.QR_CODE.name
    }

    val isQRCode: Boolean get() {
        return format.isNotEmpty() && format == BarcodeFormat.QR_CODE.name
    }

    /**
     * copyFrom
     * @param inQRCode :QRCode
     * @return void
     * 画像情報をコピーする
     */
    fun copyFrom(inQRCode: QRCode) {
        this.index = inQRCode.index
        this.title = inQRCode.title
        // Assigns the same array reference, so both objects share one byte buffer afterward.
        this.bytes = inQRCode.bytes
        this.date = inQRCode.date
        this.favorite = inQRCode.favorite
        this.directory = inQRCode.directory
        this.format = inQRCode.format
        this.eclevel = inQRCode.eclevel
        this.deleted = inQRCode.deleted
    }

    /**
     * readFromParcel
     * @param inParcel: Parcel
     * @return void
     * Parcel からデータを復号する
     */
    fun readFromParcel(inParcel: Parcel) {
        // Must mirror the order in writeToParcel. Unlike createFromParcel, a null string or array
        // here falls back to an empty value instead of failing.
        index = inParcel.readInt()
        title = inParcel.readString() ?: ""
        bytes = inParcel.createByteArray() ?: byteArrayOf()
        date = inParcel.readString() ?: ""
        favorite = inParcel.readInt()
        directory = inParcel.readString() ?: ""
        format = inParcel.readString() ?: ""
        eclevel = inParcel.readString() ?: ""
        deleted = inParcel.readString() ?: ""
    }

    // 文字列としてQRコードのデータを設定する

    fun setText(inText: String?) {
        // A null argument stores an empty array, which text later decodes as "".
        bytes = (inText ?: "").toByteArray(Charsets.UTF_8)
    }

    /**
     * setFromIntent
     * @param inIntent: Intent
     * @param inBundle: Bundle | null
     * @return void
     * Intentからパラメーターをセットする
     */
    fun setFromIntent(inIntent: Intent, inBundle: Bundle? = null) {
        //QRCode情報をセットする。
        if(inBundle == null) {
            // When no bundle is given, each missing extra falls back to the class defaults. Bytes
            // are Base64-decoded, and a failed decode gives an empty array.
            index = inIntent.getIntExtra("index", -1)
            title = inIntent.getStringExtra("title") ?: ""
            bytes = Tokens.decodeBase64(inIntent.getStringExtra("bytes") ?: "") ?: byteArrayOf()
            date = inIntent.getStringExtra("date") ?: "0"
            favorite = inIntent.getIntExtra("favorite", -1)
            directory = inIntent.getStringExtra("directory") ?: ""
            format = inIntent.getStringExtra("format") ?: ""
            eclevel = inIntent.getStringExtra("eclevel") ?: ""
            deleted = inIntent.getStringExtra("deleted") ?: ""
        }
        else{
            // When a bundle is present, the intent's own extras are ignored.
            setFromBundle(inBundle)
        }
    }

    /**
     * setFromBundle
     * @param inBundle:Bundle
     * @return void
     * Bundleからパラメーターをセットする
     */
    fun setFromBundle(inBundle: Bundle? = null) {
        //QRCode情報をセットする。
        index = inBundle?.getInt("index") ?: -1
        title = inBundle?.getString("title") ?: ""
        bytes = Tokens.decodeBase64(inBundle?.getString("bytes") ?: "") ?: byteArrayOf()
        date = inBundle?.getString("date") ?: "0"
        favorite = inBundle?.getInt("favorite") ?: -1
        directory = inBundle?.getString("directory") ?: ""
        format = inBundle?.getString("format") ?: ""
        eclevel = inBundle?.getString("eclevel") ?: ""
        deleted = inBundle?.getString("deleted") ?: ""
    }

    /**
     * setFromHashMap
     * @param inHashMap HashMap<String, String>
     * @return void
     * HashMap からセットする
     */

    fun setFromHashMap(inHashMap: HashMap<String, String>) {
        //QRCode情報をセットする。
        index =  inHashMap["index"]?.toInt() ?: -1
        title = inHashMap["title"] ?: ""
        bytes = Tokens.decodeBase64(inHashMap["bytes"] ?: "") ?: byteArrayOf()
        date = inHashMap["date"] ?: "0"
        favorite = inHashMap["favorite"]?.toInt() ?: -1
        directory = inHashMap["directory"] ?: ""
        format = inHashMap["format"] ?: ""
        eclevel = inHashMap["eclevel"] ?: ""
        deleted = inHashMap["deleted"] ?: ""
    }

    /**
     * setToBundle
     * @param inBundle:Bundle?
     * @return bundle:Bundle
     * bundleを出力する。
     */
    fun setToBundle(inBundle: Bundle? = null): Bundle? {
        // Writes nothing and returns null when given null; otherwise it fills and returns the same
        // bundle.
        inBundle?.let{
            it.putInt("index", index)
            it.putString("title", title)
            it.putString("bytes", Tokens.encodeBase64(bytes) ?: "")
            it.putString("date", date)
            it.putInt("favorite", favorite)
            it.putString("directory", directory)
            it.putString("format", format)
            it.putString("eclevel", eclevel)
            it.putString("deleted", deleted)
        }
        return inBundle
    }

    /**
     * Uses the same keys and Base64 encoding that setFromHashMap reads back.
     */
    fun buildHashMap(): HashMap<String, String>{
        val result = HashMap<String, String>()
        result["index"] = index.toString()
        result["title"] = title
        result["bytes"] = Tokens.encodeBase64(bytes) ?: ""
        result["date"] = date
        result["favorite"] = favorite.toString()
        result["directory"] = directory
        result["format"] = format
        result["eclevel"] = eclevel
        result["deleted"] = deleted
        return result
    }

    /**
     * buildIntent
     * @param inContext:Context? = null
     * @param inCls:Class<*>? = null
     * @return intent:Intent
     * インスタンスからIntentを出力する。
     */
    fun buildIntent(inContext: Context? = null, inCls: Class<*>? = null): Intent{

        val result = Intent()

        // The target component is set only when both a context and a class are given; otherwise
        // the intent carries only the extras.
        inContext?.let {ic ->
            inCls?.let{icls ->
                result.setClass(ic, icls)
            }
        }
        result.putExtra("index", index)
        result.putExtra("title", title)
        result.putExtra("bytes", Tokens.encodeBase64(bytes) ?: "")
        result.putExtra("date", date)
        result.putExtra("favorite", favorite)
        result.putExtra("directory", directory)
        result.putExtra("format", format)
        result.putExtra("eclevel", eclevel)
        result.putExtra("deleted", deleted)

        return result
    }

    /**
     * Compares bytes by content; the default equals of a data class would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as QRCode

        if (index != other.index) return false
        if (title != other.title) return false
        if (!bytes.contentEquals(other.bytes)) return false
        if (date != other.date) return false
        if (favorite != other.favorite) return false
        if (directory != other.directory) return false
        if (format != other.format) return false
        if (eclevel != other.eclevel) return false
        if (deleted != other.deleted) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index
        // Uses the content hash of bytes so that records equal under equals hash alike.
        result = 31 * result + bytes.contentHashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + favorite
        result = 31 * result + directory.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + eclevel.hashCode()
        result = 31 * result + deleted.hashCode()
        return result
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(title)
        parcel.writeByteArray(bytes)
        parcel.writeString(date)
        parcel.writeInt(favorite)
        parcel.writeString(directory)
        parcel.writeString(format)
        parcel.writeString(eclevel)
        parcel.writeString(deleted)
    }
}
