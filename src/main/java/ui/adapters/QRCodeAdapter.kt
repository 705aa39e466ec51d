/*
 * Lists QRCode entries in a RecyclerView and sends taps back to the owner. Each row shows a type
 * icon and label, a title, a date whose format depends on its age, and an index. Every bound row
 * root carries its position as a tag and passes clicks and long clicks to the adapter itself. The
 * adapter reads the tag back and forwards it to itemClickListener or itemLongClickListener. The
 * four menu buttons carry the same tag but go straight to clickListener. updateList swaps the
 * whole backing list and reports it as a full removal followed by a full insertion.
 */
package ui.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.ImageViewExtKt.setTintResource
import app.extensions.ListExtKt.replaceContents
import app.extensions.TextViewExtKt.setTextColorResource
import app.extensions.TimeExtKt.formatDate
import app.extensions.TimeExtKt.fromSeconds
import app.extensions.getDisplayDensity
import kotlin.math.roundToInt
import app.viewbinding.ListQrCodeBinding
import com.belriza.qrmaker.R
import com.belriza.qrmaker.obj.QRCode
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz

class QRCodeAdapter(
    val context: Context,
    private val qrCodeList: ArrayList<QRCode>,
    val clickListener: View.OnClickListener?
) : RecyclerView.Adapter<QRCodeAdapter.QRCodeViewHolder>(),
    View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Both listener interfaces receive the tapped view and the position read from its tag.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, position: Int): Boolean
    }

    var itemClickListener: OnItemClickListener? = null
    var itemLongClickListener: OnItemLongClickListener? = null

    class QRCodeViewHolder(val binding: ListQrCodeBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup) =
                QRCodeViewHolder(
                    ListQrCodeBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
        }
    }

    /**
     * Replaced by a copy of the bound entry at the start of each bind and read only during that
     * bind.
     */
    private var selectedQRCode = QRCode()

    /**
     * Thresholds apply to the rounded hours since the date. For example, 30 picks the week format
     * and 170 the month format. Negative values fall through to the year format.
     */
    private fun getDateFormatString(
        date: DateTimeTz
    ) = context.getString(
        when ((DateTime.now() - date.utc).hours.roundToInt()) {
            in 0 until 24 -> R.string.qr_code_date_format_day
            in 24 until 168 -> R.string.qr_code_date_format_week
            in 168 until 720 -> R.string.qr_code_date_format_month
            else -> R.string.qr_code_date_format_year
        }
    )

    fun getQRCodeAt(index: Int) =
        qrCodeList.get(index)

    fun getQRCodeCopyAt(index: Int) =
        getQRCodeAt(index).copy()

    override fun getItemCount() =
        qrCodeList.size

    override fun getItemId(position: Int) =
        position.toLong()

    override fun onBindViewHolder(holder: QRCodeViewHolder, position: Int) {
        // Resolves the theme's selectableItemBackground attribute to a resource id, so each row
        // root gets the theme's touch-feedback drawable.
        TypedValue().apply { context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            this,
            true
        ) }.apply { holder.binding.qrCodeListRoot.setBackgroundResource(resourceId) }
        holder.binding.qrCodeListRoot.apply {
            // onClick and onLongClick cast this tag back to Int. It is reset on every bind, so a
            // recycled row reports its current position rather than an old one.
            setTag(position)
            setOnClickListener(this@QRCodeAdapter)
            setOnLongClickListener(this@QRCodeAdapter)
        }

        selectedQRCode = getQRCodeCopyAt(position)

        holder.binding.apply {
            arrayOf(
                qrCodeContextMenu,
                qrCodeShareMenu,
                qrCodeOpenUrlMenu,
                qrCodeClipboardMenu
            ).forEach { item -> item.setTag(position); item.setOnClickListener(clickListener) }


            // Only URL codes can be opened; for every other type the button is dimmed to 40%
            // opacity and disabled.
            qrCodeOpenUrlMenu.apply {
                if (selectedQRCode.type == QRCode.Type.URL) {
                    setAlpha(1.0f)
                    setEnabled(true)
                }
                else {
                    setAlpha(0.4f)
                    setEnabled(false)
                }
            }

            // When isNotQRCode is set, it overrides the type for the label, the icon and the tint,
            // which then all use the JAN resources.
            qrCodeTypeText.text = context.resources.getString(
                if (selectedQRCode.isNotQRCode) R.string.qr_code_type_jan else selectedQRCode.type.nameResourceId
            )

            qrCodeType.apply {
                setImageResource(if (selectedQRCode.isNotQRCode) R.drawable.hi_icon_qrcode_jan else selectedQRCode.type.typeResourceId)
                setTintResource(this, if (selectedQRCode.isNotQRCode) R.color.typeColorJan else selectedQRCode.type.colorResourceId)
            }

            qrCodeListTitle.apply {
                // An empty title is replaced by a placeholder message shown in the secondary text
                // color.
                if(selectedQRCode.title.length > 0) {
                    text = selectedQRCode.title
                    setTextColorResource(this, R.color.textColorPrimary)
                }
                else {
                    text = context.getString(R.string.message_qr_code_empty)
                    setTextColorResource(this, R.color.textColorSecondary)
                }
            }
            qrCodeListDate.apply {
                // The stored unixTime is converted once, and the result is used both as the value
                // formatted and, in local time, to choose the format by age; for example, a code
                // made 30 hours ago gets the week format.
                text = fromSeconds(DateTime, selectedQRCode.unixTime).let { t -> formatDate(t, getDateFormatString(DateTime.fromUnix(t).local)) }
                setTextColorResource(this, R.color.textColorSecondary)
            }
            qrCodeListIndex.text = selectedQRCode.index.toString()


            rootContainer.apply {
                (layoutParams as RecyclerView.LayoutParams).apply {
                    // The last row gets a bottom margin of 80 times the display density, for
                    // example 240 px at density 3.0. Every other row is set back to 0 on each
                    // bind, so a recycled last row does not keep the margin.
                    bottomMargin =
                        if (position == qrCodeList.size - 1) {
                            this@QRCodeAdapter.context.getDisplayDensity().times(80).toInt()
                        }
                        else {
                            0
                        }
                }.also { params -> layoutParams = params }
            }
        }

    }

    /**
     * Returns Unit when no listener is set. The cast needs the Int tag set in onBindViewHolder.
     */
    override fun onClick(view: View) =
        itemClickListener?.onItemClick(view, view.getTag() as Int) ?: Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        QRCodeViewHolder.create(parent)

    /**
     * Returns false, meaning the long click was not handled, when no listener is set.
     */
    override fun onLongClick(view: View) =
        itemLongClickListener?.onItemLongClick(view, view.getTag() as Int) ?: false

    fun updateList(qrCodeList: ArrayList<QRCode>) {
        // Removal is announced with the old size before replaceContents runs, and insertion with
        // the new size after it; for example, 5 old and 3 new entries give a removal of 0..4 and
        // an insertion of 0..2.
        notifyItemRangeRemoved(0, this.qrCodeList.size)
        replaceContents(this.qrCodeList, qrCodeList)
        notifyItemRangeInserted(0, this.qrCodeList.size)
    }
}
