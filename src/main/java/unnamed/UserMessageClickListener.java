/*
 * Click handler for one row of the user message list, built with that row's view holder, adapter
 * and message. Id 0 is the row click: in multi-select mode it toggles the row's checkbox and keeps
 * the adapter's selected items in step, otherwise it reports the click. Id 1 reports a change to
 * the row. Reports go through the adapter's SelectListener and are skipped when it is null.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import org.ElvaNor.arch.api.model.UserMessage;
import org.ElvaNor.arch.base.BaseSelectAdapter;
import org.ElvaNor.more.R;
import org.ElvaNor.more.UserMessageActivity;
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder;

/**
 * 用户消息界面，主要是在多选的情况下选中单条消息，其他情况下按单条消息点击处理。
 *
 * UserMessageActivity.UserMessageAdapter
 */
public final class UserMessageClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        switch (this.id) {
            case 0: {
                BaseSelectAdapter.SelectListener selectListener;
                if(((UserMessageActivity.UserMessageAdapter)adapter).getMultiSelect()) {
                    ((CheckBox)((ScreenViewHolder)holder).itemView.findViewById(R.id.cb_choose)).toggle();
                    UserMessageActivity.UserMessageAdapter messageAdapter = (UserMessageActivity.UserMessageAdapter)adapter;
                    UserMessage userMessage = (UserMessage)message;
                    CheckBox checkBox = (CheckBox)((ScreenViewHolder)holder).itemView.findViewById(R.id.cb_choose);
                    if(checkBox.isChecked()) {
                        messageAdapter.getSelectedItems().add(userMessage);
                    } else {
                        messageAdapter.getSelectedItems().remove(userMessage);
                    }

                    selectListener = messageAdapter.getListener();
                    if(selectListener != null) {
                        // Called with the selection size after both adding and removing; two
                        // selected plus one newly checked gives onItemRemoved(3).
                        selectListener.onItemRemoved(messageAdapter.getSelectedItems().size());
                        return;
                    }
                } else {
                    selectListener = ((UserMessageActivity.UserMessageAdapter)adapter).getListener();
                    if(selectListener != null) {
                        // Outside multi-select, the row's layout position and its message go to
                        // onItemAdded.
                        selectListener.onItemAdded(((ScreenViewHolder)holder).getLayoutPosition(), (UserMessage)message);
                        return;
                    }
                }

                return;
            }
            case 1: {
                BaseSelectAdapter.SelectListener selectListener = ((UserMessageActivity.UserMessageAdapter)adapter).getListener();
                if(selectListener != null) {
                    // The layout position is read at click time, so it follows the row if items
                    // above it have moved.
                    int position = ((ScreenViewHolder)holder).getLayoutPosition();
                    UserMessage userMessage = (UserMessage)message;
                    selectListener.onItemChanged(position, userMessage);
                    return;
                }

                return;
            }
            default: {
                throw null;
            }
        }
    }

    public final int id;
    public final Object holder;
    public final Object adapter;
    public final Object message;

    public UserMessageClickListener(int id, Object holder, Object adapter, Object message) {
        this.id = id;
        this.holder = holder;
        this.adapter = adapter;
        this.message = message;
    }
}
