/*
 * Binds the AppInfo list to grid cells inflated from item_dialog_share, each showing an app name
 * and icon. Each cell's container gets a ShareClickListener built from this adapter, the entry and
 * its holder. The adapter also keeps the intent and the owning dialog as public fields.
 */
package org.ElvaNor.arch.dialog.sharedialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.share.AppInfo;
import app.share.ShareClickListener;

import java.util.List;

import org.ElvaNor.arch.R;

public class ShareBottomDialogAdapter extends RecyclerView.Adapter{


    public List<AppInfo> items;
    public Intent intent;
    public ShareBottomDialog dialog;

    public ShareBottomDialogAdapter(List<AppInfo> items, Intent intent, ShareBottomDialog dialog) {
        this.items = items;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every holder created is an AppInfoViewHolder.
        return createHolder(parent);
    }

    public AppInfoViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_share,parent,false);
        return new AppInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        AppInfoViewHolder appViewHolder = (AppInfoViewHolder)holder;
        AppInfo appInfo = items.get(position);
        appViewHolder.nameView.setText(appInfo.appName);
        appViewHolder.iconView.setImageDrawable(appInfo.icon);
        // A new listener is set on each bind, so a recycled cell always carries the entry for its
        // current position.
        appViewHolder.container.setOnClickListener(new ShareClickListener(this,appInfo,appViewHolder));
    }

    public class AppInfoViewHolder extends RecyclerView.ViewHolder{
        public View container;
        public TextView nameView;
        public ImageView iconView;

        /**
         * The three child views are looked up once per inflated cell, so binding does no view
         * search.
         */
        public AppInfoViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.tv_app_name);
            iconView = view.findViewById(R.id.iv_app_icon);
            container = view.findViewById(R.id.ll_container);
        }
    }
}
