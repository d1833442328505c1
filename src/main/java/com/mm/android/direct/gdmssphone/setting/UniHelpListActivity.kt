/*
 * Shows a help screen that lists help topics and opens each topic's bundled HTML page in a web
 * view. The topics come from a raw XML resource and are filtered by the supported alarm types and
 * by OEM feature flags. onCreate sets the layout and wires the title bar buttons and the list
 * click handler. bindAdapter then reads mData, which runs loadHelpItems the first time. Clicking a
 * row builds an asset folder path from the build flavor and the locale country, then appends that
 * row's file name.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.cloud.nosaas.oem.OEMMoudle
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.EasyViewerLitephone.R
import com.mm.android.direct.commonmodule.utility.CommonUtils3
import com.mm.android.direct.gdmssphone.BuildConfig
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import com.mm.android.direct.more.CommonWebViewActivity

import java.util.Locale

import kotlinx.android.synthetic.main.listtree_fragment.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

class UniHelpListActivity : BaseActivity() {

    /**
     * The id is kept as a string and compared as text. titleID holds a resolved string resource id
     * and stays 0 when unset. helpFileName is appended to the asset folder path when the row is
     * clicked.
     */
    data class HelpListItem(var id: String="", var titleID: Int=0, var helpFileName: String="")

    /**
     * The same list backs the adapter and the item click handler, so a click position indexes the
     * same entry that the row displays.
     */
    private val mData by lazy { loadHelpItems() }

    class HelpListAdapter(private val mData: List<HelpListItem>, private val mInflater: LayoutInflater) :
            BaseAdapter() {
        override fun getCount(): Int {
            return mData.size
        }

        override fun getItem(position: Int): Any {
            return mData.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh row on every call rather than reusing convertView. Each row shows the
         * item id and its title, hides the icon, and shows the arrow and the divider line.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = mInflater.inflate(R.layout.device_item, null)
            val tvId = view.findViewById<TextView>(R.id.device_item_id)
            val tvDesc = view.findViewById<TextView>(R.id.device_item_desc)
            val ivIcon = view.findViewById<ImageView>(R.id.device_icon)
            val ivArrow = view.findViewById<ImageView>(R.id.device_arrow)
            val viewLine = view.findViewById<View>(R.id.line)
            view.backgroundResource = R.color.color_common_all_list_bg_n
            ivArrow.imageResource = R.drawable.common_body_next_n
            ivArrow.contentDescription = "Open"
            viewLine.visibility = View.VISIBLE
            val item = mData[position]
            tvId.text = item.id
            tvDesc.textResource = item.titleID
            ivIcon.visibility = View.GONE
            ivArrow.visibility = View.VISIBLE
            return view
        }
    }

    private val feedbackUrlCn = "https://help.example/feedback/feedback.jsp?lang=cn"
    private val feedbackUrl = "https://help.example/feedback/feedback.jsp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listtree_fragment)

        setupTitleBar()

        bindAdapter()
    }

    private fun bindAdapter() {
        list.adapter = HelpListAdapter(mData, layoutInflater)
    }

    private fun loadHelpItems(): List<HelpListItem> {
        // Acts as a 0/1 flag and is reset for each item element.
        var result = 0
        val items = ArrayList<HelpListItem>()
        // When this is null the end listener returns at once, so no XML entries are kept and only
        // the fixed entries added after parsing remain.
        var alarmTypes: Array<String>? = CommonUtils3.getAlarmTypes(baseContext)
        // One mutable item is shared by all the listeners. The text listeners fill it, and the end
        // listener copies it. Fields are not cleared between elements, so an item that lacks a
        // child element keeps the previous item's value.
        val item = HelpListItem()
        val root = RootElement("items")
        val child = root.getChild("item")
        child.setEndElementListener {
            if (alarmTypes == null)
                return@setEndElementListener

            // Reserved negative ids are always listed; others only when the alarm type is supported
            result = 0
            // For example, id "-2" is always kept, while id "5" is kept only if "5" appears in
            // alarmTypes.
            if (item.id == "-1" ||
                    item.id == "-2" ||
                    item.id == "-3" ||
                    item.id == "-4" ||
                    item.id == "-5") {
                result = 1
            } else {
                for (type in alarmTypes!!) {
                    if (type.equals(item.id)) {
                        result = 1
                        break
                    }
                }
            }

            if (result != 0) {
                // The copy is required because the shared item is overwritten by the next element;
                // adding it directly would leave every entry pointing to one object.
                items.add(item.copy())
            }
        }

        child.getChild("title").setEndTextElementListener {
            // No default type is passed, so the XML text must include the resource type.
            // getIdentifier returns 0 for a name it cannot find.
            item.titleID = resources.getIdentifier(it, null, baseContext.packageName)
        }
        child.getChild("id").setEndTextElementListener { item.id = it }
        child.getChild("htmlFile").setEndTextElementListener { item.helpFileName = it }
        try {
            // Parsing calls the listeners synchronously, so items is complete when this returns,
            // and use closes the stream.
            resources.openRawResource(R.raw.help_listitems).use { Xml.parse(it, Xml.Encoding.UTF_8, root.getContentHandler()) }
        } catch (e: Exception) {
            // A parse or IO failure becomes an unchecked exception, which surfaces from the lazy
            // mData access during onCreate.
            throw RuntimeException(e)
        }
        // Fixed entries are appended after the XML entries, so they appear at the end of the list.
        // The FAQ entry is added in every case.
        if (OEMMoudle.instance().isEnableDoorAlarm) {
            items.add(HelpListItem("8", R.string.mian_menu_door, "help_Door.html"))
            items.add(HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"))
        }
        items.add(HelpListItem("10", R.string.faq_text, "help_FAQ.html"))
        // The matches are collected first and then removed, so the list is not modified while it
        // is being iterated. removeAll compares items with data-class equality.
        if (!OEMMoudle.instance().isNeedCloudAccount) {
            val toRemoved = ArrayList<HelpListItem>()
            for (item2 in items) {
                if (item2.id == "-3" || item2.id == "-4") {
                    toRemoved.add(item2)
                }
            }
            items.removeAll(toRemoved)
        }
        // This removes only id "-3"; id "-4" stays when a cloud account is needed.
        if (!OEMMoudle.instance().isNeedCloudStorage) {
            val toRemoved = ArrayList<HelpListItem>()
            for (item2 in items) {
                if (item2.id == "-3") {
                    toRemoved.add(item2)
                }
            }
            items.removeAll(toRemoved)
        }
        return items
    }

    private fun setupTitleBar() {
        title_center.textResource = R.string.fun_help

        title_left_image.apply {
            backgroundResource = R.drawable.title_back_btn_s

            onClick {
                finish()
                // The back transition is applied right after finish so the exit animation plays.
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
            }
        }

        title_right_image.apply {
            backgroundResource = R.drawable.common_nav_feedback
            onClick {
                val url: String
                val language = Locale.getDefault().country
                // The choice uses the country code, not the language: a device with country "CN"
                // gets the lang=cn URL.
                url = if (language == "CN") feedbackUrlCn else feedbackUrl
                startActivity<CommonWebViewActivity>("URL" to url,
                        "title_center" to R.string.setting_feedback)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)

            }
        }

        title_right_text.apply {
            visibility = View.VISIBLE
            text = getString(R.string.setting_feedback)
            onClick {
                val language = Locale.getDefault().country
                val url = if (language == "CN") feedbackUrlCn else feedbackUrl
                val intent = Intent().apply {
                    putExtra("URL", url)
                    putExtra("title_center", R.string.setting_feedback)
                    putExtra("isFeedBack", true)
                    setClass(context, CommonWebViewActivity::class.java)
                }
                // Unlike the image button, this path passes isFeedBack and starts the web view for
                // a result with request code 1.
                startActivityForResult(intent, 1)
            }
        }

        list.apply {
            backgroundResource = R.color.color_common_all_page_bg
            onItemClick { _, _, i, _ ->
                LogHelper.d("blue", "i = $i", null)
                // The two EasyViewer flavors read from their own asset folder; every other flavor
                // uses help/.
                var helpPath = if (!BuildConfig.FLAVOR.equals("EasyViewerLite")
                        && !BuildConfig.FLAVOR.equals("EasyViewerPlus")) {
                    "file:///android_asset/help/"
                } else {
                    "file:///android_asset/help_easyview/"
                }
                helpPath += when (Locale.getDefault().country) {
                    "CN" -> "html-zh/"
                    "JP" -> "html-ja/"
                    "IT" -> "html-it/"
                    "FR" -> "html-fr/"
                    "ES" -> "html-sp/"
                    "BG" -> "html-bg/"
                    "DE" -> "html-de/"
                    "NL" -> "html-du/"
                    "PL" -> "html-pl/"
                    "VN" -> "html-vi/"
                    "HU" -> "html-hu/"
                    else -> "html-en/"
                }
                startActivity<CommonWebViewActivity>("URL" to helpPath + mData.get(i).helpFileName,
                        "title_center" to mData.get(i).titleID)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }
    }
}
