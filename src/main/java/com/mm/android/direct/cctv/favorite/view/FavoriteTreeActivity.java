/*
 * Shows a channel tree in which the user picks channels for a favorite group, with the tree and
 * saving handled by FavoriteEditPresenter. The intent's "type" extra selects the mode. In "add"
 * mode a Next button saves the selection and opens FavoriteNameActivity, and the group given by
 * "groupId" is deleted if the user backs out. In any other mode a Save text in the title bar saves
 * directly. Selection changes come back through onChanged, which keeps the button and the title
 * counts current.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.adapter.ChannelSelectAdapter;
import com.mm.android.direct.cctv.favorite.contract.FavoriteEditContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteEditPresenter;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.lorvirio.db.GroupDao;

import java.util.List;

public class FavoriteTreeActivity<T extends FavoriteEditContract.Presenter> extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChannelSelectAdapter.ChangeListener,FavoriteEditContract.View2{


    private ListView listView;
    private TextView titleText;
    private TextView rightText;
    private Button nextButton;

    protected FavoriteEditContract.Presenter presenter7;

    protected ChannelSelectAdapter adapter;

    /**
     * Finishes first and then, only in "add" mode, deletes the group row with the id passed as
     * "groupId".
     */
    private void cancel(){
        setResult(RESULT_CANCELED);
        onBeforeFinish();
        finish();

        if ("add".equals(getIntent().getStringExtra("type"))) {
            int id = getIntent().getIntExtra("groupId", -1);
            // -1 is the default when no "groupId" extra was given, so nothing is deleted.
            if (id != -1) {
                GroupDao.getInstance().deleteById(id);
            }
        }
    }

    /**
     * Hook that subclasses override; it runs just before finish() in both cancel and
     * showSaveResult.
     */
    protected void onBeforeFinish() {

    }

    @Override
    public void onChanged() {
        // The Next count covers only leaf elements, so picking a device node alone leaves the
        // button disabled at "(0)".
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
            // Disabled state is also shown by dimming the button to 20% opacity.
            nextButton.setAlpha(0.2f);
        } else {
            nextButton.setText(this.getResources().getString(R.string.smartconfig_next) + " (" + count + ")");
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        }

        // The Save label uses the adapter's own selected count, which can differ from the leaf
        // count shown on Next.
        int i = adapter.getSelectedCount();
        rightText.setText(getResources().getString(R.string.device_force_change_pwd_save) + "(" + i + ")");
    }

    protected void createAdapter(){
        // Reads the tree and group from presenter7, so initData must have created the presenter
        // before the first showTree call.
        adapter = new ChannelSelectAdapter(this, R.layout.device_item, presenter7.getTree(), presenter7.getGroup(), this);
    }

    @Override
    public void showSaveResult(int timerId) {
        // The passed value is used directly as the activity result code.
        this.setResult(timerId);
        onBeforeFinish();
        finish();
    }

    @Override
    public void showTree(List<ListElement> elements) {
        // The adapter is created only on the first call. Later calls reuse it with the new items,
        // and both branches reattach it to the list.
        if (adapter == null) {
            createAdapter();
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
        titleText = (TextView) findViewById(R.id.title_center);
        ImageView rightImg = (ImageView) findViewById(R.id.title_right_image);
        rightImg.setVisibility(View.GONE);
        rightText = (TextView) findViewById(R.id.title_right_text);
        // The Save text is shown only when editing; in "add" mode it stays INVISIBLE, so it still
        // takes up its space in the title bar.
        if (!"add".equals(getIntent().getStringExtra("type"))) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }

        rightText.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);

        findViewById(R.id.title_tag).setVisibility(View.VISIBLE);

        nextButton = (Button) findViewById(R.id.next_btn);

        if (!"add".equals(getIntent().getStringExtra("type"))) {
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        }

        nextButton.setText(this.getResources().getString(R.string.smartconfig_next) + " (0)");
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the selection before opening the naming screen. Its result, with request
                // code 110, is handled in onActivityResult.
                presenter7.saveTree(adapter.getSelectedElements());
                Intent intent = new Intent(FavoriteTreeActivity.this, FavoriteNameActivity.class);
                int id = FavoriteTreeActivity.this.getIntent().getIntExtra("groupId", -1);
                // The group id is passed on under the key "id" rather than "groupId".
                intent.putExtra("id", id);
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    protected void initData() {
        presenter7 = new FavoriteEditPresenter<>(this);
    }

    @Override
    protected void initEvents() {
        // After this call the adapter must exist, since the lines below call
        // adapter.getSelectedCount(); showTree is what creates it.
        presenter7.handleIntent(getIntent());


        titleText.setText(R.string.fav_choose_channel);

        int i = adapter.getSelectedCount();

        rightText.setText(getResources().getString(R.string.device_force_change_pwd_save) + "(" + i + ")");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_image:
                cancel();

                break;
            case R.id.title_right_text:
                presenter7.saveTree(adapter.getSelectedElements());
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter returns the updated list after toggling the node at this position, and it
        // replaces the adapter's items.
        List<ListElement> list = presenter7.toggleNode(adapter.getItems(), position);
        adapter.setItems(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the naming screen reports success, this screen also finishes with RESULT_OK; any
        // other result leaves the tree open.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            showSaveResult(RESULT_OK);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancel();
                // Back runs cancel() and returns false without calling super, so the default back
                // handling is skipped.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
