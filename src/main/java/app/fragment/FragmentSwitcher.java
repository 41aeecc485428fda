/*
 * Keeps an ordered list of fragments and shows one of them at a time inside the R.id.body
 * container of the given activity. Callers add fragments first with addFragment, then pick one by
 * list index with showFragment. currentFragment records the last fragment shown, so the next
 * switch knows what to hide. A fragment is added to the container the first time it is shown and
 * is only hidden and shown after that, so it is not rebuilt on each switch.
 */
package app.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.ElvaNor.CAGLite.R;
import org.ElvaNor.base.BaseFragment;

public class FragmentSwitcher {

    public AppCompatActivity activity;
    public List<Fragment> fragments;
    /**
     * Null until the first completed showFragment. It stays unchanged when a switch returns early.
     */
    public Fragment currentFragment;
    

    public FragmentSwitcher(AppCompatActivity activity) {
        this.activity = activity;
        fragments = new ArrayList<>();
    }

    public void addFragment(Fragment fragment) {

        // Null is ignored. The same fragment can be added twice and then sits at two indexes.
        if (fragment == null) return;

        fragments.add(fragment);
    }


    public Fragment getFragment(int position) {

        // Out-of-range positions, including any position on an empty list, give null instead of an
        // exception.
        if (position < 0 || position > fragments.size() - 1)
            return null;
        else
            return fragments.get(position);
    }


    public void showFragment(int index) {

        if (index < 0 || index > fragments.size() - 1) {
            return;
        }
        Fragment tempHideFrag = currentFragment;
        Fragment newFrag = fragments.get(index);
        
        // Showing the fragment already on screen does nothing, so no empty transaction is
        // committed.
        if (tempHideFrag == newFrag) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        
        // Hide the current fragment
        if (tempHideFrag != null) {
            transaction.hide(tempHideFrag);
        } else {
            // Before the first switch nothing is recorded, so whatever fragment already sits in
            // R.id.body is hidden instead.
            Fragment tempFrag = activity.getSupportFragmentManager().findFragmentById(R.id.body);
            if (tempFrag != null) {
                transaction.hide(tempFrag);
            }
        }
        // Switch the Fragment
        if (!newFrag.isAdded()) {    // New Fragment!
            // The simple class name becomes the tag, so two fragments of the same class share one
            // tag.
            transaction.add(R.id.body, newFrag, newFrag.getClass().getSimpleName());
            if (newFrag instanceof BaseFragment) {
                // A newly added fragment is never hidden, so no hide or show step reports its
                // visibility. BaseFragment subclasses are told here, before the commit runs.
                newFrag.onHiddenChanged(false);
            }
        } else {
            transaction.show(newFrag);
        }
        
        // If commit() throws, a fresh transaction is built and commitAllowingStateLoss() is used
        // instead. This retry skips the R.id.body fallback.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // If the commit fails, try again with a new transaction
            transaction = activity.getSupportFragmentManager().beginTransaction();
            if (tempHideFrag != null) {
                transaction.hide(tempHideFrag);
            }
            if (!newFrag.isAdded()) {
                transaction.add(R.id.body, newFrag, newFrag.getClass().getSimpleName());
            } else {
                transaction.show(newFrag);
            }
            transaction.commitAllowingStateLoss();
        }
        
        // Reached after either commit path. If the retry also throws, the exception escapes and
        // currentFragment keeps its old value.
        currentFragment = newFrag;
    }
}
