/*
 * Lets the user name a new channel group and fills it with the channels chosen on an earlier
 * screen. onCreate reads the selected tree elements from the "datas" extra and then wires the
 * views. The save button inserts a group, reloads it by its new id, adds every leaf element to its
 * channel map and merges that map back through GroupDao before returning RESULT_OK. A text watcher
 * strips characters from a fixed set as the user types.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNewNameActivity extends BaseActivity {

    private ClearPasswordEditText nameEditText;
    private List<ListElement>     listElements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_name);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        // Unchecked cast of the "datas" extra; callers must supply it, because the save handler
        // calls size() on this list.
        listElements = (List<ListElement>) getIntent().getSerializableExtra("datas");

    }

    private void initViews() {
        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_text = (TextView) findViewById(R.id.title_center);
        title_text.setText(this.getResources().getString(R.string.fav_name));

        ImageView rightImg = (ImageView) findViewById(R.id.title_right_image);
        rightImg.setBackgroundResource(R.drawable.title_save_btn);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                // An empty name saves nothing; it only shows a toast asking for a name.
                if (name.length() > 0) {
                    ChannelGroup group = new ChannelGroup();
                    group.setGroupName(name);
                    int id = GroupDao.getInstance().insertReturningId(group);
                    // The group is read back by the id that insertReturningId returned, so the
                    // channels below go into the stored group object and not the unsaved local
                    // one.
                    group = GroupDao.getInstance().findById(id, FavoriteNewNameActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3));

                    int count = listElements.size();
                    for(int i =0 ; i<count; i++){
                        ListElement element = listElements.get(i);
                        // Only leaf elements (no children) become channels; parent nodes are
                        // skipped. A channel "cam1" under device "NVR" is stored under its id as
                        // "cam1-NVR".
                        if (!element.isMhasChild()) {
                            group.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
                        }
                    }
                    // Writes the filled channel map for the new group in one merge after the loop.
                    GroupDao.getInstance().mergeChannelMap(group);

                    setResult(RESULT_OK);
                    FavoriteNewNameActivity.this.finish();
                } else {
                    FavoriteNewNameActivity.this.showToastInfo(getString(R.string.common_name_input), 0);
                }
            }
        });
        nameEditText = (ClearPasswordEditText) findViewById(R.id.name_text);
        nameEditText.setNeedEye(false);
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleans the whole current text, not just the changed range, so pasted text is
                // covered too.
                String currentStr = nameEditText.getText().toString();
                String newStr = removeIllegalChars(currentStr);

                if (!currentStr.equals(newStr)) {
                    // setText fires this watcher again, but the second pass finds nothing to
                    // remove, so it does not loop.
                    nameEditText.setText(newStr);
                    Toast.makeText(FavoriteNewNameActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // Keeps the cursor at the end after every edit, including after characters were
                // stripped.
                nameEditText.setSelection(nameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String name = this.getIntent().getStringExtra("name");
        if (name != null) {
            // setText runs the watcher, so a prefilled name is cleaned the same way as typed text.
            nameEditText.setText(name);
            nameEditText.setSelection(nameEditText.length());
        }
    }

    /**
     * Deletes every character matching the class and keeps the rest in order; for example "cam#1"
     * becomes "cam1".
     */
    private String removeIllegalChars(String str) {

        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~\uFF01@#\uFFE5%\u2026\u2026&*\uFF08\uFF09\u2014\u2014+|{}\u3010\u3011\u2018\uFF1B\uFF1A\u201D\u201C\u2019\u3002\uFF0C\u3001\uFF1F]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        return m.replaceAll("");
    }
}
