/*
 * Locks or unlocks tag memory through the activity's device with a 6-hex-digit lock code and the
 * access password, choosing the tag with a filter when the filter box is checked.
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

public class LockFragment extends BaseFragment {

    private UHFMainActivity activity;
    TagAccess access;
    EditText lockCodeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is set before any click can reach the
        // listener; the cast throws ClassCastException if another activity hosts this fragment.
        activity = (UHFMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uhf_lock_fragment, container, false);
        // TagAccess must be built from this inflated root: it wires the filter box and bank radios
        // and later reads the password and filter fields from it.
        access = new TagAccess(rootView);
        lockCodeEdit = rootView.findViewById(R.id.etLockCode);
        rootView.findViewById(R.id.btnLock).setOnClickListener(new LockClickListener());
        return rootView;
    }

    public class LockClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // check toasts its own reason on failure and fills pwd, filtered and, when filtered,
            // the filter fields; checkArea is not called because locking needs no bank, start or
            // length.
            if (!access.check(activity)) {
                return;
            }
            String lockCode = lockCodeEdit.getText().toString().trim();
            // The length test comes first, so "0A3F" (4 characters) is refused before the hex
            // check; trim means only inner characters count.
            if (lockCode.length() != 6 || !activity.isValidHex(lockCode)) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_lock_code_must_hex6);
                return;
            }
            // The filter fields are read only when filtered is true, the one case in which check
            // has just set them.
            boolean ok = access.filtered
                    ? activity.device.lockMem(access.pwd, access.filterBank, access.filterPtr, access.filterLen,
                            access.filterData, lockCode)
                    : activity.device.lockMem(access.pwd, lockCode);
            // report toasts and then calls onInitDone on success or onModeChanged(2) on failure.
            TagAccess.report(activity, ok, R.string.uhf_msg_lock_succ, R.string.uhf_msg_lock_fail);
        }
    }
}
