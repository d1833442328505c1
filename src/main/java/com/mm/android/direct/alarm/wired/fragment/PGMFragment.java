/*
 * Shows the on/off state of an alarm device's outputs in a pull-to-refresh list and opens an
 * editor for a tapped row. onResume and swipe-to-refresh start a background thread that logs into
 * the device and queries two output-state tables through AlarmArmManager. The thread posts one of
 * three message codes to the handler, which then updates the views on the handler's thread. For a
 * successful load, the handler reads the manager's static results, names each output through
 * per-device shared preferences, and swaps the new list into the adapter.
 */
package com.mm.android.direct.alarm.wired.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.wired.AlarmArmManager;
import com.mm.android.direct.alarm.wired.activity.ModifyPGMConfigActivity;
import com.mm.android.direct.alarm.wired.model.PGMDataBean;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public class PGMFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private ListView pgmList;
    private ProgressBar progressBar;
    private TextView errorOfflineText;
    /**
     * Comes from the fragment arguments in onViewCreated, which Android runs before onResume, so
     * the fetch thread already has it when it logs in.
     */
    private Device device;
    private PgmAdapter adapter;
    /**
     * Stays null until the first successful load, so the adapter first shows an empty list.
     */
    private List<PGMDataBean> pgmDataList;

    /**
     * These codes tell the handler which result the worker thread sent, and modifyRequestCode tags
     * the editor activity's result.
     */
    private final int stateLoadedWhat = 222;
    private final int errorToastWhat = 23434;
    private final int offlineWhat = 2223;
    private final int modifyRequestCode = 12334;


    /**
     * Handler() binds to the looper of the thread that builds the fragment, so view changes made
     * from worker messages run there and not on the fetch thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Both state queries succeeded, so the list is rebuilt from the manager's shared
                // static fields rather than from data carried in the message.
                case stateLoadedWhat:
                    progressBar.setVisibility(View.GONE);
                    errorOfflineText.setVisibility(View.GONE);
                    pgmList.setVisibility(View.VISIBLE);

                    // A fresh list on each load keeps rows from piling up over repeated refreshes.
                    pgmDataList = new ArrayList<>();
                    PGMDataBean bean = null;
                    // Siren outputs come first, and a missing or zero-count result adds no rows;
                    // arrStates is read only up to nStateRet.
                    if(AlarmArmManager.outputStateAlt != null && AlarmArmManager.outputStateAlt.nStateRet > 0){
                        for(int i = 0; i < AlarmArmManager.outputStateAlt.nStateRet; i++){
                            bean = new PGMDataBean();
                            if (AlarmArmManager.outputStateAlt.arrStates[i])
                                bean.setState("open");
                            else
                                bean.setState("close");
                            // Numbers start at 1 in each group, so with two siren and three plain
                            // outputs the rows are siren 1, 2 and output 1, 2, 3.
                            bean.setNumber(i+1);
                            bean.setSirenOutput(true);
                            bean.setName(getOutputName(device.getIp(),i+1,true));
                            pgmDataList.add(bean);
                        }
                    }

                    if(AlarmArmManager.outputState != null && AlarmArmManager.outputState.nStateRet > 0){
                        for(int i = 0; i < AlarmArmManager.outputState.nStateRet; i++){
                            bean = new PGMDataBean();
                            if (AlarmArmManager.outputState.arrStates[i])
                                bean.setState("open");
                            else
                                bean.setState("close");
                            bean.setNumber(i+1);
                            bean.setSirenOutput(false);
                            bean.setName(getOutputName(device.getIp(),i+1,false));
                            pgmDataList.add(bean);
                        }
                    }

                    // The adapter built in initViews is normally reused, so only its list
                    // reference is swapped.
                    if (adapter == null)
                        adapter = new PgmAdapter(getContext(), pgmDataList);
                    else
                        adapter.setItems(pgmDataList);
                    pgmList.setAdapter(adapter);

                    // The adapter does not notify on its own when setItems is called, so this call
                    // is what redraws the rows.
                    adapter.notifyDataSetChanged();

                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    break;
                case errorToastWhat:
                    // The payload is a string resource id, so makeText takes its resource overload
                    // and shows the localized text.
                    int errorCode = (int) msg.obj;
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), errorCode, Toast.LENGTH_SHORT).show();
                    break;
                // Login failed, so the list is hidden and the offline text is shown instead.
                case offlineWhat:
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    errorOfflineText.setVisibility(View.VISIBLE);
                    pgmList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void loadDevice() {
        device = (Device) getArguments().getSerializable("device");
    }

    private void initViews(View view) {
        errorOfflineText = (TextView) view.findViewById(R.id.error_offline_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Swipe-to-refresh shows its own spinner, so the centre progress bar is hidden before
        // fetching again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.GONE);
                fetchPgmStates();
            }
        });

        pgmList = (ListView) view.findViewById(R.id.pgm_list);

        adapter = new PgmAdapter(getContext(), pgmDataList);
        pgmList.setAdapter(adapter);
        pgmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ModifyPGMConfigActivity.class);
                Bundle bundle = new Bundle();
                // The row position matches pgmDataList because the adapter was given this same
                // list.
                bundle.putParcelable("pgmdata",(Parcelable) pgmDataList.get(position));
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                // When the editor closes, onResume runs again and reloads the states, so edited
                // names show up without result handling here.
                startActivityForResult(intent,modifyRequestCode);
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void fetchPgmStates() {
        // Login and queries block, so they run off the handler's thread, and only Messages cross
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                // A zero handle means the login did not succeed, and this is reported as offline
                // rather than as a query error.
                if (loginHandle.handle == 0){
                    // getconfig failed, offline.
                    Message message = handler.obtainMessage();
                    message.what = offlineWhat;
                    handler.sendMessage(message);
                }else {
                    AlarmArmManager.getInstance().setLoginHandle(loginHandle);
                    boolean ret1 = AlarmArmManager.getInstance().getOutputStateAlt();
                    // the second query only runs when the first one succeeded
                    boolean ret2 = ret1 && AlarmArmManager.getInstance().getOutputState();

                    // ret2 is false whenever ret1 is false, so any failure of either query ends in
                    // the same toast.
                    if (ret1 && ret2){
                        Message message = handler.obtainMessage();
                        message.what = stateLoadedWhat;
                        handler.sendMessage(message);
                    }else {
                        // getconfig failed.
                        Message message = handler.obtainMessage();
                        message.obj = R.string.getpgmconfig_failed;
                        message.what = errorToastWhat;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Looks up a display name under a key made from the group prefix and number, and first stores
     * a default when none is saved. For example, a siren output numbered 2 uses key SIREN_OUTPUT_2
     * and defaults to "Siren output 2".
     */
    public String getOutputName(String ip, int number, boolean isSirenOnly){
        // Without an activity there is no preferences file to read, so the row gets an empty name.
        if (getActivity() == null)
            return "";
        // Each device IP has its own preferences file, so names do not leak between devices.
        SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + ip, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String head = "OUTPUT_";
        String head_lable = "Output ";
        if (isSirenOnly) {
            head = "SIREN_OUTPUT_";
            head_lable = "Siren output ";
        }
        // A missing key and an empty saved name both count as unset, so both get the default
        // written back.
        if (preferences.getString(head + String.valueOf(number),"").equals("")){
            editor.putString(head + String.valueOf(number),head_lable + number);
            editor.commit();
        }
        // Reads again after the commit, so the result is the saved or just-stored value.
        return preferences.getString(head + String.valueOf(number),"");
    }


    /**
     * A view-holder adapter over a list the fragment owns, and it copies nothing.
     */
    static class PgmAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<PGMDataBean> items;

        public PgmAdapter(Context context ,List<PGMDataBean> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setItems(List<PGMDataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which covers the time before the first load.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position): null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views carry their holder as the tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_pgm_layout,null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.siren_output_name_tv);
                viewHolder.stateView = (TextView) convertView.findViewById(R.id.siren_output_state);
                viewHolder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null entry leaves the recycled row's old text in place.
            PGMDataBean bean = items.get(position);
            if (bean != null){
                viewHolder.nameView.setText(bean.getName());
                viewHolder.stateView.setText(bean.getState());
            }

            return convertView;
        }

        static class ViewHolder{
            TextView nameView;
            TextView stateView;
            View lineView;
        }
    }


    @Override
    public void handleMessage2(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pgm_layout,null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the centre spinner and reloads each time the fragment returns to the foreground,
        // including after the editor activity.
        progressBar.setVisibility(View.VISIBLE);
        fetchPgmStates();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reading the arguments here, before onResume's fetch, keeps device set when the first
        // query runs.
        loadDevice();
    }
}
