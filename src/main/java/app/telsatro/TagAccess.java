/*
 * The parts the read, write and lock screens share: the access password and optional tag filter
 * of layout uhf_access_filter (checked the way the kill screen checks them), the bank, start and
 * length of layout uhf_bank_area, and the toast that reports a result. A failed check toasts its
 * reason and returns false; a passed one leaves the parsed values in the fields for the device call.
 */
package app.telsatro;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

import garrovan.StringUtils;
import garrovan.UiUtils;

final class TagAccess {
    private final View root;

    String pwd;
    boolean filtered;
    int filterBank;
    int filterPtr;
    int filterLen;
    String filterData;
    int bank;
    int ptr;
    int len;

    /**
     * Wires the filter box to show its panel and the bank radios to preset the filter start (32
     * for EPC, 0 for TID and User), as on the kill screen.
     */
    TagAccess(View root) {
        this.root = root;
        final LinearLayout filterLayout = root.findViewById(R.id.llFilter);
        final EditText ptrEdit = root.findViewById(R.id.etPtr_filter);
        ((CheckBox) root.findViewById(R.id.cb_filter)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        View.OnClickListener bankListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptrEdit.setText(v.getId() == R.id.rbEPC_filter ? "32" : "0");
            }
        };
        root.findViewById(R.id.rbEPC_filter).setOnClickListener(bankListener);
        root.findViewById(R.id.rbTID_filter).setOnClickListener(bankListener);
        root.findViewById(R.id.rbUser_filter).setOnClickListener(bankListener);
    }

    /**
     * The password must be 8 hex characters. With the filter on, start and length (in bits) must
     * be decimal, and a non-zero length needs hex data of at least that many bits.
     */
    boolean check(UHFMainActivity activity) {
        pwd = text(R.id.EtAccessPwd_Write);
        if (pwd.isEmpty()) {
            return fail(activity, R.string.rfid_mgs_error_nopwd);
        }
        if (pwd.length() != 8) {
            return fail(activity, R.string.uhf_msg_addr_must_len8);
        }
        if (!activity.isValidHex(pwd)) {
            return fail(activity, R.string.rfid_mgs_error_nohex);
        }
        filtered = ((CheckBox) root.findViewById(R.id.cb_filter)).isChecked();
        if (!filtered) {
            return true;
        }
        filterPtr = StringUtils.parseIntOrDefault(text(R.id.etPtr_filter), -1);
        filterLen = StringUtils.parseIntOrDefault(text(R.id.etLen_filter), -1);
        filterData = text(R.id.etData_filter).replace(" ", "");
        if (filterPtr < 0) {
            return fail(activity, R.string.uhf_msg_filter_addr_must_decimal);
        }
        if (filterLen < 0) {
            return fail(activity, R.string.uhf_msg_filter_len_must_decimal);
        }
        if (filterLen > 0) {
            if (!activity.isValidHex(filterData)) {
                return fail(activity, R.string.uhf_msg_filter_data_must_hex);
            }
            if (filterData.length() / 2 < (filterLen + 7) / 8) {
                return fail(activity, R.string.uhf_msg_set_filter_fail2);
            }
        }
        filterBank = ((RadioButton) root.findViewById(R.id.rbTID_filter)).isChecked() ? 2
                : ((RadioButton) root.findViewById(R.id.rbUser_filter)).isChecked() ? 3 : 1;
        return true;
    }

    /**
     * Bank is the spinner position (RESERVED, EPC, TID, USER = 0..3); start and length are in
     * words, and the length must be above 0.
     */
    boolean checkArea(UHFMainActivity activity) {
        bank = ((Spinner) root.findViewById(R.id.spBank)).getSelectedItemPosition();
        ptr = StringUtils.parseIntOrDefault(text(R.id.etPtr_words), -1);
        len = StringUtils.parseIntOrDefault(text(R.id.etLen_words), -1);
        if (ptr < 0) {
            return fail(activity, R.string.uhf_msg_start_must_decimal);
        }
        if (len <= 0) {
            return fail(activity, R.string.uhf_msg_len_must_positive);
        }
        return true;
    }

    /**
     * Toasts the outcome and calls the activity's hooks as the kill screen does: onInitDone on
     * success, onModeChanged(2) on failure.
     */
    static void report(UHFMainActivity activity, boolean ok, int succ, int fail) {
        UiUtils.showToastResource(activity, ok ? succ : fail);
        if (ok) {
            activity.onInitDone();
        } else {
            activity.onModeChanged(2);
        }
    }

    private String text(int id) {
        return ((EditText) root.findViewById(id)).getText().toString().trim();
    }

    private static boolean fail(UHFMainActivity activity, int message) {
        UiUtils.showToastResource(activity, message);
        return false;
    }
}
