package com.mm.android.direct.gdmssphone.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

/**
 * "User experience" page of About: what the app sends about its use (nothing is sent by this
 * build), with a back button.
 */
public class UniUserExperienceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_user_experience);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.setting_user_experience);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
