/*
 * Shows and edits the app's local settings: PTZ step, capture mode, push time, pre-playback time,
 * denoise level and hard decoding. onCreate reads the saved values from ConfigPreferences into
 * fields, and initViews then fills the labels from the string-array resources. Tapping a row calls
 * openSettingPicker, which starts CommonSpinnerActivity with a title, the item list, the selected
 * position and an event id. onActivityResult uses that event id to update the field and the label
 * and to save the new value. Hard decoding is toggled and saved straight from onClick.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.direct.EasyViewerLitephone.R
import com.mm.android.direct.cctv.push.MsgNotReceiverTipActivity
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity
import com.mm.android.direct.commonmodule.utility.CommonUtils3
import com.mm.android.direct.config.ConfigPreferences
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textResource
import java.util.ArrayList

class UniLocalSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Each array is loaded on first use, which happens in initViews after setContentView; the
     * saved index fields below select entries from these arrays.
     */
    private val mCaptureModes by lazy { getResources().getStringArray(R.array.local_cfg_capture_mode) }
    private val mPushViewTimes by lazy { getResources().getStringArray(R.array.local_cfg_push_time) }
    private val mPrePlaybackViewTimes by lazy {
        getResources().getStringArray(R.array.local_cfg_preplayback_time)
    }
    private val mDenoise by lazy {
        getResources().getStringArray(R.array.local_setting_deniose)
    }

    /**
     * These defaults are overwritten by loadSettings before any view reads them.
     */
    private var captureModeIndex = 0
    private var pushTimeIndex = 1
    private var prePlaybackTimeIndex = 2
    /**
     * Unlike the other index fields, pushTimeIndex is one less than its array position, so a saved
     * -1 selects the first entry of mPushViewTimes.
     */
    private var denoiseIndex = 5

    /**
     * PTZ step is stored as the shown number itself (1 to MAX_PTZ_STEP), not as an index.
     */
    private var ptzStep = 5
    private var hardDecoding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.setting_layout)
        // loadSettings must run before initViews, because initViews turns the fields into label
        // text and array lookups.
        loadSettings()
        initViews()
    }

    /**
     * A saved index outside its array's range would make the lookups in initViews throw.
     */
    private fun loadSettings() {
        ptzStep = ConfigPreferences.getInstance(baseContext).getPtz()
        captureModeIndex = ConfigPreferences.getInstance(baseContext).getCaptureMode()
        pushTimeIndex = ConfigPreferences.getInstance(baseContext).getPushTime()
        prePlaybackTimeIndex = ConfigPreferences.getInstance(baseContext).getPrePlaybackTime()
        hardDecoding = ConfigPreferences.getInstance(baseContext).isHardDecoding()
        denoiseIndex = ConfigPreferences.getInstance(baseContext).getDenoise()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.title_center).textResource = R.string.common_setting
        val back = findViewById<ImageView>(R.id.title_left_image)
        back.visibility = View.VISIBLE
        back.backgroundResource = R.drawable.title_btn_back
        // Finishes the screen and plays the right-to-left back animation.
        back.onClick {
            finish()
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
        }

        findViewById<TextView>(R.id.setting_ptz_value).text = ptzStep.toString()
        findViewById<TextView>(R.id.setting_capture_mode_value).text = mCaptureModes[captureModeIndex]
        // The +1 undoes the push-time offset, so a saved 0 shows mPushViewTimes[1].
        findViewById<TextView>(R.id.setting_push_time_value).text = mPushViewTimes[pushTimeIndex + 1]
        findViewById<TextView>(R.id.setting_preplayback_time_value).text =
                mPrePlaybackViewTimes[prePlaybackTimeIndex]
        findViewById<TextView>(R.id.setting_denoise_value).text = mDenoise[denoiseIndex]
        findViewById<ImageView>(R.id.local_cfg_hard_decoding_checkbox).setSelected(hardDecoding)
        findViewById<LinearLayout>(R.id.setting_ptz).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_capture_mode).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_push_tag).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_push_time).apply {
            // The push-time row is shown only when the product type equals "plus"; its click
            // listener is set either way.
            visibility = if (CommonUtils3.getProductType(baseContext).equals("plus")) View.VISIBLE else View.GONE
        }.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_preplayback_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_denoise).setOnClickListener(this)
        findViewById<ImageView>(R.id.local_cfg_hard_decoding_checkbox).setOnClickListener(this)

        // The pre-playback row is always hidden here, so its picker branch is reachable only if
        // this line changes.
        findViewById<LinearLayout>(R.id.setting_preplayback_time).visibility =View.GONE
        // The push-tag row, which opens MsgNotReceiverTipActivity, is shown only on API 23 and
        // above.
        findViewById<LinearLayout>(R.id.setting_push_tag).visibility =
                    if (Build.VERSION.SDK_INT>=23) {
                        View.VISIBLE
                    } else View.GONE
    }

    override fun onClick(v: View?) {
        v?.let {
            // Flips the checkbox's selected state and saves it at once; no picker is involved.
            if (v.id == R.id.local_cfg_hard_decoding_checkbox) {// 硬解
                v.setSelected(if (v.isSelected()) false else true)
                ConfigPreferences.getInstance(baseContext).setHardDecoding(v.isSelected())
            } else if (v.id == R.id.setting_push_tag) {
                startActivity<MsgNotReceiverTipActivity>()
            } else {
                // The other rows that get this listener (PTZ, capture mode, push time,
                // pre-playback, denoise) each have a branch in openSettingPicker.
                openSettingPicker(v.id)
            }
        }
    }

    /**
     * 弹出设置框
     */
    private fun openSettingPicker(id: Int) {
        // The picker gets a list with one selected position and an event id; onActivityResult uses
        // the id to tell which setting the result is for.
        var title = ""
        var eventId = 0
        val items = ArrayList<String>()
        val selectedItems = ArrayList<Int>()
        when (id) {
            R.id.setting_ptz -> {
                title = getString(R.string.local_cfg_ptz_step)
                // Items are "1" through "8", so ptzStep 5 selects position 4.
                for (i in 1..MAX_PTZ_STEP) {
                    items.add(i.toString())
                }
                selectedItems.add(ptzStep - 1)
                eventId = EVENT_ID_PTZ
            }
            R.id.setting_capture_mode -> {
                title = getString(R.string.local_cfg_snapshot_mode)
                selectedItems.add(captureModeIndex)
                items.addAll(mCaptureModes)
                eventId = EVENT_ID_CAPTURE_MODE
            }
            R.id.setting_push_time -> {
                title = getString(R.string.local_cfg_push_time)
                // The saved index is shifted to an array position: pushTimeIndex 0 selects item 1.
                selectedItems.add(pushTimeIndex + 1)
                items.addAll(mPushViewTimes)
                eventId = EVENT_ID_PUSH_TIME
            }
            R.id.setting_preplayback_time -> {
                title = getString(R.string.local_cfg_preplayback_time)
                selectedItems.add(prePlaybackTimeIndex)
                items.addAll(mPrePlaybackViewTimes)
                eventId = EVENT_ID_PREPLAYBACK_TIME
            }
            R.id.setting_denoise -> {
                title = getString(R.string.local_setting_denoise)
                selectedItems.add(denoiseIndex)
                items.addAll(mDenoise)
                eventId = EVENT_ID_DENOISE
            }

        }
        // The extras "title", "item_titles", "item_selected_ids" and "eventId" are the keys
        // CommonSpinnerActivity gets; eventId comes back in the result.
        startActivityForResult<CommonSpinnerActivity>(REQUEST_CODE_SPINNER,
                "title" to title, "item_titles" to items, "item_selected_ids" to selectedItems, "eventId" to eventId)
    }

    /**
     * 弹出设置框后，返回所选择的值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, such as a cancelled picker, changes nothing; resultCode is not checked.
        data?.apply {
            if (requestCode == REQUEST_CODE_SPINNER) {
                val eventId = getIntExtra("eventId", 0)
                // Only the first selected position is used; the list is expected to be non-empty.
                val selectId = getIntegerArrayListExtra("item_selected_ids")[0]
                // An eventId that matches no branch, including the default 0, is ignored.
                when (eventId) {
                    EVENT_ID_PTZ -> {
                        // A picker position of 2 becomes PTZ step 3.
                        ptzStep = selectId + 1
                        findViewById<TextView>(R.id.setting_ptz_value).text = ptzStep.toString()
                        ConfigPreferences.getInstance(baseContext).setPtz(ptzStep)
                    }
                    EVENT_ID_CAPTURE_MODE -> {
                        captureModeIndex = selectId
                        findViewById<TextView>(R.id.setting_capture_mode_value).text=mCaptureModes[selectId]
                        ConfigPreferences.getInstance(baseContext).setCaptureMode(captureModeIndex)
                    }
                    EVENT_ID_PUSH_TIME -> {
                        // Reverses the offset: position 3 is saved as 2, while the label still
                        // uses position 3.
                        pushTimeIndex = selectId - 1
                        findViewById<TextView>(R.id.setting_push_time_value).text=mPushViewTimes[selectId]
                        ConfigPreferences.getInstance(baseContext).setPushTime(pushTimeIndex)
                    }
                    EVENT_ID_PREPLAYBACK_TIME -> {
                        prePlaybackTimeIndex = selectId
                        findViewById<TextView>(R.id.setting_preplayback_time_value).text =
                                mPrePlaybackViewTimes[selectId]
                        ConfigPreferences.getInstance(baseContext).setPrePlaybackTime(
                                prePlaybackTimeIndex)
                    }
                    EVENT_ID_DENOISE -> {
                        denoiseIndex = selectId
                        findViewById<TextView>(R.id.setting_denoise_value).text=mDenoise[denoiseIndex]
                        ConfigPreferences.getInstance(baseContext).setDenoise(denoiseIndex)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * REQUEST_CODE_SPINNER marks results from the spinner; each EVENT_ID value is distinct so
         * that onActivityResult can route the result to one setting.
         */
        private val REQUEST_CODE_SPINNER = 118
        private val MAX_PTZ_STEP = 8
        private val EVENT_ID_PTZ = 132
        private val EVENT_ID_CAPTURE_MODE = 134
        private val EVENT_ID_PUSH_TIME = 136
        private val EVENT_ID_PREPLAYBACK_TIME = 138
        private val EVENT_ID_DENOISE = 139
    }

}
