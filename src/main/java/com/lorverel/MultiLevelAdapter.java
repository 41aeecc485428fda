package com.lorverel;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.list.model.RecyclerViewItem;

public abstract class MultiLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<RecyclerViewItem> items = new ArrayList<>();

    public MultiLevelAdapter(List<?> files) {
        // Only the first element is type-checked, and an empty list is accepted as is. The list
        // is kept as given.
        Object check = files.isEmpty() ? null : files.get(0);
        if (files.isEmpty() || check instanceof RecyclerViewItem)
            this.items = (List<RecyclerViewItem>) files;
        else
            throw new IllegalArgumentException("Please Add Items Of Class extending RecyclerViewItem");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's level is used as its view type.
        return items.get(position).getLevel();
    }

}
