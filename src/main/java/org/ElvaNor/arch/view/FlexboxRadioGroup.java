/*
 * A FlexboxLayout that acts like a RadioGroup for carbon RadioButtons. Checking one button
 * unchecks the one recorded in checkedId (-1 for none) and reports the new id to the
 * CheckedIdListener. A HierarchyListener installed in init attaches the shared check listener to
 * each direct RadioButton child when it is added and detaches it on removal, passing events on to
 * any outside hierarchy listener. suppressCheckCallback is raised whenever the group itself
 * unchecks a button, so those events skip the selection logic. Items are spaced around when a.z0()
 * is true and spaced between otherwise.
 */
package org.ElvaNor.arch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioGroup;

import carbon.widget.OnCheckedChangeListener;
import carbon.widget.RadioButton;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import d0.m.t.a.p.m.b1.a;

public class FlexboxRadioGroup extends FlexboxLayout {

    // holds the checked id; the selection is empty by default
    public int checkedId = -1;
    public CheckedIdListener checkedIdListener;
    // tracks children radio buttons checked state
    public OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    public boolean suppressCheckCallback = false;

    public HierarchyListener hierarchyListener;

    public FlexboxRadioGroup(Context context) {
        super(context);
        init();
    }

    public FlexboxRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyListener = new HierarchyListener();
        // Set through super, because this class's own setOnHierarchyChangeListener only stores an
        // inner listener.
        super.setOnHierarchyChangeListener(hierarchyListener);
        if(a.z0()){
            setJustifyContent(JustifyContent.SPACE_AROUND);
        }else{
            setJustifyContent(JustifyContent.SPACE_BETWEEN);
        }
    }

    public void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // Runs only when a checked button was added during inflation; that button is
            // re-checked with callbacks muted and its id is reported once more.
            suppressCheckCallback = true;
            setRadioChecked(checkedId, true);
            suppressCheckCallback = false;

            setCheckedId(checkedId);
        }
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                suppressCheckCallback = true;
                // A checked button arriving here replaces the selection: the old one is unchecked
                // silently, and the new id is recorded before super.addView, so before the check
                // listener is attached to it.
                if (checkedId != -1) {
                    setRadioChecked(checkedId, false);
                }
                suppressCheckCallback = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    public final void setRadioChecked(int checkedId, boolean checked) {
        View radio = findViewById(checkedId);
        if (radio != null && radio instanceof RadioButton) {
            ((RadioButton) radio).setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(CheckedIdListener listener) {
        checkedIdListener = listener;
    }

    private void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
        if (checkedIdListener != null) {
            checkedIdListener.onCheckedIdChanged(checkedId);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroup.LayoutParams;
    }

    /**
     * Accessibility services see this view as a RadioGroup.
     */
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // The caller's listener is stored inside the internal one, so radio wiring keeps working
        // alongside it.
        hierarchyListener.childListener = listener;
    }

    public class CheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(Checkable buttonView, boolean isChecked) {
            // Unchecking the old button fires this same listener; returning here stops that event
            // from recording the old id.
            if (suppressCheckCallback) {
                return;
            }

            suppressCheckCallback = true;
            // Example: with button 1 checked, the user checks button 2. Button 1 is unchecked
            // while the guard is raised, the guard drops, and checkedId becomes 2 with the
            // listener notified.
            if (checkedId != -1) {
                setRadioChecked(checkedId, false);
            }

            suppressCheckCallback = false;

            int id = ((View) buttonView).getId();
            applyCheckedId(FlexboxRadioGroup.this, id);
        }
    }

    public static void applyCheckedId(FlexboxRadioGroup group, int id){
        group.setCheckedId(id);
    }

    public static interface CheckedIdListener {
        public void onCheckedIdChanged(int checkedId);
    }

    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        public OnHierarchyChangeListener childListener;

        public HierarchyListener() {
        }

        public void onChildViewAdded(View parent, View child) {

            // Only direct RadioButton children are wired; other views just reach the outside
            // listener.
            if (parent == FlexboxRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
            }

            if (childListener != null) {
                childListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {

            if (parent == FlexboxRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (childListener != null) {
                childListener.onChildViewRemoved(parent, child);
            }

        }
    }
}
