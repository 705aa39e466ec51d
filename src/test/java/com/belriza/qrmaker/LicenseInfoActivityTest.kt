/*
 * Checks that the licence screen lists one row for each entry of the bundled license.json asset,
 * in order, with its name, type and info. A divider shows under every row but the last. The first
 * row's info text must carry a single clickable span that starts a view intent for that same text.
 * The RecyclerView is measured and laid out by hand so that every row has a view holder to read.
 */
package com.belriza.qrmaker

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicenseInfoActivityTest {

    @Test
    fun listsEveryLicenceOfTheJsonFileWithLinksAndDividers() {
        val activity = Robolectric.buildActivity(LicenseInfoActivity::class.java).setup().get()
        val json = JSONArray(activity.assets.open("license.json").reader().readText())
        val list = activity.findViewById<RecyclerView>(R.id.licenseListView)
        // The tall exact height lets the layout bind a row for each position read below. A
        // position laid out beyond it would have no view holder, and the !! would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)

        assertEquals(json.length(), list.adapter!!.itemCount)
        for (i in 0 until json.length()) {
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
            val entry = json.getJSONObject(i)
            assertEquals(entry.getString("libraryName"), text(R.id.libraryName))
            assertEquals(entry.getString("licenseType"), text(R.id.licenseType))
            assertEquals(entry.getString("licenseInfo"), text(R.id.licenseInfo))
            // With three entries, rows 0 and 1 expect VISIBLE and row 2 expects GONE, so only the
            // last row drops its divider.
            assertEquals(if (i < json.length() - 1) View.VISIBLE else View.GONE, row.findViewById<View>(R.id.divider).visibility)
        }

        val link: TextView = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.licenseInfo)
        val spans = (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java)
        assertEquals(1, spans.size)
        // Calling onClick with the TextView as the widget does what a tap on the link does. The
        // started intent is then taken from the activity's shadow.
        spans[0].onClick(link)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(json.getJSONObject(0).getString("licenseInfo"), view.dataString)
    }
}
