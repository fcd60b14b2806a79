/*
 * Binds settings rows to a RecyclerView. Each row has a title, an optional description, an
 * optional switch and an optional image, each shown or hidden according to the item's flags. The
 * static view holder gets the click listener through its constructor. It forwards taps on the row
 * layout to onItemClick and taps on the switch to onSwitchClick, with the row's current position.
 * Of the four listener callbacks, the holder here invokes only those two.
 */
package com.taldelio.text_scanner_ocr.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taldelio.text_scanner_ocr.Items.SettingsItem;
import com.taldelio.text_scanner_ocr.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsAdapterHolder> {

    private ArrayList<SettingsItem> mList;
    private List<SettingsItem> mListFull;

    public SettingsAdapter(ArrayList<SettingsItem> list)
    {
        mList = list;
        mListFull = new ArrayList<>(mList);
    }

    @NonNull
    @Override
    public SettingsAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_settings, parent, false);
        // The listener is passed at creation, so it must be registered before rows are first laid
        // out.
        return new SettingsAdapterHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsAdapterHolder holder, final int position) {

        SettingsItem mCurrentItem = mList.get(position);

        holder.mTextView.setText(mCurrentItem.getText());
        holder.mDescription.setText(mCurrentItem.getDescription());

        // Every optional view is first set to GONE and then re-shown according to its flag, so a
        // recycled holder never keeps visibility from a previous row.
        holder.mDescription.setVisibility(View.GONE);
        holder.aSwitch.setVisibility(View.GONE);

        if (mCurrentItem.getSwitchVisible()) {
            holder.aSwitch.setVisibility(View.VISIBLE);
            // Checked state is applied only when the switch is visible; a hidden switch keeps
            // whatever state it last had.
            holder.aSwitch.setChecked(mCurrentItem.getChecked());
        }

        holder.imageView.setVisibility(View.GONE);
        // The image resource is set even when the image stays hidden.
        holder.imageView.setImageResource(mCurrentItem.getImage());

        if (mCurrentItem.getDescriptionVisible()) {
            holder.mDescription.setVisibility(View.VISIBLE);
        }
        if (mCurrentItem.getImageVisible()) {
            holder.imageView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static, so it cannot reach the adapter's mListener; the listener arrives through the
     * constructor instead.
     */
    public static class SettingsAdapterHolder extends RecyclerView.ViewHolder
    {

        TextView mTextView;
        TextView mDescription;
        Switch aSwitch;
        ImageView imageView;
        ConstraintLayout parentLayout;

        public SettingsAdapterHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);

            mTextView = itemView.findViewById(R.id.recyclerview_settings_text);
            mDescription = itemView.findViewById(R.id.recyclerview_settings_description);
            aSwitch = itemView.findViewById(R.id.settings_switch);
            imageView = itemView.findViewById(R.id.recyclerview_settings_img);
            parentLayout = itemView.findViewById(R.id.parent_recyclerview_settings);

            // Row taps are taken on the inner layout found by id, not on itemView itself.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {

                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }

                    }

                }
            });

            // The switch toggles itself before onSwitchClick runs, and the adapter does not write
            // the new state back to the item.
            aSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {

                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onSwitchClick(position);
                        }

                    }

                }
            });

        }

    }

    /**
     * Returns the adapter's own list object, the same one that was passed to the constructor.
     */
    public ArrayList<SettingsItem> getItems() {
        return mList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onSwitchClick(int position);
        void onChildItemClick(int position);
        void onChildSwitchClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
