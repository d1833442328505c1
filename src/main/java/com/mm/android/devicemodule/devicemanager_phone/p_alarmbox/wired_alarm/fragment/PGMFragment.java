/*
 * Shows the open or closed state of each wired alarm box output in a refreshable list.
 * onViewCreated reads the Device from the arguments, then onResume and pull-to-refresh call
 * loadPgmStates. That method logs in and queries on a worker thread, and then posts a message to
 * the handler. On success the handler builds PGMDataBean rows from WiredDeviceManager's static
 * output states, names them from per-IP SharedPreferences and hands the list to PgmAdapter.
 * Tapping a row opens ModifyPGMConfigActivity with that row's bean and the device.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;


import com.mm.android.devicemodule.R;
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
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyPGMConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public class PGMFragment extends BaseFragment {

    private TextView offlineView;
    private ListView listView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private List<PGMDataBean> pgmDataList;
    private Device device;
    /**
     * Message codes shared by the worker thread and the handler; they only need to differ from
     * each other.
     */
    private final int MSG_LOAD_SUCCESS = 222;
    private final int MSG_LOAD_ERROR = 23434;
    private final int MSG_OFFLINE = 2223;
    private final int REQUEST_MODIFY_PGM = 12334;
    private PgmAdapter adapter;
    /**
     * The Handler binds to the looper of the thread that creates the fragment, so the worker
     * thread in loadPgmStates can post results here and the views are touched only on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // A load that ends after the fragment has left its activity has no resources
                    // to read the state texts from, so it is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    progressBar.setVisibility(View.GONE);
                    offlineView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A fresh list is built on each load, and the click listener reads this same
                    // field, so row positions map to the beans the adapter shows.
                    pgmDataList = new ArrayList<>();
                    /*Output State Two: the sirens (emType 2)*/
                    if (WiredDeviceManager.outputStateTwo != null && WiredDeviceManager.outputStateTwo.nStateRet > 0) {
                        for (int i = 0; i < WiredDeviceManager.outputStateTwo.nStateRet; i++) {
                            PGMDataBean dataBean = new PGMDataBean();
                            if (WiredDeviceManager.outputStateTwo.arrStates[i]) {
                                dataBean.setState(getString(R.string.pgm_config_state_open));
                            } else {
                                dataBean.setState(getString(R.string.pgm_config_state_close));
                            }
                            dataBean.setIndex(i + 1);
                            dataBean.setSirenOutput(true);
                            dataBean.setName(getOutputName(device.getIp(),i + 1, true));
                            pgmDataList.add(dataBean);
                        }
                    }
                    /*Output State One: the plain outputs (emType 1)*/
                    if (WiredDeviceManager.outputStateOne != null  && WiredDeviceManager.outputStateOne.nStateRet > 0) {
                        for (int i = 0; i < WiredDeviceManager.outputStateOne.nStateRet; i++) {
                            PGMDataBean dataBean = new PGMDataBean();
                            if (WiredDeviceManager.outputStateOne.arrStates[i]) {
                                dataBean.setState(getString(R.string.pgm_config_state_open));
                            } else {
                                dataBean.setState(getString(R.string.pgm_config_state_close));
                            }
                            dataBean.setIndex(i + 1);
                            dataBean.setSirenOutput(false);
                            dataBean.setName(getOutputName(device.getIp(),i + 1, false));
                            pgmDataList.add(dataBean);
                        }
                    }

                    // The adapter is kept and given the new list reference; setAdapter plus
                    // notifyDataSetChanged then redraws the rows.
                    if (adapter == null) {
                        adapter = new PgmAdapter(getContext(), pgmDataList);
                    } else {
                        adapter.setItems(pgmDataList);
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case MSG_LOAD_ERROR:
                    // obj carries a string resource id, so Toast.makeText resolves it as a
                    // resource rather than showing a number.
                    int value = (int) msg.obj;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Sent when login returns a zero handle; the list is hidden in favour of the
                // offline text.
                case MSG_OFFLINE:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    offlineView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A static nested adapter, so it holds no reference to the fragment; it shows whatever list
     * reference it was last given rather than a copy.
     */
    static class PgmAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PGMDataBean> items;

        public PgmAdapter(Context context, List<PGMDataBean> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setItems(List<PGMDataBean> items) {
            this.items = items;
        }

        static class ViewHolder {
            TextView nameView;
            TextView stateView;
            View divider;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_module_item_pgm_layout, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.siren_output_name_tv);
                holder.stateView = (TextView) convertView.findViewById(R.id.siren_output_state);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PGMDataBean item = items.get(position);
            if (item != null) {

                holder.nameView.setText(item.getName());
                holder.stateView.setText(item.getState());
            }
            return convertView;
        }
    }

    private void initViews(View view) {
        offlineView = (TextView) view.findViewById(R.id.error_offline_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh hides the centre progress bar because the swipe spinner already shows
        // progress; the handler stops the spinner on every outcome.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.GONE);
                loadPgmStates();
            }
        });
        listView = (ListView) view.findViewById(R.id.pgm_list);
        adapter = new PgmAdapter(getContext(), pgmDataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),ModifyPGMConfigActivity.class);
                Bundle bundle = new Bundle();
                // The bean is passed as a Parcelable, so the cast throws ClassCastException unless
                // PGMDataBean implements Parcelable; the device goes in as Serializable.
                bundle.putParcelable("pgmdata", (Parcelable) pgmDataList.get(position));
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                // Returning from the editor resumes this fragment, and onResume reloads the
                // states, so edits show up without handling the result here.
                startActivityForResult(intent,REQUEST_MODIFY_PGM);
            }

        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the Device passed under the "device" argument key; loadPgmStates and the row names
     * depend on it, so this must run before the first load.
     */
    private void canShowProgress() {
        device = (Device) getArguments().getSerializable("device");
    }

    /**
     * Runs the blocking login and state queries on a new thread and reports exactly one of
     * offline, success or error to the handler.
     */
    private void loadPgmStates(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                // A zero handle means the login failed, so no state queries are made.
                if (loginHandle.handle == 0L) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_OFFLINE;
                    handler.sendMessage(msg);
                    return;
                }

                // The handle is stored on the shared manager before the two state queries run.
                WiredDeviceManager.getInstance().setLoginHandle(loginHandle);

                // && short-circuits, so the second query is skipped when the first fails; success
                // is posted only when both return true, and the handler then reads outputStateOne
                // and outputStateTwo from WiredDeviceManager.
                boolean stateLoadSuccess = WiredDeviceManager.getInstance().getOutputStateOne() && WiredDeviceManager.getInstance().getOutputStateTwo();
                if (stateLoadSuccess) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_LOAD_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    // The message carries a resource id rather than text, and the handler turns it
                    // into the toast.
                    msg.obj = R.string.getpgmconfig_failed;
                    msg.what = MSG_LOAD_ERROR;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Names are kept in a preferences file per device IP, keyed by group prefix and 1-based
     * position. For example, siren position 2 uses key SIREN_OUTPUT_2, and when that key is empty
     * it gets the default "Siren output 2" before being read back. It returns "" when the fragment
     * is detached.
     */
    public String getOutputName(String ip, int position, boolean isSirenOutput){
        if(getActivity() == null) {
            return "";
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + ip, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String prefix = isSirenOutput?"SIREN_OUTPUT_" : "OUTPUT_";
        // An empty stored name counts as missing, so the default name is written back.
        if(sp.getString(prefix + String.valueOf(position), "").equals("")){
            editor.putString(prefix + String.valueOf(position), (isSirenOutput?"Siren output ":"Output ") + position);
            // commit writes synchronously, so the read below sees the default name.
            editor.commit();
        }
        return sp.getString(prefix + String.valueOf(position), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the view fields are bound before
        // onViewCreated and onResume use them.
        View view = inflater.inflate(R.layout.device_module_fragment_pgm_layout,null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress bar shows on every resume, including return from the editor, until the
        // handler hides it.
        progressBar.setVisibility(View.VISIBLE);
        loadPgmStates();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView and before onResume, so the device is set before
        // the first load.
        canShowProgress();
    }
}
