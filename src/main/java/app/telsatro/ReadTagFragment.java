/*
 * Shows the RFID tags read through the hosting activity's device, either one read per button press
 * or a continuous inventory that stops on demand, on disconnect, on pause or after a typed time
 * limit. During continuous inventory the device's state callback posts each tag as a what=1
 * message to a main-thread Handler. A self-rescheduling what=2 message refreshes the elapsed time
 * every 10 ms. Tags live in one sorted list shared by addTag, clearTags and TagAdapter, where a
 * repeated EPC bumps a count instead of adding a row. onCreateView must run before
 * onActivityCreated, which supplies mainActivity and the adapter that the other methods rely on.
 */
package app.telsatro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

import connection.ConnectionState;
import connection.StateCallback;
import entity.InventoryParam;
import entity.SortableEntry;
import garrovan.DecimalUtils;
import garrovan.ListSearch;
import garrovan.StringUtils;
import garrovan.UiUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadTagFragment extends BaseFragment {
    private static String TAG = "UHFReadTagFragment";

    /**
     * Number of tag reads with a non-empty EPC, repeats included, since the last clear;
     * tagCountView shows distinct tags instead.
     */
    private int totalCount;


    private long startTime;

    /**
     * Kept in the order used by ListSearch.findInsertionIndex, so each EPC appears at most once;
     * only touched on the main thread.
     */
    private ArrayList tags;
    TagAdapter adapter;
    ListView tagListView;
    TextView tagCountView;
    TextView totalCountView;
    TextView timeView;
    Button clearButton;

    RadioGroup RgInventory;
    RadioButton rb_case1, rb_case2;

    Button BtInventory;
    EditText etTime;

    /**
     * The button's text, not this flag, decides whether a press starts or stops; the flag drives
     * the timer loop and guards stopInventory.
     */
    private boolean inventorying = false;
    /**
     * 0 means one read per press and 1 means continuous inventory; it starts at 1 and
     * InventoryModeListener changes it.
     */
    private int inventoryMode = 1;
    private CheckBox cbSelecte;
    private ViewGroup filterLayout;
    private Button setFilterButton;
    private UHFMainActivity mainActivity;

    ExecutorService executor = null;
    /**
     * Set once a stop has begun so overlapping stop requests (button, time limit, disconnect,
     * onPause) call the device only once; reset on each successful start.
     */
    boolean stopping = false;

    /**
     * Bound to the main looper so tag rows and counters are updated on the UI thread even though
     * the device callback may arrive on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SortableEntry entry = (SortableEntry) msg.obj;
                addTag(entry);
                mainActivity.onInitDone();
            } else if (inventorying) {
                // Re-posting before updating keeps a 10 ms tick going while inventorying; once the
                // flag is false, the next tick clears any queued ticks and ends the loop.
                handler.sendEmptyMessageDelayed(2, 10);
                updateElapsedTime();
            } else {
                handler.removeMessages(2);
            }
        }
    };

    private void addTag(SortableEntry tag) {
        // Reads with an empty EPC are dropped entirely and count toward neither total.
        if (StringUtils.isNotEmpty(tag.getEpc())) {
            boolean[] found = new boolean[1];
            // findInsertionIndex returns either the index of a matching entry, with found[0] set
            // to true, or the position that keeps the list sorted.
            int index = ListSearch.findInsertionIndex(tags, tag, found);
            if (found[0]) {
                // The newest read replaces the stored one, so its RSSI, antenna and phase are
                // shown, and it inherits the old count plus one; for example a third read of an
                // EPC shows count 3.
                tag.setCount(((SortableEntry) tags.get(index)).getCount() + 1);
                tags.set(index, tag);
            } else {
                tags.add(index, tag);
                // Updated after the insert so the adapter count already includes the new tag.
                tagCountView.setText(String.valueOf(adapter.getCount()));
            }
            totalCountView.setText(String.valueOf(++totalCount));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets both counters, the elapsed-time label and the list; the clear button is disabled
     * during inventory, so this does not race with incoming tags.
     */
    private void clearTags() {
        totalCount = 0;
        tagCountView.setText("0");
        totalCountView.setText("0");
        timeView.setText("0s");
        tags.clear();
        adapter.notifyDataSetChanged();
    }


    private void initViews(View view) {
        // 读取
        clearButton = (Button) view.findViewById(R.id.BtClear);
        tagCountView = (TextView) view.findViewById(R.id.tv_count);
        totalCountView = (TextView) view.findViewById(R.id.tv_totalNum);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        RgInventory = (RadioGroup) view.findViewById(R.id.RgInventory);
        etTime = (EditText) view.findViewById(R.id.etTime);
        rb_case1 = (RadioButton) view.findViewById(R.id.RbInventorySingle);
        rb_case2 = (RadioButton) view.findViewById(R.id.RbInventoryLoop);
        // The list is created here, before onActivityCreated builds the adapter that reads it.
        tags = new ArrayList();
        BtInventory = (Button) view.findViewById(R.id.BtInventory);

        clearButton.setOnClickListener(new ClearClickListener());
        RgInventory.setOnCheckedChangeListener(new InventoryModeListener());
        BtInventory.setOnClickListener(new InventoryClickListener());


        initFilter(view);

        totalCount = 0;
        tagCountView.setText("0");
        totalCountView.setText("0");
        timeView.setText("0s");
    }

    private void initFilter(View view) {
        filterLayout = (ViewGroup) view.findViewById(R.id.layout_filter);
        // Hidden until the filter check box is ticked; its listener below toggles visibility.
        filterLayout.setVisibility(View.GONE);
        cbSelecte = (CheckBox) view.findViewById(R.id.cbFilter);
        cbSelecte.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterLayout.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
            }
        });
        final EditText etLen = (EditText) view.findViewById(R.id.etLen);
        final EditText etPtr = (EditText) view.findViewById(R.id.etPtr);
        final EditText etData = (EditText) view.findViewById(R.id.etData);
        final RadioButton rbEPC = (RadioButton) view.findViewById(R.id.rbEPC);
        final RadioButton rbTID = (RadioButton) view.findViewById(R.id.rbTID);
        final RadioButton rbUser = (RadioButton) view.findViewById(R.id.rbUser);

        setFilterButton = (Button) view.findViewById(R.id.btSet);
        setFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bank codes sent to setFilter: 1 for EPC, 2 for TID, 3 for User; with no button
                // checked it falls back to 1.
                int filter_bank = 0;
                if (rbEPC.isChecked()) {
                    filter_bank = 1;
                } else {
                    if (rbTID.isChecked()) {
                        filter_bank = 2;
                    } else if (rbUser.isChecked()) {
                        filter_bank = 3;
                    } else {
                        filter_bank = 1;
                    }
                }
                if (etLen.getText().toString() == null || etLen.getText().toString().isEmpty()) {
                    UiUtils.showToast(mainActivity, "数据长度不能为空");
                    return;
                }
                if (etPtr.getText().toString() == null || etPtr.getText().toString().isEmpty()) {
                    UiUtils.showToast(mainActivity, "起始地址不能为空");
                    return;
                }
                // Both fields were checked as non-empty above, but text that is not a number still
                // becomes 0 here, and a length of 0 means disable.
                int filter_ptr = StringUtils.parseIntOrDefault(etPtr.getText().toString(), 0);
                int filter_len = StringUtils.parseIntOrDefault(etLen.getText().toString(), 0);
                String filter_data = etData.getText().toString().trim();

                if (filter_len > 0) {
                    // Requires non-empty data of hex digits only; for example "E200A1" passes and
                    // "E2G0" is rejected with a toast.
                    if (filter_data == null || filter_data.isEmpty()
                            || !filter_data.matches("[\\da-fA-F]*")) {
                        UiUtils.showToast(mainActivity, "过滤的数据必须是十六进制数据");
                        return;
                    } else {
                        boolean fsucc = mainActivity.device.setFilter(filter_bank,
                                filter_ptr, filter_len, filter_data);
                        if (fsucc) {
                            UiUtils.showToastResource(mainActivity,
                                    R.string.uhf_msg_set_filter_succ);
                        } else {
                            UiUtils.showToastResource(mainActivity,
                                    R.string.uhf_msg_set_filter_fail);
                        }
                    }
                } else { // disable the filter
                    // A zero length clears the filter on all three banks; with && a failing call
                    // skips the remaining banks and reports failure.
                    if (mainActivity.device.setFilter(1, 0, 0, "")
                            && mainActivity.device.setFilter(2, 0, 0, "")
                            && mainActivity.device.setFilter(3, 0, 0, "")) {
                        UiUtils.showToastResource(mainActivity,
                                R.string.msg_disable_succ);
                    } else {
                        UiUtils.showToastResource(mainActivity,
                                R.string.msg_disable_fail);
                    }
                }
                // Unticking the box hides the filter panel through its listener; the early returns
                // above leave it open so the input can be corrected.
                cbSelecte.setChecked(false);
            }
        });

        final CheckBox cb_filter = (CheckBox) view
                .findViewById(R.id.cb_filter);
        rbEPC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbEPC.isChecked()) {
                    // Selecting EPC presets the start address to 32, while TID and User preset it
                    // to 0, so the pointer field matches the chosen bank.
                    etPtr.setText("32");
                }
            }
        });
        rbTID.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbTID.isChecked()) {
                    etPtr.setText("0");
                }
            }
        });
        rbUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbUser.isChecked()) {
                    etPtr.setText("0");
                }
            }
        });
        cb_filter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
    }

    private void toggleInventory() {
        // The button's label serves as the start/stop state: the start label means begin reading,
        // any other label means stop.
        if (this.BtInventory.getText().equals(this.mainActivity.getString(R.string.btInventory))) {
            if (this.inventoryMode != 0) {

                if (this.inventoryMode == 1) {
                    // Installed before starting so no tag reported right after startInventory is
                    // missed; each tag is forwarded as a what=1 message.
                    this.mainActivity.device.setInventoryCallback(new StateCallback() {
                        @Override
                        public void onTagRead(SortableEntry tag) {
                            Message msg = handler.obtainMessage();
                            msg.obj = tag;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                    // The device receives null unless the activity reports it is initialized, in
                    // which case an enabled InventoryParam is built.
                    InventoryParam param = null;
                    if(this.mainActivity.initialized == true){
                        //连续读取
                        param = new InventoryParam();
                        param.apply(new InventoryParam.InventoryParamBuilder().setEnabled(true));
                    }
                    if (this.mainActivity.device.startInventory(param)) {
                        this.BtInventory.setText(this.mainActivity.getString(R.string.title_stop_Inventory));
                        this.inventorying = true;
                        this.stopping = false;
                        // Mode, filter, clear and time-limit controls stay disabled until
                        // stopInventory re-enables them.
                        this.setControlsEnabled(false);
                        this.startTime = System.currentTimeMillis();
                        // Starts the 10 ms elapsed-time loop in handleMessage.
                        handler.sendEmptyMessage(2);
                    } else {
                        // Called even after a failed start so the device is left in a stopped
                        // state.
                        this.mainActivity.device.stopInventory();
                        UiUtils.showToastResource(this.mainActivity, R.string.uhf_msg_inventory_open_fail);
                    }
                }
            } else {
                // In single mode the timer loop never runs, so this start time is not shown.
                startTime = System.currentTimeMillis();

                SortableEntry tag = this.mainActivity.device.inventorySingleTag();
                if (tag != null) {
                    // These labels are refreshed again by addTag when the tag has an EPC.
                    tagCountView.setText(String.valueOf(this.adapter.getCount()));
                    totalCountView.setText(String.valueOf(totalCount));
                    addTag(tag);
                    mainActivity.onInitDone();
                } else {
                    UiUtils.showToastResource(this.mainActivity, R.string.uhf_msg_inventory_fail);
                }
            }

        } else {
            this.stopInventory();
        }

    }

    /**
     * Runs on every 10 ms tick and also enforces the optional time limit from etTime.
     */
    private void updateElapsedTime() {
        if (inventorying) {
            // Elapsed milliseconds are converted to seconds and passed through
            // DecimalUtils.roundDouble before display.
            double elapsedSec = DecimalUtils.roundDouble(1, (System.currentTimeMillis() - startTime) / 1000.0f);
            timeView.setText(elapsedSec + "s");

            String time = etTime.getText().toString();
            // An empty field means 9999999 seconds, which in practice is no limit; a decimal such
            // as "0.5" is a limit in fractions of a second.
            double readTime = !TextUtils.isEmpty(time) ? Double.parseDouble(time) : 9999999;

            // For example with "5" entered, the first tick whose elapsed value reaches 5 stops the
            // inventory.
            if (elapsedSec >= readTime) {
                stopInventory();
            }
        }
    }

    private void setControlsEnabled(boolean enabled) {
        rb_case1.setEnabled(enabled);
        rb_case2.setEnabled(enabled);
        cbSelecte.setEnabled(enabled);
        setFilterButton.setEnabled(enabled);

        clearButton.setEnabled(enabled);
        etTime.setEnabled(enabled);
    }

    /**
     * Synchronized and guarded so only the first of several stop requests reaches the device;
     * later calls do nothing until a new start.
     */
    private synchronized void stopInventory() {
        if (this.inventorying && !this.stopping) {
            this.stopping = true;
            this.mainActivity.device.stopInventory();
            this.BtInventory.setText(this.mainActivity.getString(R.string.btInventory));
            // Clearing the flag lets the next handler tick drop the pending timer messages.
            this.inventorying = false;

            this.setControlsEnabled(true);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "UHFReadTagFragment.onPause");
        super.onPause();
        // Stops continuous reading when the fragment leaves the foreground.
        this.stopInventory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "UHFReadTagFragment.onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        this.mainActivity = (UHFMainActivity) this.getActivity();
        // A fixed pool of 20 threads is created each time the activity is created.
        this.executor = Executors.newFixedThreadPool(20);
        // Replaces any listener the activity held, so a disconnect while this fragment is alive
        // ends the inventory and restores the controls.
        this.mainActivity.statusListener = new UHFMainActivity.StatusListener() {
            @Override
            public void onStatusChanged(ConnectionState status) {
                if (status == ConnectionState.DISCONNECTED) {
                    stopInventory();
                }
            }
        };

        adapter = new TagAdapter(this.mainActivity);
        // Looked up through the activity, so the fragment's view must already be attached, which
        // holds once onActivityCreated runs.
        this.tagListView = (ListView) this.getActivity().findViewById(R.id.LvTags);
        this.tagListView.setAdapter(adapter);
        this.getActivity().findViewById(R.id.TvPhaseTitle).setVisibility(mainActivity.phase ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "UHFReadTagFragment.onCreateVetTimeiew");
        View view = inflater.inflate(R.layout.uhf_readtag_fragment, container, false);
        this.initViews(view);
        return view;
    }

    public class ClearClickListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            clearTags();
        }

    }


    public class InventoryModeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Single-read mode unticks the filter box, which also closes the filter panel, and
            // hides the box; continuous mode shows it again.
            if (checkedId == rb_case1.getId()) {
                inventoryMode = 0;

                cbSelecte.setChecked(false);
                cbSelecte.setVisibility(View.INVISIBLE);
            } else if (checkedId == rb_case2.getId()) {
                inventoryMode = 1;
                cbSelecte.setVisibility(View.VISIBLE);

            }
        }

    }

    public class InventoryClickListener implements View.OnClickListener {

        @Override

        public void onClick(View v) {
            toggleInventory();
        }

    }

    public class TagAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TagAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The TID line is left out when the TID is empty or is 16 or 24 zero digits; for example
         * EPC "E200" with TID "0000000000000000" shows only "EPC:E200".
         */
        private String buildTagText(String tid, String epc, String user) {
            String tagText = "EPC:" + epc;
            if (!TextUtils.isEmpty(tid) && !tid.equals("0000000000000000") && !tid.equals("000000000000000000000000")) {
                tagText += "\nTID:" + tid;
            }
            if (user != null && user.length() > 0) {
                tagText += "\nUSER:" + user;
            }
            return tagText;
        }


        @Override
        public int getCount() {
            return tags.size();
        }


        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id changes whenever a tag is inserted before that row.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.listtag_items, null);
                holder.uiiView = (TextView) convertView.findViewById(R.id.TvTagUii);
                holder.countView = (TextView) convertView.findViewById(R.id.TvTagCount);
                holder.rssiView = (TextView) convertView.findViewById(R.id.TvTagRssi);
                holder.antView = (TextView) convertView.findViewById(R.id.TvAnt);
                holder.phaseView = (TextView) convertView.findViewById(R.id.TvPhase);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads the fragment's shared list directly, so addTag must call notifyDataSetChanged
            // after every change.
            SortableEntry tag = (SortableEntry) ReadTagFragment.this.tags.get(position);
            String text = this.buildTagText(tag.getTid(), tag.getEpc(), tag.getUser());
            holder.uiiView.setText(text);
            holder.countView.setText("" + tag.getCount());
            holder.rssiView.setText(tag.getRssi());
            holder.antView.setText(tag.getAnt());
            holder.phaseView.setText("" + tag.getPhase());
            holder.phaseView.setVisibility(mainActivity.phase ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    /**
     * Holds one list row's text views so a recycled row can be refilled without new lookups.
     */
    public final class ViewHolder {
        public TextView uiiView;
        public TextView countView;
        public TextView rssiView;
        public TextView antView;
        public TextView phaseView;
    }
}
