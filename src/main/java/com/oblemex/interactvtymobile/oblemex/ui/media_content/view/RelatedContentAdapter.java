/*
 * Lists related contents, showing each item's name and image and handing clicks to the listener
 * together with the row's image view. Items whose is_final() is false are reported as categories.
 * Images follow the same rule as the category list rows.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Card;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the contents related to a content.
 */
public class RelatedContentAdapter extends RecyclerView.Adapter<RelatedContentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ContentCategory item, View v, boolean isCategory);
    }

    private final List<ContentCategory> items;
    private final OnItemClickListener listener;

    public RelatedContentAdapter(List<ContentCategory> items, Platform platform, Card card, OnItemClickListener listener) {
        // A null list becomes an empty one, giving zero rows; a given list is kept as is, not
        // copied, so after changing it the caller must notify the adapter.
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ContentCategory item = items.get(position);
        holder.name.setText(item.getName());
        ContentListAdapter.loadImage(item, holder.image);
        // The flag is the negation of is_final(): a non-final item is reported as a category, a
        // final one as content.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.image, !item.is_final()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.related_content_image);
            name = view.findViewById(R.id.related_content_name);
        }
    }
}
