/*
 * Renames a favorite group whose id and current name arrive as intent extras, saves the new name
 * through GroupDao and returns RESULT_OK. As the user types, punctuation from a fixed set is
 * stripped out. Leaving through the title text or the back key returns RESULT_CANCELED, and when
 * the intent carried an id but no name, the group with that id is deleted.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNameActivity extends BaseActivity {

    private ClearPasswordEditText nameEdit;
    private int groupId;

    /**
     * Deletes every character in the class, which covers ASCII punctuation and full-width
     * punctuation; e.g. "a#b" becomes "ab". Letters, digits, spaces, ASCII parentheses, hyphen,
     * underscore and period are not in the class and are kept.
     */
    private String filterIllegalChars(String str) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        return m.replaceAll("");
    }

    private void readGroupId() {
        // Returns -1 when the extra is missing.
        groupId = getIntent().getIntExtra("id", -1);
    }

    private void initViews() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.GONE);

        TextView leftText = (TextView) findViewById(R.id.title_left_text);
        leftText.setVisibility(View.VISIBLE);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });

        TextView centerText = (TextView) findViewById(R.id.title_center);
        centerText.setText(getResources().getString(R.string.fav_name));

        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();

                // An empty name shows a toast and keeps the screen open, so nothing is saved.
                if (name == null || name.length() <= 0) {
                    showToast(R.string.common_name_input, Toast.LENGTH_SHORT);
                    return;
                }

                ChannelGroup group = new ChannelGroup();
                group.setGroupId(groupId);
                group.setGroupName(name);
                // Only the id and name are set on the new ChannelGroup before it is handed to
                // updateName.
                GroupDao.getInstance().updateName(group);
                setResult(RESULT_OK);
                finish();
            }
        });

        nameEdit = (ClearPasswordEditText) findViewById(R.id.name_text);
        nameEdit.setNeedEye(false);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When filtering changes the text, setText fires this watcher again with text that
                // now passes unchanged, so the toast shows once and the recursion stops. In both
                // cases the cursor is moved to the end.
                String newStr = nameEdit.getText().toString();
                String filtrationText = filterIllegalChars(newStr);
                if (!newStr.equals(filtrationText)) {
                    nameEdit.setText(filtrationText);
                    Toast toast = Toast.makeText(FavoriteNameActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG);
                    toast.show();
                }
                nameEdit.setSelection(nameEdit.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Without a name extra the field starts empty; with one it is prefilled and the cursor is
        // placed at the end.
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            nameEdit.setText(name);
            nameEdit.setSelection(nameEdit.length());
        }
    }


    /**
     * finish() does not return early, so the cleanup below still runs after the result is set. An
     * id other than -1 with no name extra leads to deletion: id 5 without a name deletes group 5,
     * while id 5 with a name keeps it.
     */
    private void cancelEdit() {
        setResult(RESULT_CANCELED);
        finish();

        int id = getIntent().getIntExtra("id", -1);
        String name = getIntent().getStringExtra("name");
        if (id != -1 && name == null) {
            GroupDao.getInstance().deleteById(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_name);
        readGroupId();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through cancelEdit so the same result and cleanup apply; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
