/*
 * Empty Fragment subclass that the tag-kill screen extends.
 */
package app.telsatro;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
