/*
 * Handles the buttons of the rating prompt. Both ids mark the ScoreState as scored first, so the
 * prompt counts as handled whether the user cancels (id 0) or opens FeedbackActivity (id 1); each
 * also logs a rate event with its own label.
 */
package unnamed;

import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;

import org.ElvaNor.arch.util.GAEventSendUtil;
import org.ElvaNor.more.FeedbackActivity;
import app.rating.dialog.ScoreState;

/**
 * 评分提示弹窗的按钮事件：取消，或者打开反馈页面。两者都会记下已处理的状态。
 *
 * ScoreState
 */
public final class FeedbackDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0: {
                ((ScoreState)scoreState).setScored(true);
                GAEventSendUtil.Companion.logRate("取消");
                return;
            }
            case 1: {
                ((ScoreState)scoreState).setScored(true);
                ActivityUtils.startActivity(FeedbackActivity.class);
                GAEventSendUtil.Companion.logRate("发送反馈");
                return;
            }
            default: {
                // Any other id throws NullPointerException.
                throw null;
            }
        }
    }

    public final int id;
    public final Object scoreState;

    public FeedbackDialogListener(int id, Object scoreState) {
        this.id = id;
        this.scoreState = scoreState;
    }
}
