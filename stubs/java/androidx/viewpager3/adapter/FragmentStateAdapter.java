// Stand-in for androidx.viewpager3.adapter.FragmentStateAdapter, the app's renamed copy of ViewPager2's adapter, with only the members the app calls.
package androidx.viewpager3.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Adapter of fragment pages for ViewPager3; ViewPager2's FragmentStateAdapter keeps the pages and
 * their saved state.
 */
public abstract class FragmentStateAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    public FragmentStateAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public FragmentStateAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }
}
