/*
 * Reads words from a tag's memory bank through the activity's device, with the access password
 * and, when the filter box is checked, a filter choosing the tag. The hex data read is shown below
 * the button; a failed read clears it and toasts.
 */
package app.telsatro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

public class ReadFragment extends BaseFragment {

    private UHFMainActivity activity;
    TagAccess access;
    TextView dataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (UHFMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uhf_read_fragment, container, false);
        access = new TagAccess(rootView);
        dataView = rootView.findViewById(R.id.tvData_read);
        rootView.findViewById(R.id.btnRead).setOnClickListener(new ReadClickListener());
        return rootView;
    }

    public class ReadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!access.check(activity) || !access.checkArea(activity)) {
                return;
            }
            String data = access.filtered
                    ? activity.device.readData(access.pwd, access.filterBank, access.filterPtr, access.filterLen,
                            access.filterData, access.bank, access.ptr, access.len)
                    : activity.device.readData(access.pwd, access.bank, access.ptr, access.len);
            dataView.setText(data == null ? "" : data);
            TagAccess.report(activity, data != null, R.string.uhf_msg_read_data_succ, R.string.uhf_msg_read_data_fail);
        }
    }
}
