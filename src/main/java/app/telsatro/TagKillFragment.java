/*
 * Lets the user kill a UHF tag. A validated 8-character hex access password goes to the activity's
 * device, alone or with a filter (memory bank, start, length, hex data) when the filter box is
 * checked. bindViews wires the widgets after inflation, the radio buttons preset the filter start,
 * and a TextWatcher strips non-hex input from the filter data. Success calls the activity's
 * onInitDone, failure onModeChanged(2).
 */
package app.telsatro;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

import garrovan.StringUtils;
import garrovan.UiUtils;

public class TagKillFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * Set in onCreate by casting getActivity(), so a host of any other type throws
     * ClassCastException there.
     */
    private UHFMainActivity activity;
    EditText accessPwdEdit;
    Button killButton;
    LinearLayout filterLayout;
    CheckBox filterCheckBox;
    EditText filterPtrEdit;
    EditText filterLenEdit;
    EditText filterDataEdit;
    RadioButton epcRadio;
    RadioButton tidRadio;
    RadioButton userRadio;

    /**
     * Must run on the freshly inflated root from onCreateView; every widget field stays null until
     * then.
     */
    private void bindViews(View rootView) {

        accessPwdEdit = (EditText)rootView.findViewById(R.id.EtAccessPwd_Write);
        killButton = (Button)rootView.findViewById(R.id.btnKill);

        filterLayout = (LinearLayout)rootView.findViewById(R.id.llFilter);
        filterCheckBox = (CheckBox)rootView.findViewById(R.id.cb_filter);
        filterPtrEdit = (EditText)rootView.findViewById(R.id.etPtr_filter);
        filterLenEdit = (EditText)rootView.findViewById(R.id.etLen_filter);
        filterDataEdit = (EditText)rootView.findViewById(R.id.etData_filter);
        epcRadio = (RadioButton)rootView.findViewById(R.id.rbEPC_filter);
        tidRadio = (RadioButton)rootView.findViewById(R.id.rbTID_filter);
        userRadio = (RadioButton)rootView.findViewById(R.id.rbUser_filter);

        // This click listener and the checked-change listener below both call
        // toggleFilterVisibility, which reads the current checked state, so running it twice
        // leaves the same visibility.
        filterCheckBox.setOnClickListener(this);
        epcRadio.setOnClickListener(this);
        tidRadio.setOnClickListener(this);
        userRadio.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        // The watcher's constructor also changes the input type of the filter data field.
        HexInputWatcher watcher = new HexInputWatcher(filterDataEdit);
        filterDataEdit.addTextChangedListener(watcher);//添加监听

        //checkbox change listener
        filterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleFilterVisibility(buttonView);
            }
        });

        // KillClickListener is an inner class, so it reads this fragment's widgets and activity
        // directly.
        killButton.setOnClickListener(new KillClickListener());

    }
    /**
     * GONE rather than INVISIBLE, so the hidden filter takes no layout space.
     */
    private void toggleFilterVisibility(CompoundButton button){
        if (button.isChecked()) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the base Fragment restores nothing from a
        // saved state.
        super.onCreate(null);
        activity = (UHFMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.uhf_kill_fragment, container, false);
        bindViews(rootView);
        return rootView;
    }


    @Override
    public void onClick(View v) {

        int vId = v.getId();
        switch (vId)
        {
            case R.id.cb_filter:
                toggleFilterVisibility(filterCheckBox);
                break;
            // EPC presets a filter start of 32, TID and User 0; these only fill the start field,
            // which the user can still edit.
            case R.id.rbEPC_filter:
                filterPtrEdit.setText("32");
                break;
            case R.id.rbTID_filter:
                filterPtrEdit.setText("0");
                break;
            case R.id.rbUser_filter:
                filterPtrEdit.setText("0");
                break;
        }
    }
    /**
     * Checks each insertion into the filter data field and removes it when any of its characters
     * is not a hex digit, keeping caret state in cursor and ignoreNextChange between change events.
     */
    public class HexInputWatcher implements TextWatcher {
        private EditText editText;
        private String lastText = "";
        private int cursor;           //光标位置
        private boolean ignoreNextChange = false;


        public HexInputWatcher(EditText editText){
            //调用构造时给EditText赋值用于传入EditText
            this.editText = editText;
            // Plain visible text without suggestions, so the typed hex can be seen
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any exception here is only logged, and the text stays as typed.
            try{
                String newText = s.toString();
                // lastText is never reassigned from its initial empty value, so this branch runs
                // only when the field has become empty; it adjusts the caret, then clears
                // ignoreNextChange.
                if (lastText.equals(newText))
                {
                    if (ignoreNextChange)
                    {
                        cursor--;
                    }
                    else
                    if (cursor >= 1)
                    {
                        if ((newText.length() > cursor - 1) && (newText.charAt(cursor-1)==' ')) //空格
                        {
                            cursor++;
                        }
                    }

                    if (cursor> lastText.length())
                        editText.setSelection(lastText.length());
                    else
                        editText.setSelection(cursor);
                    ignoreNextChange = false;
                    return;
                }
                //记录光标位置
                cursor = start;
                // count == 0 means characters were only deleted; the caret steps back over a
                // preceding space and nothing is validated.
                if (count == 0){
                    if (cursor >=1)
                    {
                        if ((newText.length() > (cursor - 1)) && (newText.charAt(cursor-1)==' ')) //空格
                            cursor--;
                    }
                    return;
                }
                //记录cursor新位置，该位置为正常插入字符的新位置
                cursor = start + count;
                int cursor2 = start + count;

                // Every inserted character must be a hex digit. For a paste of "1G" the 'G' fails,
                // so the whole pasted range is removed, not just 'G'.
                boolean isValid = newText.substring(start, cursor2).matches("[0-9a-fA-F]+");
                if (!isValid)
                {
                    // Set before setText, whose own change event re-enters this watcher; the
                    // rebuilt text drops the whole inserted range and the caret moves to the end.
                    ignoreNextChange = true;
                    String finalData = newText.substring(0, start)+newText.substring(cursor2, newText.length());
                    editText.setText(finalData);
                    editText.setSelection(editText.getText().length());
                    return;
                }
            }
            catch(Exception ex) {
                Log.i("CustomTextWatcher", ex.toString());
            }
        }
    }

    /**
     * Validates the password, then the filter start, length and data when filtering, stopping at
     * the first failure with a toast before the device is ever called.
     */
    public class KillClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            String pwd;
            String filterData;
            pwd = accessPwdEdit.getText().toString().trim();
            // The password must be non-empty, exactly 8 characters and hex per the activity's
            // isValidHex; trim() runs first, so surrounding spaces do not count toward the 8.
            if (!StringUtils.isNotEmpty(pwd)) {
                //"灭活密码不能为空，必须8个字符"
                UiUtils.showToastResource(activity,R.string.rfid_mgs_error_nopwd);
                return;
            }else{
                if (pwd.length() != 8){
                    UiUtils.showToastResource(activity, R.string.uhf_msg_addr_must_len8);
                    return;
                }
                else if (!activity.isValidHex(pwd)){
                    UiUtils.showToastResource(activity, R.string.rfid_mgs_error_nohex);
                    return;
                }
            }
            if(filterCheckBox.isChecked()) {
                // -1 is the default value, which the checks below reject along with any other
                // negative number; 0 passes for both.
                int filterStart = StringUtils.parseIntOrDefault(filterPtrEdit.getText().toString(), -1);
                int filterLen = StringUtils.parseIntOrDefault(filterLenEdit.getText().toString(), -1);
                filterData = filterDataEdit.getText().toString();

                if (filterStart < 0)
                {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_filter_addr_must_decimal);
                    return;
                }

                if (filterLen < 0)
                {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_filter_len_must_decimal);
                    return;
                }

                // A zero length skips the data check entirely.
                if (filterLen > 0)
                {
                    if (filterData == null)
                        filterData = "";
                    // The length is rounded up to whole bytes and the data, spaces removed, must
                    // hold that many hex pairs: length 12 needs 12 / 8 + 1 = 2 bytes, so at least
                    // 4 hex digits.
                    int byteCount = (filterLen / 8) + ((filterLen % 8==0) ?  0 : 1);
                    if ((filterData.replace(" ","").length() / 2) < byteCount)
                    {
                        UiUtils.showToastResource(activity, R.string.uhf_msg_set_filter_fail2);
                        return;
                    }
                }
                // Stays 1 when no radio is checked; EPC gives 1, TID 2 and User 3.
                int memBank=1;

                if (epcRadio.isChecked())
                {
                    memBank = 1;
                }else
                if (tidRadio.isChecked())
                {
                    memBank = 2;
                }else
                if (userRadio.isChecked())
                {
                    memBank = 3;
                }

                // Both kill paths end the same way: success calls onInitDone and failure calls
                // onModeChanged(2) on the activity.
                boolean bOk = activity.device.killTag(pwd, memBank, filterStart, filterLen, filterData);
                if (bOk){
                    //"Kill Tag Success"
                    UiUtils.showToastResource(activity, R.string.rfid_mgs_kill_succ);
                    activity.onInitDone();
                }else{
                    //"Kill Tag failed"
                    UiUtils.showToastResource(activity, R.string.rfid_mgs_kill_fail);
                    activity.onModeChanged(2);
                }
            }else {
                // Without the filter, only the password goes to the device.
                boolean bOk = activity.device.killTag(pwd);
                if (bOk){
                    UiUtils.showToast(activity, getString(R.string.rfid_mgs_kill_succ));
                    activity.onInitDone();
                }else{
                    UiUtils.showToastResource(activity, R.string.rfid_mgs_kill_fail);
                    activity.onModeChanged(2);
                }
            }
        }
    }
}
