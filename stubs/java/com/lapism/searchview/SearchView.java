// Stand-in for the lapism SearchView (com.lapism.searchview.SearchView, in the app's fork with history keys and tabs), with only the members the app calls.
package com.lapism.searchview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A search bar: a back arrow, a text field, a list of earlier searches and an optional row of tabs.
 * Editing the text opens the view and shows the earlier searches that contain the text (each can
 * be swiped away); submitting, picking an earlier search or close() closes it. Earlier searches
 * are kept per key (setSearchDbKey), newest first.
 */
public class SearchView extends LinearLayout {

    private static final int HISTORY_SIZE = 10;

    public final ImageView mImageViewArrow;
    public final RecyclerView mRecyclerView;
    private final EditText editText;
    private final SlidingTabLayout tabLayout;
    private final HistoryAdapter historyAdapter = new HistoryAdapter();

    private OnQueryTextListener queryListener;
    private OnOpenCloseListener openCloseListener;
    private OnClickListener navigationListener;
    private int searchDbKey;
    private boolean open;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int dp = Math.round(getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mImageViewArrow = new ImageView(context);
        mImageViewArrow.setImageResource(android.R.drawable.ic_menu_revert);
        mImageViewArrow.setOnClickListener(v -> {
            if (navigationListener != null) navigationListener.onClick(v);
            else close();
        });
        bar.addView(mImageViewArrow, new LayoutParams(48 * dp, 48 * dp));
        editText = new EditText(context);
        editText.setId(resourceId("edit_text"));
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabLayout = new SlidingTabLayout(context);
        tabLayout.setVisibility(GONE);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44 * dp));

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(historyAdapter);
        mRecyclerView.setVisibility(GONE);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) open();
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                historyAdapter.filter(s.toString());
                if (queryListener != null) queryListener.onQueryTextChange(s.toString());
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                submit();
                return true;
            }
            return false;
        });
    }

    private int resourceId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /** Chooses the list of earlier searches that this view reads and adds to. */
    public void setSearchDbKey(int key) {
        searchDbKey = key;
        historyAdapter.filter(getQuery().toString());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        openCloseListener = listener;
    }

    public void setNavigationIconListener(OnClickListener listener) {
        navigationListener = listener;
    }

    public void setShadow(boolean shadow) {
        setElevation(shadow ? 4 * getResources().getDisplayMetrics().density : 0f);
    }

    /** The tabs under the bar; asking for them shows them. */
    public SlidingTabLayout getTabLayout() {
        tabLayout.setVisibility(VISIBLE);
        return tabLayout;
    }

    public CharSequence getQuery() {
        return editText.getText();
    }

    /** Puts the text in the field; with submit, searches for it too. */
    public void setQuery(CharSequence query, boolean submit) {
        editText.setText(query);
        editText.setSelection(editText.length());
        if (submit) submit();
    }

    /** A speech recognition result becomes the query and is searched for. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The requestCode is ignored, so any OK result carrying recognition text becomes the
        // query, whereas the library only reacts to its own speech request code.
        if (resultCode != android.app.Activity.RESULT_OK || data == null) return;
        java.util.ArrayList<String> results = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
        if (results != null && !results.isEmpty()) setQuery(results.get(0), true);
    }

    /** Shows the earlier searches and the keyboard, and tells the listener. */
    public void open() {
        if (!editText.hasFocus()) editText.requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        if (open) return;
        open = true;
        historyAdapter.filter(getQuery().toString());
        mRecyclerView.setVisibility(VISIBLE);
        if (openCloseListener != null) openCloseListener.onOpen();
    }

    /** Hides the earlier searches and the keyboard, and tells the listener. */
    public void close() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
        if (!open) return;
        open = false;
        mRecyclerView.setVisibility(GONE);
        if (openCloseListener != null) openCloseListener.onClose();
    }

    private void submit() {
        String query = getQuery().toString();
        if (!query.trim().isEmpty()) addHistory(query);
        boolean handled = queryListener != null && queryListener.onQueryTextSubmit(query);
        if (handled || queryListener == null) close();
    }

    private SharedPreferences history() {
        return getContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    private List<String> readHistory() {
        List<String> list = new ArrayList<>();
        String stored = history().getString("key" + searchDbKey, "");
        for (String item : stored.split("\n")) {
            if (!item.isEmpty()) list.add(item);
        }
        return list;
    }

    private void writeHistory(List<String> list) {
        history().edit().putString("key" + searchDbKey, String.join("\n", list)).apply();
        historyAdapter.filter(getQuery().toString());
    }

    private void addHistory(String query) {
        String item = query.replace('\n', ' ');
        List<String> list = readHistory();
        list.remove(item);
        list.add(0, item);
        while (list.size() > HISTORY_SIZE) list.remove(list.size() - 1);
        writeHistory(list);
    }

    private void removeHistory(String item) {
        List<String> list = readHistory();
        list.remove(item);
        writeHistory(list);
    }

    /**
     * Listener of the text: each change, and each submit. Returning true from a submit closes the
     * view.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnOpenCloseListener {
        boolean onOpen();

        boolean onClose();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> items = new ArrayList<>();

        void filter(String text) {
            items.clear();
            for (String item : readHistory()) {
                if (item.toLowerCase().contains(text.toLowerCase())) items.add(item);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int dp = Math.round(context.getResources().getDisplayMetrics().density);
            SwipeMenuLayout row = new SwipeMenuLayout(context);
            row.setId(resourceId("sml_item_root"));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(16 * dp, 0, 16 * dp, 0);
            row.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            delete.setScaleType(ImageView.ScaleType.CENTER);
            delete.setBackgroundColor(Color.RED);
            row.addView(delete, new ViewGroup.LayoutParams(80 * dp, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String item = items.get(position);
            SwipeMenuLayout row = (SwipeMenuLayout) holder.itemView;
            row.quickClose();
            TextView text = (TextView) row.getChildAt(0);
            text.setText(item);
            text.setOnClickListener(v -> setQuery(item, true));
            row.getChildAt(1).setOnClickListener(v -> removeHistory(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
