/*
 * Binds language entries to a RecyclerView. Each row shows a title, a marker when the language is
 * chosen, and either a download/delete icon or a progress bar while a download runs. The shown
 * list can be narrowed by a case-insensitive title filter that reads an unfiltered copy. Because
 * the shown list is rewritten in place, the list handed in changes with it. Row taps and icon taps
 * reach the registered listener as separate callbacks, with the position in the shown list.
 */
package com.taldelio.text_scanner_ocr.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.Items.LangItem;
import com.taldelio.text_scanner_ocr.R;

import java.util.ArrayList;
import java.util.List;

public class LangAdapter extends RecyclerView.Adapter<LangAdapter.LangAdapterHolder> implements Filterable
{
    /**
     * Shown rows; this is the same object the caller passed, and publishResults mutates it.
     */
    private ArrayList<LangItem> mLangList;
    /**
     * Unfiltered snapshot that every filter pass reads; only the constructor and setItems refresh
     * it.
     */
    private List<LangItem> mLangListFull;

    public LangAdapter(ArrayList<LangItem> langlist)
    {
        mLangList = langlist;
        mLangListFull = new ArrayList<>(mLangList);
    }

    @NonNull
    @Override
    public LangAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_language, parent, false);
        // The listener is captured at holder creation, so setOnItemClickListener has to run before
        // the first layout for rows to respond.
        return new LangAdapterHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull LangAdapterHolder holder, final int position)
    {
        LangItem mLangCurrentItem = mLangList.get(position);

        holder.mTextTitle.setText(mLangCurrentItem.getmLanguageTitle());

        // The icon resource doubles as the row state: R.drawable.ic_invisible marks a download in
        // progress and swaps the icon for the progress bar.
        holder.mImageDownload.setImageResource(mLangCurrentItem.getmDownloadImageRes());

        // Only the value 1 counts as chosen; any other value hides the marker.
        if (mLangCurrentItem.getmIsChosen() == 1) {
            holder.mImageChosen.setVisibility(View.VISIBLE);
        }
        else {
            holder.mImageChosen.setVisibility(View.GONE);
        }

        if (mLangCurrentItem.getmDownloadImageRes() == R.drawable.ic_invisible) {

            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when the bar appears.
            holder.mImageDownload.setVisibility(View.INVISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);

            // A negative progress leaves the bar's value unchanged.
            if (mLangCurrentItem.getmProgress() >= 0) {
                holder.mProgressBar.setProgress(mLangCurrentItem.getmProgress());
            }

        }
        else {

            // Both branches set both views' visibility, so a recycled holder never keeps the
            // previous row's icon or bar state.
            holder.mImageDownload.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mLangList.size();
    }

    public class LangAdapterHolder extends RecyclerView.ViewHolder
    {

        TextView mTextTitle;
        ImageView mImageDownload;
        ImageView mImageChosen;
        ProgressBar mProgressBar;

        public LangAdapterHolder(@NonNull View itemView, final OnItemClickListener listener)
        {
            super(itemView);

            mTextTitle = itemView.findViewById(R.id.language_title);
            mImageDownload = itemView.findViewById(R.id.download_delete_img);
            mImageChosen = itemView.findViewById(R.id.chosen_img);
            mProgressBar = itemView.findViewById(R.id.progress_bar_download);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {

                        // Taps during a pending removal or relayout yield NO_POSITION and are
                        // ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position, view);
                        }

                    }
                }
            });

            // A tap on the icon reaches only onIconClick, because the icon's own click listener
            // consumes it before the row's listener sees it.
            mImageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {

                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onIconClick(position, view);
                        }

                    }

                }
            });

        }

    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
        void onIconClick(int position, View view);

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

            List<LangItem> filteredList = new ArrayList<>();

            if (charSequence == null || charSequence.length() == 0)
            {
                filteredList.addAll(mLangListFull);
            }
            else
            {

                // Same matching as the history filter. Example: "Eng" becomes "eng" and keeps
                // "English" while dropping "French"; a blank query keeps everything.
                String filteredPattern = charSequence.toString().toLowerCase().trim();

                for (LangItem mLangItem : mLangListFull) {
                    if (mLangItem.getmLanguageTitle().toLowerCase().contains(filteredPattern))
                    {
                        filteredList.add(mLangItem);
                    }
                }

            }
            FilterResults mResults = new FilterResults();
            mResults.values = filteredList;

            return mResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the UI thread. The shown list is refilled in place, so positions passed to
            // the listener afterwards refer to the filtered order.
            mLangList.clear();
            mLangList.addAll((List) filterResults.values);
            notifyDataSetChanged();

        }
    };

    public ArrayList<LangItem> getItems() {
        return mLangList;
    }

    /**
     * Does not notify the RecyclerView; the caller has to call notifyDataSetChanged for the new
     * items to appear.
     */
    public void setItems(ArrayList<LangItem> items) {
        mLangList = items;
        mLangListFull = new ArrayList<>(items);
    }

}
