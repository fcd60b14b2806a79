/*
 * Binds history entries to a RecyclerView, showing only each entry's title, and narrows the shown
 * rows with a case-insensitive title search. The Filter computes matches from the unfiltered copy
 * and then rewrites the shown list in place. As a result, the list passed to the constructor or
 * setItems changes with each search. Clicks reach the registered listener with the row's position
 * in the currently shown list.
 */
package com.taldelio.text_scanner_ocr.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.Items.HistoryItem;
import com.taldelio.text_scanner_ocr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of history titles. mHistoryList holds the rows currently shown, and mHistoryListFull
 * is the source that every filter pass starts from.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryAdapterHolder> implements Filterable
{
    private ArrayList<HistoryItem> mHistoryList;
    private List<HistoryItem> mHistoryListFull;

    public HistoryAdapter(ArrayList<HistoryItem> historyList)
    {
        mHistoryList = historyList;
        // Copied so that publishResults can clear mHistoryList without losing the unfiltered items.
        mHistoryListFull = new ArrayList<>(mHistoryList);
    }

    @NonNull
    @Override
    public HistoryAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_history, parent, false);
        // The listener is handed to the holder once, at creation. setOnItemClickListener must
        // therefore be called before rows are laid out, or earlier holders keep a null listener.
        return new HistoryAdapterHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapterHolder holder, final int position) {

        HistoryItem mHistoryCurrentItem = mHistoryList.get(position);

        holder.mTextTitle.setText(mHistoryCurrentItem.getmHistoryTitle());

    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }

    public class HistoryAdapterHolder extends RecyclerView.ViewHolder
    {

        TextView mTextTitle;

        public HistoryAdapterHolder(@NonNull View itemView, final OnItemClickListener listener)
        {
            super(itemView);

            mTextTitle = itemView.findViewById(R.id.language_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {

                        int position = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while a row is being removed, or
                        // after a data-set change that has not been laid out yet; such clicks are
                        // dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position, view);
                        }

                    }
                }
            });

        }

    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);

    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Filter getFilter()
    {
        return titleFilter;
    }

    private Filter titleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<HistoryItem> filteredList = new ArrayList<>();

            if (charSequence == null || charSequence.length() == 0)
            {
                filteredList.addAll(mHistoryListFull);
            }
            else
            {

                // Filter runs performFiltering on a worker thread. The pattern is trimmed only
                // after the empty check, so a query of spaces trims to "" and keeps every entry,
                // since every title contains "". Example: "  Rec " becomes "rec", which matches
                // "Receipt" but not "Note".
                String filteredPattern = charSequence.toString().toLowerCase().trim();

                for (HistoryItem mHistoryItem : mHistoryListFull) {
                    if (mHistoryItem.getmHistoryTitle().toLowerCase().contains(filteredPattern))
                    {
                        filteredList.add(mHistoryItem);
                    }
                }

            }
            FilterResults mResults = new FilterResults();
            mResults.values = filteredList;

            return mResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the UI thread. The shown list is emptied and refilled in place, and
            // notifyDataSetChanged redraws every row because no per-item difference is computed.
            mHistoryList.clear();
            mHistoryList.addAll((List) filterResults.values);
            notifyDataSetChanged();

        }
    };

    /**
     * Returns the live shown list, which reflects the last filter result.
     */
    public ArrayList<HistoryItem> getItems() {
        return mHistoryList;
    }

    /**
     * Replaces both lists without calling notifyDataSetChanged, so the caller must notify for the
     * rows to refresh. Later filters start from a copy of items.
     */
    public void setItems(ArrayList<HistoryItem> items) {
        mHistoryList = items;
        mHistoryListFull = new ArrayList<>(items);
    }

}
