/*
 * Binds a list of cart lines to recycled row views and forwards row taps and delete taps to one
 * listener, passing along the tapped line and its image view. update swaps the list and redraws
 * every row.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cart: image, name, quantity, price and a delete button. A tap on the row opens the
 * product; the delete button asks the listener to remove it.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * Callbacks for the two row actions; both get the line bound to the row and the row's image
     * view.
     */
    public interface OnItemClickListener {
        void onItemClick(products_cart product, View sharedImageView);

        void onDeleteClick(products_cart product, View sharedImageView);
    }

    private List<products_cart> products;
    private final OnItemClickListener listener;

    public CartAdapter(List<products_cart> products, OnItemClickListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.products = products != null ? products : new ArrayList<>();
        this.listener = listener;
    }

    public void update(List<products_cart> products) {
        // The list is stored by reference, and notifyDataSetChanged rebinds every visible row,
        // since no finer change is known.
        this.products = products != null ? products : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        products_cart item = products.get(position);
        Product product = item.getProduct();
        holder.name.setText(product != null ? product.getName() : "");
        // Formats the quantity through the cart_quantity string resource, with the int count as
        // its argument.
        holder.quantity.setText(holder.itemView.getContext().getString(R.string.cart_quantity, item.getQuantity()));
        holder.price.setText(Utils.convertCurrency(item.getPrice()));
        // A missing product or an empty image URL shows the nologo drawable directly; a URL that
        // fails to load falls back to the same drawable through Picasso's error image.
        if (product != null && !TextUtils.isEmpty(product.getImage()))
            Picasso.get().load(product.getImage()).error(R.drawable.nologo).into(holder.image);
        else
            holder.image.setImageResource(R.drawable.nologo);
        // Listeners are set on every bind so that each recycled row reports the line it currently
        // shows; listener must not be null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.image));
        holder.delete.setOnClickListener(v -> listener.onDeleteClick(item, holder.image));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up the row's five views once, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView quantity;
        final TextView price;
        final Button delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_cart_image);
            name = view.findViewById(R.id.row_cart_name);
            quantity = view.findViewById(R.id.row_cart_quantity);
            price = view.findViewById(R.id.row_cart_price);
            delete = view.findViewById(R.id.row_cart_delete);
        }
    }
}
