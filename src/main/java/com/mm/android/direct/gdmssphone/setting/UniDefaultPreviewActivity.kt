/*
 * Lets the user choose which screen opens by default from four rows, each marked by two ImageViews
 * whose selected state shows the choice. A tap goes through onClick to handlePreviewSelection,
 * which selects only the tapped row's images and saves that row's code in the DMSS local data
 * provider. On create, restoreSelection reads the saved code and replays handlePreviewSelection
 * for the matching row, so the marks start out matching the stored value. The back button finishes
 * with the reverse slide animation.
 */
package com.mm.android.direct.gdmssphone.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.direct.EasyViewerLitephone.R
import com.mm.android.session.ProviderLocator

class UniDefaultPreviewActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_default_preview)

        setupViews()

        restoreSelection()
    }


    private fun setupViews() {
        findViewById<ImageView>(R.id.title_left_image).apply {
            setBackgroundResource(R.drawable.title_btn_back)
            // The activity is the listener, so the back button also goes through onClick.
            setOnClickListener(this@UniDefaultPreviewActivity)
        }
        findViewById<TextView>(R.id.title_center).setText(R.string.general_setting_default_preview)
        findViewById<LinearLayout>(R.id.default_home_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.default_preview_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.default_door_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.default_alarm_layout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no row and falls to the empty else branch.
        when (v?.id) {
            R.id.title_left_image -> {
                exitWithAnimation()
            }
            R.id.default_home_layout,
            R.id.default_preview_layout,
            R.id.default_door_layout,
            R.id.default_alarm_layout -> {
                // v is non-null here, because only a real view can carry one of these ids.
                handlePreviewSelection(v!!)
            }
            else -> {
            }
        }
    }

    /**
     * Each branch sets exactly one row's image pair to selected and the other three pairs to
     * unselected, then saves a code. The codes are not contiguous: home -1, preview 0, door 3,
     * alarm 4. UniGeneralSettingActivity maps the same four codes to labels, so changing a code
     * means changing both places.
     */
    private fun handlePreviewSelection(v: View) {
        when (v.id) {
            R.id.default_home_layout -> {
                findViewById<ImageView>(R.id.default_home).isSelected = true
                findViewById<ImageView>(R.id.default_preview).isSelected = false
                findViewById<ImageView>(R.id.default_door).isSelected = false
                findViewById<ImageView>(R.id.default_alarm).isSelected = false

                findViewById<ImageView>(R.id.default_home_img).isSelected = true
                findViewById<ImageView>(R.id.default_preview_img).isSelected = false
                findViewById<ImageView>(R.id.default_door_img).isSelected = false
                findViewById<ImageView>(R.id.default_alarm_img).isSelected = false

                // The choice is written as soon as the row is tapped; there is no separate confirm
                // step.
                ProviderLocator.getDMSSLocalDataProvider().setDefaultPreviewIndex(-1)
            }
            R.id.default_preview_layout -> {
                findViewById<ImageView>(R.id.default_home).isSelected = false
                findViewById<ImageView>(R.id.default_preview).isSelected = true
                findViewById<ImageView>(R.id.default_door).isSelected = false
                findViewById<ImageView>(R.id.default_alarm).isSelected = false

                findViewById<ImageView>(R.id.default_home_img).isSelected = false
                findViewById<ImageView>(R.id.default_preview_img).isSelected = true
                findViewById<ImageView>(R.id.default_door_img).isSelected = false
                findViewById<ImageView>(R.id.default_alarm_img).isSelected = false

                ProviderLocator.getDMSSLocalDataProvider().setDefaultPreviewIndex(0)
            }
            R.id.default_door_layout -> {
                findViewById<ImageView>(R.id.default_home).isSelected = false
                findViewById<ImageView>(R.id.default_preview).isSelected = false
                findViewById<ImageView>(R.id.default_door).isSelected = true
                findViewById<ImageView>(R.id.default_alarm).isSelected = false

                findViewById<ImageView>(R.id.default_home_img).isSelected = false
                findViewById<ImageView>(R.id.default_preview_img).isSelected = false
                findViewById<ImageView>(R.id.default_door_img).isSelected = true
                findViewById<ImageView>(R.id.default_alarm_img).isSelected = false

                ProviderLocator.getDMSSLocalDataProvider().setDefaultPreviewIndex(3)
            }
            R.id.default_alarm_layout -> {
                findViewById<ImageView>(R.id.default_home).isSelected = false
                findViewById<ImageView>(R.id.default_preview).isSelected = false
                findViewById<ImageView>(R.id.default_door).isSelected = false
                findViewById<ImageView>(R.id.default_alarm).isSelected = true

                findViewById<ImageView>(R.id.default_home_img).isSelected = false
                findViewById<ImageView>(R.id.default_preview_img).isSelected = false
                findViewById<ImageView>(R.id.default_door_img).isSelected = false
                findViewById<ImageView>(R.id.default_alarm_img).isSelected = true

                ProviderLocator.getDMSSLocalDataProvider().setDefaultPreviewIndex(4)
            }
            else -> {}
        }
    }

    /**
     * A stored value other than the four codes matches no branch, leaving every image unselected.
     * A match also writes the same code back through setDefaultPreviewIndex.
     */
    private fun restoreSelection() {
        when (ProviderLocator.getDMSSLocalDataProvider().getDefaultPreviewIndex()) {
            -1 -> handlePreviewSelection(findViewById(R.id.default_home_layout))
            0 -> handlePreviewSelection(findViewById(R.id.default_preview_layout))
            3 -> handlePreviewSelection(findViewById(R.id.default_door_layout))
            4 -> handlePreviewSelection(findViewById(R.id.default_alarm_layout))
        }
    }

    /**
     * finish comes first so that the transition override applies to this closing.
     */
    private fun exitWithAnimation() {
        finish()
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }
}
