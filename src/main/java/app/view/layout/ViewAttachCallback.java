/*
 * Base for view adjustments: the constructor requires a non-null view and runs onViewAttached on
 * each window attach until the first detach.
 */
package app.view.layout;

import android.view.View;

public abstract class ViewAttachCallback {
    public View view;

    public abstract void onViewAttached();

    public ViewAttachCallback(View view) {
        this.view = view;
        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onViewAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing the listener here means later re-attachments no longer call
                // onViewAttached.
                ViewAttachCallback.this.view.removeOnAttachStateChangeListener(this);
            }
        });
    }
}
