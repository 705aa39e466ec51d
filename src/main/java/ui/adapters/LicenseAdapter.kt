/*
 * Shows a list of LicenseInfo entries in a RecyclerView, one inflated ListLicenseBinding row per
 * entry. onCreateViewHolder builds rows through LicenseViewHolder.create, and onBindViewHolder
 * copies the entry at the bound position into selectedLicense before filling in the library name,
 * license type and license text.
 */
package ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.ListLicenseBinding
import com.belriza.qrmaker.obj.LicenseInfo

class LicenseAdapter(
    context: Context,
    private val licenseList: ArrayList<LicenseInfo>
) : RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder>() {
    class LicenseViewHolder(val binding: ListLicenseBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup) =
                LicenseViewHolder(ListLicenseBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * Overwritten with a copy on every bind, so it only ever holds the most recently bound entry.
     */
    private var selectedLicense = LicenseInfo()

    fun getLicenseAt(index: Int) =
        licenseList.get(index)

    fun getLicenseCopyAt(index: Int) =
        getLicenseAt(index).copy()

    override fun getItemCount() =
        licenseList.size

    override fun getItemId(position: Int) =
        position.toLong()

    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {
        selectedLicense = getLicenseCopyAt(position)
        holder.binding.apply {
            libraryName.text = selectedLicense.libraryName
            licenseType.text = selectedLicense.licenseType
            licenseInfo.text = selectedLicense.licenseInfo
            // The divider is hidden on the last row only; with three entries, positions 0 and 1
            // show it and position 2 hides it.
            divider.visibility = if (position != licenseList.size - 1) View.VISIBLE else View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LicenseViewHolder.create(parent)

}
