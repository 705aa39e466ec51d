/*
 * Shows the active stored QR codes in a staggered grid and routes taps, menus, drawer items and
 * launch intents to the generate, show and read screens. Those screens return through three result
 * launchers, which either open the saved item, offer an undo snackbar after a delete, or close
 * this activity when it was opened only to serve a launch intent. Several handlers share state:
 * qrCodeList holds the active codes, result holds the copies handed to the adapter, and qrCodeObj
 * is the item currently being acted on, overwritten by each handler. Launch intents are handled
 * once in onResume, but clipboard-based ones wait until onWindowFocusChanged, because Android only
 * lets the focused app read the clipboard.
 */
package com.belriza.qrmaker

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.extensions.TimeExtKt.toSecondsString
import app.extensions.getScreenSizeInDp
import app.viewbinding.ActivityMainBinding
import com.google.android.material.navigation.NavigationView
import com.belriza.qrmaker.act.BaseActivity
import com.belriza.qrmaker.obj.ClipboardMode
import com.belriza.qrmaker.obj.QRCode
import com.soywiz.klock.DateTime
import ui.adapters.QRCodeAdapter
import app.qrutil.QrUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import dialogs.ActionBottomSheet
import kotlin.math.roundToInt

class MainActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener,
    PopupMenu.OnMenuItemClickListener,
    QRCodeAdapter.OnItemClickListener,
    QRCodeAdapter.OnItemLongClickListener
{
    private lateinit var binding :ActivityMainBinding
    private lateinit var adapter: QRCodeAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    // Active codes from storage; during a delete or undo it briefly holds the full unfiltered
    // stored list, so a QRCode.index matches positions in it.
    private var qrCodeList = arrayListOf<QRCode>()
    // Copies of qrCodeList given to the adapter; the same instance is cleared and refilled on
    // every update, and its emptiness decides which view is shown.
    private val result = arrayListOf<QRCode>()
    // Item the latest handler acts on; a "deleted" result fills it from the returned extras before
    // the undo snackbar uses it.
    private var qrCodeObj = QRCode()
    // Night mode flags captured in onCreate; onResume recreates the activity when the current
    // settings differ from them.
    private var isAutoNightModeBackup = false
    private var isModeNightBackup = false
    // Set by the first recognised launch action so later onResume calls, such as returning from a
    // child screen, don't start it again.
    private var isAlreadyReceived = false
    // Set by a clipboard launch action and cleared on the next focus gain, so the clipboard is
    // read exactly once.
    private var isClipboardIntentReady = false
    private var clipboardMode: ClipboardMode = ClipboardMode.None
    // OK results go to qrCodeOkAfterProcess; a cancel may finish this activity. Results that carry
    // no data Intent are ignored.
    private val generateQRCodeResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            RESULT_OK -> it.data?.let { intent -> qrCodeOkAfterProcess(intent) }

            RESULT_CANCELED -> it.data?.let { intent ->
                generateQrCodeCancelAfterProcess(intent)
            }
        }
    }
    private val showQRCodeResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            RESULT_OK -> it.data?.let { intent -> qrCodeOkAfterProcess(intent) }

            RESULT_CANCELED -> it.data?.let { intent ->
                showQrCodeCancelAfterProcess(intent)
            }
        }
    }
    private val readQRCodeResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            RESULT_OK -> it.data?.let { intent -> qrCodeOkAfterProcess(intent) }

            RESULT_CANCELED -> it.data?.let { intent ->
                readQrCodeCancelAfterProcess(intent)
            }
        }
    }

    // Replaces the list reference with a freshly filtered list; the adapter gets its data through
    // result, not this reference.
    private fun loadQRCodeList() {
        qrCodeList = QrUtils.filterActive(QrUtils.loadQrCodes())
    }

    // Shows a snackbar whose undo action puts the removed code back at its old stored position and
    // saves. Example: after deleting stored index 3, undo inserts it at 3 and shifts the later
    // items back up by one.
    private fun deleteOrRecoverQRCode(qrCode: QRCode) {
        val message = resources.getString(R.string.snackbar_recover_item_text)
        val text = resources.getString(R.string.snackbar_recover_item_action)
        // undoを実行したら削除をキャンセル
        QrUtils.showActionSnackbar(binding.mainRootView, message, text) {
            // Uses the unfiltered stored list here so qrCode.index points at the same slot it was
            // removed from.
            qrCodeList.clear()
            qrCodeList.addAll(QrUtils.loadQrCodes())
            qrCodeList.add(qrCode.index, qrCode) // 削除してしまったMemoを復活させる
            QrUtils.saveQrCodes(qrCodeList)
            // Goes back to the filtered view before refreshing and scrolling to the restored item.
            qrCodeList.clear()
            qrCodeList.addAll(QrUtils.filterActive(QrUtils.loadQrCodes()))
            reloadAndUpdateByQRCodeIndex(qrCode.index)
            QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_item_recovered))
        }
    }

    // When this activity was opened only to serve a share or generate launch intent, cancelling
    // the child screen closes this activity as well.
    private fun generateQrCodeCancelAfterProcess(intent: Intent) {
        if (intent.getBooleanExtra("isActionSent", false)) { finish() }
        if (intent.getBooleanExtra("isActionGenerateQRCode", false)) { finish() }
    }

    // Index -1 builds a new code from the given defaults; any other index loads a copy of that
    // stored item, so the defaults are ignored.
    private fun moveToGenerateQRCodeActivity(index: Int,
                                             title: String = "",
                                             defText: String = "",
                                             defFav: Int = -1,
                                             defDir: String = "",
                                             intentBundle: Bundle? = null) {
        qrCodeObj = QRCode(
            index,
            title,
            defText.toByteArray(),
            toSecondsString(DateTime),
            defFav,
            defDir
        )
        if (index != -1) {
            // The index is a position in the unfiltered stored list; an index outside it throws
            // IndexOutOfBoundsException.
            qrCodeObj = QrUtils.loadQrCodes()[index].copy()
            // Stamps the stored position onto the copy so the child screen reports back which slot
            // it edited.
            qrCodeObj.index = index
        }

        val generateQRCodeIntent = qrCodeObj.buildIntent(context, GenerateQRCodeActivity::class.java)
        if (intentBundle != null) {
            generateQRCodeIntent.putExtras(intentBundle)
        }
        // The result comes back through generateQRCodeResult.
        generateQRCodeResult.launch(generateQRCodeIntent)
    }

    // Works like moveToGenerateQRCodeActivity, but opens the show screen and reports back through
    // showQRCodeResult.
    private fun moveToShowQRCodeActivity(index: Int,
                                         title: String = "",
                                         defText: String = "",
                                         defFav: Int = -1,
                                         defDir: String = "",
                                         intentBundle: Bundle? = null) {
        qrCodeObj = QRCode(
            index,
            title,
            defText.toByteArray(),
            toSecondsString(DateTime),
            defFav,
            defDir
        )
        if (index != -1) {
            qrCodeObj = QrUtils.loadQrCodes()[index].copy()
            qrCodeObj.index = index
        }

        val showQRCodeIntent = qrCodeObj.buildIntent(context, ShowQRCodeActivity::class.java)
        if (intentBundle != null) {
            showQRCodeIntent.putExtras(intentBundle)
        }
        showQRCodeResult.launch(showQRCodeIntent)
    }

    // Index -1 marks an item that has no stored slot, and all actions skip it. Delete removes the
    // slot from the full stored list, saves, refreshes and then offers undo.
    private fun onBottomSheetActionSelected(id: Int, qrCode: QRCode) {
        qrCodeObj = qrCode
        if (qrCodeObj.index == -1) return

        when (id) {
            R.id.action_delete_qr_code -> {
                qrCodeList = QrUtils.loadQrCodes()
                qrCodeList.removeAt(qrCodeObj.index)
                QrUtils.saveQrCodes(qrCodeList)
                reloadAndUpdate()
                deleteOrRecoverQRCode(qrCodeObj)
            }
            R.id.action_share -> {
                sendToApps(qrCodeObj)
            }
            R.id.action_copy_to_clipboard -> {
                copyToClipBoard(qrCodeObj)
            }
        }
    }

    private fun openURL(qrCode: QRCode) {
        if (qrCode.urlList.isNotEmpty()) {
            QrUtils.openUrls(qrCode.urlList, this)
        } else {
            QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_cant_open_url))
        }
    }

    // Closes this activity when the read screen was started to serve a share or read launch
    // intent.
    private fun readQrCodeCancelAfterProcess(intent: Intent) {
        if (intent.getBooleanExtra("isActionSent", false)) { finish() }
        if (intent.getBooleanExtra("isActionReadQRCode", false)) { finish() }
    }

    // "saved" opens the show screen for stored position 0 and marks it with isAfterGenerated;
    // "deleted" restores qrCodeObj from the extras and offers undo.
    private fun qrCodeOkAfterProcess(intent: Intent) {
        when (intent.getStringExtra("action")) {
            "saved" -> {
                val bundle = Bundle()
                bundle.putBoolean("isAfterGenerated", true)
                moveToShowQRCodeActivity(0, intentBundle = bundle)
            }

            "deleted" -> {
                qrCodeObj.setFromBundle(intent.extras)
                deleteOrRecoverQRCode(qrCodeObj)
            }
        }
    }

    private fun showQrCodeCancelAfterProcess(intent: Intent) {
        if (intent.getBooleanExtra("isActionSent", false)) { finish() }
        if (intent.getBooleanExtra("isActionShowQRCode", false)) { finish() }
    }

    private fun scrollTo(index: Int) {
        binding.qrCodeListView.scrollToPosition(index)
    }

    // Maps a stored index to its position in the displayed list. Example: for displayed indexes
    // [0, 2, 5], target 5 scrolls to position 2. When nothing matches, it scrolls to 0.
    private fun scrollToByQRCodeIndex(index: Int) {
        var listIndex = 0
        qrCodeList.forEachIndexed { i, qrCodeObj ->
            if (qrCodeObj.index == index) {
                listIndex = i
            }
        }
        scrollTo(listIndex)
    }

    // The index here is a position in the displayed list, not a stored index.
    private fun reloadAndUpdate(index: Int) {
        reloadAndUpdate()
        scrollTo(index)
    }

    private fun reloadAndUpdate(query: String = "") {
        loadQRCodeList()
        update(query)
    }

    private fun reloadAndUpdateByQRCodeIndex(index: Int)
    {
        reloadAndUpdate()
        scrollToByQRCodeIndex(index)
    }

    // A code with null text gets a failure snackbar instead of a copy.
    private fun copyToClipBoard(qrCode: QRCode) {
        val text = qrCode.text
        if (text != null) {
            QrUtils.copyToClipboard(text)
            QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_copied_to_clipboard))
        } else {
            QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_cant_copy_to_clipboard))
        }
    }

    private fun sendToApps(qrCode: QRCode) {
        val text = qrCode.text
        if (text != null) {
            QrUtils.shareQrCode(text, this)
        } else {
            QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_cant_send_to_apps))
        }
    }

    // An empty result hides the grid and shows the placeholder view.
    private fun updateListViewState() {
        binding.qrCodeListView.visibility = if (result.isNotEmpty()) View.VISIBLE else View.GONE
        binding.noQrCodeView.visibility = if (result.isNotEmpty()) View.GONE else View.VISIBLE
    }

    // Copies each item so the adapter never shares objects with qrCodeList, which deletes and
    // reloads replace.
    fun updateListView(query: String = "") {
        val newlist = arrayListOf<QRCode>()
        qrCodeList.forEach { qrCodeObj ->
            newlist.add(qrCodeObj.copy())
        }
        result.clear()
        result.addAll(newlist)
        adapter.updateList(result)
    }

    private fun update(query: String = "") {
        updateListView(query)
        updateListViewState()
    }

    // An open drawer is closed first; drawerLayout is nullable, so without a drawer back goes
    // straight to the default behaviour.
    override fun onBackPressed() {
        if (binding.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
            binding.drawerLayout?.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    // Each item button carries its adapter position in view.tag, and the handler turns that
    // position into a copy of the item.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.qrCodeClipboardMenu -> {
                qrCodeObj = adapter.getQRCodeCopyAt(view.tag as Int)
                if (qrCodeObj.index == -1) return
                copyToClipBoard(qrCodeObj)
            }

            // Opens without the index check; onBottomSheetActionSelected skips items with index -1
            // instead.
            R.id.qrCodeContextMenu -> {
                qrCodeObj = adapter.getQRCodeCopyAt(view.tag as Int)
                openQRCodeContextActionBottomSheet(qrCodeObj)
            }

            R.id.qrCodeOpenURLMenu -> {
                qrCodeObj = adapter.getQRCodeCopyAt(view.tag as Int)
                if (qrCodeObj.index == -1) return
                openURL(qrCodeObj)
            }

            R.id.qrCodeShareMenu -> {
                qrCodeObj = adapter.getQRCodeCopyAt(view.tag as Int)
                if (qrCodeObj.index == -1) return
                sendToApps(qrCodeObj)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, true)
        MobileAds.initialize(applicationContext)
        binding.mainAdView.loadAd(AdRequest.Builder().build())
        adapter = QRCodeAdapter(this, qrCodeList, this)
        adapter.itemClickListener = this
        adapter.itemLongClickListener = this
        // Span count is the list width divided by LAYOUT_CELL_SIZE, rounded. Example: 1080 dp
        // minus 280 gives 800, and 800 / 480 ≈ 1.67 rounds to 2 columns; 400 dp gives 0.83, which
        // rounds to 1 column.
        val width = getScreenSizeInDp().width
        // screens 720 wide or more take 280 off the width available to the list
        val margin = if (width >= 720) 280 else 0
        val recyclerViewWidth = width - margin
        val spanCount = (recyclerViewWidth.toFloat() / LAYOUT_CELL_SIZE).roundToInt()
        layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        binding.qrCodeListView.layoutManager = layoutManager
        binding.qrCodeListView.setHasFixedSize(false)
        binding.qrCodeListView.adapter = adapter
        // The baseline that onResume compares against to notice a night mode change.
        isAutoNightModeBackup = isAutoNightMode
        isModeNightBackup = isModeNight
        // Screens at least 720 dp wide get no drawer toggle; narrower screens get a toolbar toggle
        // tied to the drawer.
        if (getScreenSizeInDp().width >= 720) {
            binding.navView.setNavigationItemSelectedListener(this)
        } else {
            // ナビゲーションドロワーを作る
            val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.nav_drawer_open,
                R.string.nav_drawer_close
            )
            binding.drawerLayout?.addDrawerListener(toggle)
            toggle.syncState()
        }
        binding.navView.setNavigationItemSelectedListener(this)

        // Index -1 starts a new, empty code.
        binding.floatingActionButton.setOnClickListener {
            moveToGenerateQRCodeActivity(-1)
        }

        setTitle(getString(R.string.title_activity_main))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    // Converts the tapped adapter position into that item's stored index before opening it.
    override fun onItemClick(view: View?, position: Int) {
        moveToShowQRCodeActivity(adapter.getQRCodeCopyAt(position).index)
    }

    // Returning true consumes the long press; an item with no stored slot returns false and
    // nothing is copied.
    override fun onItemLongClick(view: View?, position: Int): Boolean {
        qrCodeObj = adapter.getQRCodeCopyAt(position)
        if (qrCodeObj.index == -1) return false
        copyToClipBoard(qrCodeObj)
        return true
    }

    // Shared by the options menu and the navigation drawer. The clipboard items return false when
    // the clipboard is empty, which lets onOptionsItemSelected fall through to super. The read,
    // settings and info screens start without result handling.
    override fun onItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_generate_from_clip_board -> {
                if (QrUtils.clipboardText.isNotEmpty()) {
                    moveToGenerateQRCodeActivity(-1, "", QrUtils.clipboardText)
                } else {
                    QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_no_clip_board_data))
                    return false
                }
            }

            R.id.nav_generate -> {
                moveToGenerateQRCodeActivity(-1)
            }

            R.id.nav_clip_board_to_qr_code -> {
                if (QrUtils.clipboardText.isNotEmpty()) {
                    moveToShowQRCodeActivity(-1, "", QrUtils.clipboardText)
                } else {
                    QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_no_clip_board_data))
                    return false
                }
            }

            R.id.action_capture, R.id.nav_read_qr_code -> {
                val readIntent = Intent(this, ReadQRCodeActivity::class.java)
                startActivity(readIntent)
            }

            R.id.nav_settings -> {
                val settingIntent = Intent(this, SettingsActivity::class.java)
                startActivity(settingIntent)
            }

            R.id.nav_app_info -> {
                val appInfoIntent = Intent(this, AppInfoActivity::class.java)
                startActivity(appInfoIntent)
            }

            else -> {
                return super.onItemSelected(item)
            }
        }
        return true
    }

    // Only delete is handled, using the same full-list removal and undo as the bottom sheet; every
    // other item returns false.
    fun onListMenuItemSelected(position: Int, item: MenuItem): Boolean {
        qrCodeObj = adapter.getQRCodeCopyAt(position)
        if (qrCodeObj.index == -1) return false
        when (item.itemId) {
            R.id.action_delete_qr_code -> {
                qrCodeList = QrUtils.loadQrCodes()
                qrCodeList.removeAt(qrCodeObj.index)
                QrUtils.saveQrCodes(qrCodeList)
                reloadAndUpdate()
                deleteOrRecoverQRCode(qrCodeObj)
                return true
            }
        }
        return false
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The adapter position comes from the action view's tag.
        return onListMenuItemSelected(item.actionView.tag as Int, item)
    }

    // Runs the shared handler, then closes the drawer on narrow screens, where a drawer exists.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        onItemSelected(item)
        if (getScreenSizeInDp().width < 720) {
            binding.drawerLayout?.closeDrawer(GravityCompat.START)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An item is consumed if the shared handler handled it; otherwise the default handling
        // runs.
        return onItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Clears any preparing overlay left from a clipboard launch once this activity is visible
        // again.
        binding.preparingLayout.visibility = View.INVISIBLE
        if (isAutoNightMode != isAutoNightModeBackup || isModeNight != isModeNightBackup) {
            recreate()
        }

        if (!isAlreadyReceived) {
            when (intent.action) {
                Intent.ACTION_SEND -> {
                    isAlreadyReceived = true
                    // Turns the shared CharSequence into a String, and a missing extra into an
                    // empty one; the text serves as both title and content.
                    val text = "" + (intent.extras?.getCharSequence(Intent.EXTRA_TEXT) ?: "")
                    val bundle = Bundle()
                    bundle.putBoolean("isActionSent", true)
                    moveToShowQRCodeActivity(-1, text, text,
                        intentBundle = bundle)
                }

                INTENT_READ_QR_CODE -> {
                    isAlreadyReceived = true
                    val readIntent = Intent(this, ReadQRCodeActivity::class.java)
                    readIntent.putExtra("isActionReadQRCode", true)
                    readQRCodeResult.launch(readIntent)
                }

                INTENT_GENERATE_QR_CODE -> {
                    isAlreadyReceived = true
                    val bundle = Bundle()
                    bundle.putBoolean("isActionGenerateQRCode", true)
                    moveToGenerateQRCodeActivity(-1, intentBundle = bundle)
                }

                // Only sets the flags and shows the overlay here; the clipboard is read after the
                // window gains focus.
                INTENT_SHOW_QR_CODE_FROM_CLIP_BOARD -> {
                    isAlreadyReceived = true
                    isClipboardIntentReady = true
                    clipboardMode = ClipboardMode.Show
                    binding.preparingLayout.visibility = View.VISIBLE
                }

                INTENT_GENERATE_QR_CODE_FROM_CLIP_BOARD -> {
                    isAlreadyReceived = true
                    isClipboardIntentReady = true
                    clipboardMode = ClipboardMode.Generate
                    binding.preparingLayout.visibility = View.VISIBLE
                }
            }
        }

        // Runs on every resume, so edits made in a child screen show up when it returns.
        reloadAndUpdate()
    }

    // The flag is cleared first so a later focus change can't repeat the launch. An empty
    // clipboard hides the overlay and shows a snackbar, and the mode is reset to None in both
    // cases.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isClipboardIntentReady) {
            isClipboardIntentReady = false
            val text = QrUtils.clipboardText
            if (text.isNotEmpty()) {
                if (clipboardMode == ClipboardMode.Generate) {
                    val bundle = Bundle()
                    bundle.putBoolean("isActionGenerateQRCode", true)
                    // The clipboard text serves as both title and content, and the flag makes a
                    // cancel close this activity.
                    moveToGenerateQRCodeActivity(-1, text, text,
                        intentBundle = bundle)
                } else if (clipboardMode == ClipboardMode.Show) {
                    val bundle = Bundle()
                    bundle.putBoolean("isActionShowQRCode", true)
                    moveToShowQRCodeActivity(-1, text, text,
                        intentBundle = bundle)
                }
            } else {
                binding.preparingLayout.visibility = View.INVISIBLE
                QrUtils.showSnackbar(binding.mainRootView, resources.getString(R.string.snackbar_no_clip_board_data))
            }
            clipboardMode = ClipboardMode.None
        }
    }

    // The sheet holds on to the item it was opened for and passes the chosen action id to
    // onBottomSheetActionSelected, then dismisses itself.
    fun openQRCodeContextActionBottomSheet(qrCode: QRCode) {
        val qrCodeContextMenuBottomSheet = ActionBottomSheet.Builder(this).apply {
            setTitle(qrCode.title)
            setDismissAction {
                this.dismiss()
            }
            setItemSelectedAction {
                onBottomSheetActionSelected(it, qrCode)
                this.dismiss()
            }
        }
        qrCodeContextMenuBottomSheet.show()
    }

    companion object {
        /**
         * Width in dp of one grid column, used by the span count in onCreate.
         */
        const val LAYOUT_CELL_SIZE = 480
    }
}
