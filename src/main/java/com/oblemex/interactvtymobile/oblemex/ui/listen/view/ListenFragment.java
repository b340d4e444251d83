/*
 * Lists the platform's categories from the backend in a RecyclerView and, on a tap, fetches that
 * category in full before opening its content list. Both calls go through request, which builds an
 * Ion GET to the API and adds the authorization header only when a session exists. Each callback
 * first checks that the fragment is still attached with a view, because the answer can arrive
 * after the user has left. The shared progress bar and message text report loading, failure and an
 * empty result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * First tab of the main screen: the platform's top categories. A tap loads the full category and
 * opens its content list.
 */
public class ListenFragment extends Fragment {
    /**
     * Read once in onCreate from the "plataforma" argument; its name filters the category query,
     * and it is passed on to the content list.
     */
    private Platform platform;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView txtMessage;
    private CategoryAdapter adapter;

    public ListenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, so it must always
        // be given a bundle with this key.
        platform = (Platform) requireArguments().getSerializable("plataforma");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, container, false);
        recyclerView = view.findViewById(R.id.listen_recycler);
        progressBar = view.findViewById(R.id.listen_progress);
        txtMessage = view.findViewById(R.id.listen_message);
        adapter = new CategoryAdapter(this::onCategoryClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The title is set only when the host is MainActivity; any other host keeps its own title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.login_tab_listen));
        }
        loadCategories();
        return view;
    }

    private Builders.Any.B request(String path) {
        Builders.Any.B builder = Ion.with(requireContext()).load("GET", Utils.getUrlApi(path, true));
        // Without a session the request goes out with no Authorization header.
        if (Utils.isLogin()) {
            builder.setHeader("Authorization", Utils.getAuthHeaderToken());
        }
        return builder;
    }

    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.GONE);
        // The platform name is URL-encoded, so a name with a space such as "My Radio" is sent as
        // "My%20Radio".
        request("categories?platform=" + Uri.encode(platform.getName()))
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // Skips everything once the fragment is detached or its view is destroyed,
                    // since touching the views then would fail.
                    if (!isAdded() || getView() == null) return;
                    progressBar.setVisibility(View.GONE);
                    List<ContentCategory> categories = null;
                    // Only a transport success with a status below 300 is parsed; any other
                    // outcome leaves categories null.
                    if (e == null && response != null && response.getHeaders().code() < 300) {
                        try {
                            categories = new Gson().fromJson(response.getResult(),
                                    new TypeToken<List<ContentCategory>>() { }.getType());
                        } catch (Exception ex) {
                            Utils.log("ListenFragment, bad categories answer", ex);
                        }
                    }
                    // Null comes from an error, a refused status, bad JSON or an empty body, and
                    // shows the error text; an empty list shows the no-categories text instead.
                    if (categories == null) {
                        txtMessage.setText(R.string.login_error_categories);
                        txtMessage.setVisibility(View.VISIBLE);
                    } else if (categories.isEmpty()) {
                        txtMessage.setText(R.string.login_no_categories);
                        txtMessage.setVisibility(View.VISIBLE);
                    }
                    // The adapter is always replaced, with an empty list on failure, so stale rows
                    // from an earlier load disappear.
                    adapter.update(categories != null ? categories : new ArrayList<>());
                });
    }

    private void onCategoryClick(ContentCategory category) {
        progressBar.setVisibility(View.VISIBLE);
        // The tapped row's category is used only for its id; the full object fetched again is what
        // the content list receives.
        request("categories/" + category.getId())
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (!isAdded() || getView() == null) return;
                    progressBar.setVisibility(View.GONE);
                    ContentCategory full = null;
                    if (e == null && response != null && response.getHeaders().code() < 300) {
                        try {
                            full = new Gson().fromJson(response.getResult(), ContentCategory.class);
                        } catch (Exception ex) {
                            Utils.log("ListenFragment, bad category answer", ex);
                        }
                    }
                    // On failure a toast appears and the user stays on this list.
                    if (full == null) {
                        Utils.showToast(requireContext(), R.string.error_get_content, false);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ContentListActivity.class);
                    intent.putExtra("category", full);
                    intent.putExtra("oblemex", platform);
                    startActivity(intent);
                });
    }

    interface OnCategoryClickListener {
        void onCategoryClick(ContentCategory category);
    }

    static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
        private final List<ContentCategory> items = new ArrayList<>();
        private final OnCategoryClickListener listener;

        CategoryAdapter(OnCategoryClickListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the given items into the adapter's own list, replacing the old ones, then redraws
         * every row.
         */
        void update(List<ContentCategory> categories) {
            items.clear();
            items.addAll(categories);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_item_category, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ContentCategory category = items.get(position);
            holder.name.setText(category.getName());
            // The mobile image is preferred; when it is empty the general image is used, and when
            // both are empty the nologo placeholder is shown.
            String image = !TextUtils.isEmpty(category.getImage_mobile()) ? category.getImage_mobile() : category.getImage();
            if (TextUtils.isEmpty(image)) {
                holder.image.setImageResource(R.drawable.nologo);
            } else {
                Picasso.get().load(image).error(R.drawable.nologo).into(holder.image);
            }
            // Each row's listener captures the category bound at that position, so a recycled
            // holder always reports its current item.
            holder.itemView.setOnClickListener(v -> listener.onCategoryClick(category));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView name;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.listen_category_image);
                name = view.findViewById(R.id.listen_category_name);
            }
        }
    }
}
