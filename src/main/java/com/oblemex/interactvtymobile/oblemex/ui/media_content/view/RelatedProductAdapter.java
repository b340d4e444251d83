/*
 * Lists related shop products with name, formatted price and image, and hands each click to the
 * listener together with the row's image view. Prices arrive as strings and are parsed before
 * formatting. A price that cannot be read leaves the label empty rather than failing the bind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the shop products related to a content.
 */
public class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Product item, View v, boolean isCategory);
    }

    private final List<Product> items;
    private final OnItemClickListener listener;

    public RelatedProductAdapter(List<Product> items, Platform platform, OnItemClickListener listener) {
        // A null list becomes an empty one, so no rows show.
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Product item = items.get(position);
        holder.name.setText(item.getName());
        holder.price.setText(formatPrice(item.getPrice()));
        // An empty image URL shows the placeholder directly; a URL that fails to load falls back
        // to the same placeholder.
        if (TextUtils.isEmpty(item.getImage())) {
            holder.image.setImageResource(R.drawable.nologo);
        } else {
            Picasso.get().load(item.getImage()).error(R.drawable.nologo).into(holder.image);
        }
        // Products are never categories, so the flag is always false.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.image, false));
    }

    /**
     * Parses the string as a double and formats it with Utils.convertCurrency: "12.5" is formatted
     * from 12.5, while "abc" (NumberFormatException) or null (NullPointerException from
     * parseDouble) gives an empty string.
     */
    private static String formatPrice(String price) {
        try {
            return Utils.convertCurrency(Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.related_product_image);
            name = view.findViewById(R.id.related_product_name);
            price = view.findViewById(R.id.related_product_price);
        }
    }
}
