/*
 * Writes hex data, four hex digits a word, into a tag's memory bank through the activity's device,
 * with the access password and, when the filter box is checked, a filter choosing the tag. The
 * data must be exactly as long as the word count.
 */
package app.telsatro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

import garrovan.UiUtils;

public class WriteFragment extends BaseFragment {

    private UHFMainActivity activity;
    TagAccess access;
    EditText dataEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (UHFMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uhf_write_fragment, container, false);
        access = new TagAccess(rootView);
        dataEdit = rootView.findViewById(R.id.etData_write);
        rootView.findViewById(R.id.btnWrite).setOnClickListener(new WriteClickListener());
        return rootView;
    }

    public class WriteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!access.check(activity) || !access.checkArea(activity)) {
                return;
            }
            String data = dataEdit.getText().toString().replaceAll("\\s", "");
            if (!activity.isValidHex(data)) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_data_must_hex);
                return;
            }
            if (data.length() != access.len * 4) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_data_len_mismatch);
                return;
            }
            boolean ok = access.filtered
                    ? activity.device.writeData(access.pwd, access.filterBank, access.filterPtr, access.filterLen,
                            access.filterData, access.bank, access.ptr, access.len, data)
                    : activity.device.writeData(access.pwd, access.bank, access.ptr, access.len, data);
            TagAccess.report(activity, ok, R.string.uhf_msg_write_succ, R.string.uhf_msg_write_fail);
        }
    }
}
