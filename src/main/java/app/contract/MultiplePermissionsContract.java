/*
 * Converts a finished permission request into a map from each requested permission name to whether
 * it was granted. parseResult returns an empty map when the result is not OK, when the intent is
 * null, or when either extra array is absent. Otherwise it turns every grant code into a boolean
 * and pairs those booleans with the names by position.
 */
package app.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import collections.ArrayUtils;
import collections.ListUtils;
import collections.MapUtils;
import runtime.ConstructorMarker;

import java.util.ArrayList;
import java.util.Map;

/**
 * Parses the result of a permission request into a map of each requested permission
 * to whether it was granted.
 */
public final class MultiplePermissionsContract extends ResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) return MapUtils.emptyMap();
        if (intent == null) return MapUtils.emptyMap();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) return MapUtils.emptyMap();

        int size = grantResults.length;
        ArrayList<Boolean> resultList = new ArrayList<Boolean>(size);
        for (int grantResult : grantResults) {
            // Only PERMISSION_GRANTED maps to true; every other code, such as a denial, maps to
            // false.
            resultList.add(grantResult == PackageManager.PERMISSION_GRANTED);
        }

        return MapUtils.toMap(ListUtils.zip(ArrayUtils.toList(permissions), resultList));
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
