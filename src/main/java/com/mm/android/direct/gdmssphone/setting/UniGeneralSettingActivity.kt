/*
 * Shows general settings: two toggle images for auto playback and memory playback backed by
 * GeneralPreferences, and a row that shows the default preview choice and opens
 * UniDefaultPreviewActivity. Each toggle's selected state mirrors its preference; a tap flips the
 * view and writes the new state. The default preview label is refreshed in onResume, so returning
 * from UniDefaultPreviewActivity shows the newly saved choice.
 */
package com.mm.android.direct.gdmssphone.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.mm.android.direct.EasyViewerLitephone.R
import com.mm.android.direct.config.GeneralPreferences
import com.mm.android.session.ProviderLocator

class UniGeneralSettingActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_general_setting)

        setupViews()
    }

    override fun onResume() {
        super.onResume()
        updateDefaultPreviewDisplay()
    }

    private fun setupViews() {
        setupTitleBar()
        setupToggles()
    }

    private fun setupTitleBar() {
        findViewById<ImageView>(R.id.title_left_image).apply {
            setBackgroundResource(R.drawable.title_btn_back)
            setOnClickListener(this@UniGeneralSettingActivity)
        }
        findViewById<TextView>(R.id.title_center).setText(R.string.common_general)
    }

    private fun setupToggles() {
        findViewById<ImageView>(R.id.auto_playback).apply {
            // Initial toggle states are read from preferences only once, at creation.
            isSelected = GeneralPreferences.getInstance(this@UniGeneralSettingActivity).isAutoPlayback
            setOnClickListener(this@UniGeneralSettingActivity)
        }
        findViewById<ImageView>(R.id.memory_playback).apply {
            isSelected = GeneralPreferences.getInstance(this@UniGeneralSettingActivity).isMemoryPlay
            setOnClickListener(this@UniGeneralSettingActivity)
        }
        // The row only opens the chooser; its label is set in updateDefaultPreviewDisplay.
        findViewById<TableRow>(R.id.default_preview_layout).apply {
            setOnClickListener(this@UniGeneralSettingActivity)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> {
                exitWithAnimation()
            }
            R.id.auto_playback -> {
                // v is non-null in this branch, because a null view has no id to match.
                toggleAutoPlayback(v!!)
            }
            R.id.memory_playback -> {
                toggleMemoryPlayback(v!!)
            }
            R.id.default_preview_layout -> {
                openDefaultPreview()
            }
        }
    }

    private fun toggleAutoPlayback(v: View) {
        // The view is flipped first and the preference is written from the view's new state, so
        // both stay equal; a toggle showing false becomes true and stores true.
        v.isSelected = !v.isSelected
        GeneralPreferences.getInstance(this).setAutoPlayback(v.isSelected)
    }

    private fun toggleMemoryPlayback(v: View) {
        v.isSelected = !v.isSelected
        GeneralPreferences.getInstance(this).setMemoryPlay(v.isSelected)
    }

    private fun updateDefaultPreviewDisplay() {
        // The codes -1, 0, 3 and 4 match those saved by UniDefaultPreviewActivity; any other value
        // leaves the text as the layout set it.
        when (ProviderLocator.getDMSSLocalDataProvider().getDefaultPreviewIndex()) {
            -1 -> findViewById<TextView>(R.id.default_preview_text).setText(R.string.bottom_bar_index)
            0 -> findViewById<TextView>(R.id.default_preview_text).setText(R.string.home_menu_preview)
            3 -> findViewById<TextView>(R.id.default_preview_text).setText(R.string.home_menu_door)
            4 -> findViewById<TextView>(R.id.default_preview_text).setText(R.string.home_menu_alarm)
        }
    }

    private fun exitWithAnimation() {
        finish()
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }

    private fun openDefaultPreview() {
        // A plain launch with no result expected; the label update depends on onResume running on
        // return.
        startActivity(Intent(this, UniDefaultPreviewActivity::class.java))
    }
}
