/*
 * Shows a bottom-sheet grid of the activities that can handle a given intent, with a width of
 * 560dp converted to pixels. The intent field must be set before initViews runs, because the
 * package query reads it. initViews turns each match except one clipboard target into an AppInfo
 * holding the package, activity name, label and icon. It then hands the list, the intent and this
 * dialog to ShareBottomDialogAdapter.
 */
package org.ElvaNor.arch.dialog.sharedialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.AppInfo;

import app.view.util.AppUtilsKt;

import carbon.custom.itemdecoration.GridSpacingDecor;

import d0.m.t.a.p.m.b1.a;

import java.util.ArrayList;
import java.util.List;

import org.ElvaNor.arch.R;
import org.ElvaNor.arch.dialog.BaseBottomDialog;

public class ShareBottomDialog extends BaseBottomDialog {

    public Intent intent;
    public PackageManager packageManager;

    public ShareBottomDialog(@NonNull Activity context) {
        super(context);
        dialogWidth = AppUtilsKt.floatDpToPx(560);
    }

    @Override
    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share,null);
        TextView tvTitle = view.findViewById(R.id.tv_share_title);
        packageManager = getContext().getPackageManager();
        // Flags 0 adds no extra filter, so every activity whose intent filter matches the intent
        // is returned.
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);

        RecyclerView rvShareList = view.findViewById(R.id.rv_share_list);
        // The grid has 4 columns when a.z0() returns true and 3 otherwise.
        rvShareList.setLayoutManager(new GridLayoutManager(getContext(), a.z0()?4:3));

        ArrayList<AppInfo> items = new ArrayList<>();
        for (ResolveInfo resolveInfo : infoList) {
            // leave out the copy-to-clipboard share target
            if(!resolveInfo.activityInfo.name.contains("com.google.android.apps.gmm.sharing.SendTextToClipboardActivity")){
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = resolveInfo.activityInfo.packageName;
                appInfo.launcherClassName = resolveInfo.activityInfo.name;
                // Label and icon are loaded once here, so binding a grid cell needs no
                // package-manager work.
                appInfo.appName = resolveInfo.loadLabel(packageManager).toString();
                appInfo.icon = resolveInfo.loadIcon(packageManager);
                items.add(appInfo);
            }
        }
        ShareBottomDialogAdapter adapter = new ShareBottomDialogAdapter(items,intent,this);
        rvShareList.setAdapter(adapter);
        rvShareList.addItemDecoration(new GridSpacingDecor(0,AppUtilsKt.floatDpToPx(24)));
        setContentView(view);
    }
}
