/*
 * Builds the About screen once in onCreate through setupViews, keeping nothing in fields. It sets
 * up the title and back button, then wires rows that open bundled HTML pages in
 * CommonWebViewActivity, choosing the page by the device locale's country. It also wires a row
 * that opens UniUserExperienceActivity. Finally it shows the app version, sets the logo image and
 * hides the new-function row.
 */
package com.mm.android.direct.gdmssphone.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.direct.EasyViewerLitephone.R
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import com.mm.android.direct.more.CommonWebViewActivity
import org.jetbrains.anko.startActivity
import java.util.Locale

class UniAboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)

        setupViews()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.title_center).setText(R.string.help_title_about)
        val leftBackButton = findViewById<ImageView>(R.id.title_left_image)
        leftBackButton.setOnClickListener {
            finish()
            // The back transition uses the reverse pair of the forward slide used when this screen
            // opens other pages.
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
        }
        leftBackButton.setBackgroundResource(R.drawable.title_btn_back)

        findViewById<RelativeLayout>(R.id.declare).setOnClickListener {
            // Only the country code "CN" picks the Chinese folder; any other country, including an
            // empty code, falls to the English one, so "TW" gives html-en/.
            val help = when (Locale.getDefault().country) {
                "CN" -> "file:///android_asset/help/html-zh/"
                else -> "file:///android_asset/help/html-en/"
            }
            // CommonWebViewActivity reads the page from the "URL" extra and the title string resource id
            // from "title_center".
            startActivity<CommonWebViewActivity>(
                "URL" to (help + "help_declare.html"),
                "title_center" to R.string.help_declare
            )
            // The transition is set after startActivity so it applies to that launch rather than
            // to a later one.
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
        }

        findViewById<RelativeLayout>(R.id.user_experience).apply {
            // The row is made visible in code, whatever its visibility in the layout.
            visibility = View.VISIBLE
            setOnClickListener {
                startActivity<UniUserExperienceActivity>()
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        findViewById<RelativeLayout>(R.id.user_protect_guide).apply {
            setOnClickListener {
                val help = StringBuilder().append("file:///android_asset/declare/")
                    .append(if (Locale.getDefault().country == "CN") "Data_Protection_Guideline_CN.html" else "Data_Protection_Guideline.html")
                    .toString()
                startActivity<CommonWebViewActivity>(
                    "URL" to help,
                    "title_center" to R.string.user_protect_guide
                )
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        findViewById<TextView>(R.id.version).apply {
            val versionInfo = getString(R.string.help_version_code)
            // The flags value 0 asks for no extra package data; only versionName is read.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // The boolean "openLog" in the "dss_config" preferences adds a "V" before the version
            // name. For versionName "2.1", the text is the label plus "V2.1" when the flag is
            // true, and the label plus "2.1" when it is false or missing.
            text = if (getSharedPreferences("dss_config", 0).getBoolean(
                    "openLog",
                    false
                )
            ) {
                versionInfo + "V" + packageInfo.versionName
            } else {
                versionInfo + packageInfo.versionName
            }
        }

        // Icon chosen by the build flavor name
        findViewById<ImageView>(R.id.log_enter).let {
            it.setBackgroundResource(when ("EasyViewerLite") {
                "EasyViewerPlus"-> R.drawable.about_icon_oversea_plus
                "EasyViewerLite" -> R.drawable.about_icon_oversea_lite
                "Lite" -> R.drawable.about_icon_base_lite
                else -> R.drawable.about_icon_base_plus
            })
        }

        // Hidden unconditionally each time the screen is built.
        findViewById<RelativeLayout>(R.id.new_fun_introduction).visibility = View.GONE
    }
}
