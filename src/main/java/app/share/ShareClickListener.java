/*
 * Reacts to a tap on one row of ShareBottomDialogAdapter. It closes the adapter's dialog and sends
 * the adapter's shared intent to the app that row stands for. The row's AppInfo supplies the
 * package and launcher class, and the view holder's item view supplies the Context that starts the
 * activity. A few package names are handled specially before the launch, and one of them is
 * replaced by a link share through the Facebook SDK ShareDialog.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialogAdapter;

import app.view2.f0_2;

/**
 * Handles a tap on one share target. It closes the dialog, then starts that app's launcher
 * activity with a copy of adapter.intent.
 */
public final class ShareClickListener implements View.OnClickListener {

    public final ShareBottomDialogAdapter adapter;
    public final AppInfo appInfo;
    public final ShareBottomDialogAdapter.AppInfoViewHolder viewHolder;

    public ShareClickListener(ShareBottomDialogAdapter adapter, AppInfo appInfo,
                              ShareBottomDialogAdapter.AppInfoViewHolder viewHolder) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        String packageName = appInfo.packageName;
        String launcherClassName = appInfo.launcherClassName;
        // Dismissed first for every target, even when the branch below returns without launching
        // anything.
        AppCompatDialog dialog = adapter.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (packageName.equals("com.facebook.katana")) {
            // Facebook gets a link share: the URL line becomes the link, the other lines are joined as text
            String text = adapter.intent.getStringExtra("android.intent.extra.TEXT");
            // With empty or missing text this branch is skipped, and the target is launched like
            // any other app below.
            if (!TextUtils.isEmpty(text)) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                String[] lines = text.split("\n");
                String joined = "";
                for (String line : lines) {
                    if (line.contains("http")) {
                        builder.setContentUrl(Uri.parse(line));
                    } else {
                        if (!TextUtils.isEmpty(joined)) {
                            line = joined + "\n" + line;
                        }
                        builder.setContentDescription(line);
                        joined = line;
                    }
                }
                // If f0_2.c() gives no activity, nothing is shown, yet the method still returns
                // and skips the normal launch.
                Activity activity = f0_2.c();
                if (activity != null) {
                    new ShareDialog(activity).show(builder.build(), ShareDialog.Mode.AUTOMATIC);
                }
                return;
            }
        } else if (packageName.equals("com.skype.raider")) {
            // Removes the stream from adapter.intent itself, so it stays removed for later
            // taps on other targets.
            adapter.intent.removeExtra("android.intent.extra.STREAM");
        } else if (packageName.contains("jp.naver.line.android") && launcherClassName.contains("SelectChatActivityLaunchActivity")) {
            // Only this package's chat-selection launcher loses the stream. Its other activities
            // still receive it.
            adapter.intent.removeExtra("android.intent.extra.STREAM");
        }
        ComponentName component = new ComponentName(packageName, launcherClassName);
        // Working on a copy keeps the component and flags set next off adapter.intent, which other
        // rows reuse.
        Intent intent = (Intent) adapter.intent.clone();
        intent.setFlags(270532608);
        intent.addFlags(134742016);
        intent.setComponent(component);
        viewHolder.itemView.getContext().startActivity(intent);
    }
}
