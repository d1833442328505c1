/*
 * First step of creating a favorite group: shows the channel tree from FavoriteTreePresenter and
 * lets the user tick entries. The "Next" button shows how many leaf channels are selected.
 * Pressing it opens FavoriteNewNameActivity with the selection under request code 110. When that
 * screen returns RESULT_OK, this screen finishes with RESULT_OK too, so both screens close
 * together.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.adapter.CameraListAdapter;
import com.mm.android.direct.cctv.favorite.contract.FavoriteTreeContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteTreePresenter;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * T is the presenter type. initData fills the inherited presenter field with an unchecked cast to
 * T.
 */
public class FavoriteNewTreeActivity<T extends FavoriteTreeContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener ,
        AdapterView.OnItemClickListener, CameraListAdapter.ChangeListener,
        FavoriteTreeContract.View2 {

    private ListView listView;

    private Button nextButton;
    protected CameraListAdapter adapter;

    /**
     * Counts only leaf elements, so selected parent nodes do not raise the number. For example,
     * one device plus two of its channels gives a count of 2 and the label suffix " (2)". A count
     * of 0 disables the button and dims it to alpha 0.2.
     */
    @Override
    public void onChanged() {
        List<ListElement> selectedElements = adapter.getSelectedElements();
        int count = 0;
        for (ListElement listElement : selectedElements) {
            if (!listElement.isMhasChild()) {
                count++;
            }
        }

        if (count == 0) {
            nextButton.setText(this.getResources().getString(R.string.smartconfig_next) + " (0)");
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.2f);
        } else {
            nextButton.setText(this.getResources().getString(R.string.smartconfig_next) + " (" + count + ")");
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        }
    }

    @Override
    public void showTree(List<ListElement> elements) {
        // The adapter is created on the first call and reused afterwards. It takes
        // presenter.getTree(), so the presenter must already exist when the presenter first calls
        // showTree.
        if (adapter == null) {
            adapter = new CameraListAdapter(this, R.layout.device_item, presenter.getTree(), this);
            adapter.setItems(elements);

            listView.setAdapter(adapter);
        } else {
            adapter.setItems(elements);

            listView.setAdapter(adapter);
        }

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initListeners() {
        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
        leftImg.setOnClickListener(this);

        TextView title_text = (TextView) findViewById(R.id.title_center);
        title_text.setText(R.string.fav_choose_channel);

        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);

        findViewById(R.id.title_tag).setVisibility(View.VISIBLE);

        nextButton = (Button) findViewById(R.id.next_btn);
        findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        nextButton.setText(this.getResources().getString(R.string.smartconfig_next) + " (0)");
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);

        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter gets this activity both as its context and as its view. handleIntent in
        // initEvents depends on this field being set here.
        presenter = (T) new FavoriteTreePresenter(this,this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 110 matches the request sent from onClick. Any other result, such as backing out of
        // the name screen, leaves this screen open.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.next_btn:
                Intent intent = new Intent(this,FavoriteNewNameActivity.class);
                // Sends the whole selection, parent nodes included. FavoriteNewNameActivity
                // filters out the parents itself.
                intent.putExtra("datas", adapter.getSelectedElements());
                startActivityForResult(intent, 110);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // toggleNode takes the current items and the tapped position and returns the list to show,
        // which replaces the adapter's items.
        List<ListElement> list = presenter.toggleNode(adapter.getItems(), position);
        adapter.setItems(list);
    }
}
