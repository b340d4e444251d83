/*
 * Shows a category's children as one RecyclerView list: the child categories come first and the
 * contents after them, both copied from the parent once when the adapter is built. A row's
 * position decides which list it reads and whether the click reports it as a category. Each click
 * passes the row's image view to the listener. The image rule is shared with the related contents
 * list.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a category: first its child categories, then its contents.
 */
public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ContentCategory item, View v, boolean isContentCategory);
    }

    private final List<ContentCategory> categories = new ArrayList<>();
    private final List<ContentCategory> contents = new ArrayList<>();
    private final Context context;
    private final OnItemClickListener listener;

    public ContentListAdapter(ContentCategory parent, Context context, OnItemClickListener listener, Platform platform) {
        this.context = context;
        this.listener = listener;
        // A null child list is left empty, so a parent with neither list gives zero rows.
        if (parent.getChild_categories() != null) categories.addAll(parent.getChild_categories());
        if (parent.getCategory_content() != null) contents.addAll(parent.getCategory_content());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With 3 categories and 2 contents, positions 0 to 2 are categories and position 4 reads
        // contents.get(4 - 3), the second content.
        final boolean isCategory = position < categories.size();
        final ContentCategory item = isCategory ? categories.get(position) : contents.get(position - categories.size());
        holder.name.setText(item.getName());
        loadImage(item, holder.image);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.image, isCategory));
    }

    @Override
    public int getItemCount() {
        return categories.size() + contents.size();
    }

    static void loadImage(ContentCategory item, ImageView image) {
        // The mobile image wins when it is non-empty; otherwise the general image is used, and
        // with neither the placeholder is set without loading anything.
        String url = !TextUtils.isEmpty(item.getImage_mobile()) ? item.getImage_mobile() : item.getImage();
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(R.drawable.nologo);
        } else {
            // The placeholder also covers a URL that fails to load.
            Picasso.get().load(url).error(R.drawable.nologo).into(image);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.content_item_image);
            name = view.findViewById(R.id.content_item_name);
        }
    }
}
