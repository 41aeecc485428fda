// Stand-in for the Carbon library (carbon.widget.ExpandableRecyclerView), with only the members the app calls.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A vertical list of groups. Tapping a group row shows or hides its child rows; tapping a child
 * row tells the adapter's OnChildItemClickedListener.
 */
public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context) {
        this(context, null);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public interface OnChildItemClickedListener {
        void onChildItemClicked(int groupIndex, int childIndex);
    }

    /**
     * Holder of a group row, told when its group opens or closes.
     */
    public abstract static class GroupViewHolder extends RecyclerView.ViewHolder {

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void expand();

        public abstract void collapse();

        public abstract boolean isExpanded();

        public abstract void setExpanded(boolean expanded);
    }

    /**
     * Flattens groups and the children of open groups into one list. Group rows have their own
     * view type; child rows use getChildItemViewType.
     */
    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_GROUP = Integer.MIN_VALUE;

        private final Set<Integer> expandedGroups = new HashSet<>();
        private OnChildItemClickedListener childListener;

        public abstract int getGroupItemCount();

        public abstract int getChildItemCount(int groupIndex);

        public abstract Object getGroupItem(int groupIndex);

        public abstract Object getChildItem(int groupIndex, int childIndex);

        public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

        public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

        public int getChildItemViewType(int groupIndex, int childIndex) {
            return 0;
        }

        public void setOnChildItemClickedListener(OnChildItemClickedListener listener) {
            childListener = listener;
        }

        /** Makes the row toggle its group; subclasses bind the content and may replace the click. */
        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
            boolean expanded = expandedGroups.contains(groupIndex);
            if (holder instanceof GroupViewHolder) {
                ((GroupViewHolder) holder).setExpanded(expanded);
            }
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) toggle(holder, position);
            });
        }

        /** Makes the row report its clicks; subclasses bind the content. */
        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION || childListener == null) return;
                int[] gc = locate(position);
                childListener.onChildItemClicked(gc[0], gc[1]);
            });
        }

        private void toggle(RecyclerView.ViewHolder holder, int position) {
            int group = locate(position)[0];
            int children = getChildItemCount(group);
            GroupViewHolder groupHolder = holder instanceof GroupViewHolder ? (GroupViewHolder) holder : null;
            if (expandedGroups.remove(group)) {
                if (groupHolder != null) {
                    groupHolder.collapse();
                    groupHolder.setExpanded(false);
                }
                notifyItemRangeRemoved(position + 1, children);
            } else {
                expandedGroups.add(group);
                if (groupHolder != null) {
                    groupHolder.expand();
                    groupHolder.setExpanded(true);
                }
                notifyItemRangeInserted(position + 1, children);
            }
        }

        /** Group and child index of a list position; the child index is -1 for a group row. */
        private int[] locate(int position) {
            int p = 0;
            for (int g = 0; g < getGroupItemCount(); g++) {
                if (p == position) return new int[]{g, -1};
                p++;
                if (expandedGroups.contains(g)) {
                    int children = getChildItemCount(g);
                    if (position < p + children) return new int[]{g, position - p};
                    p += children;
                }
            }
            throw new IndexOutOfBoundsException("position " + position);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (int g = 0; g < getGroupItemCount(); g++) {
                count++;
                if (expandedGroups.contains(g)) count += getChildItemCount(g);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] gc = locate(position);
            return gc[1] < 0 ? TYPE_GROUP : getChildItemViewType(gc[0], gc[1]);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int[] gc = locate(position);
            if (gc[1] < 0) onBindGroupViewHolder(holder, gc[0]);
            else onBindChildViewHolder(holder, gc[0], gc[1]);
        }
    }
}
