/*
 * Binds the list screen's views by id into the activity's fields and clears them again. The
 * one-argument constructor looks them up in the window's decor view, and the two-argument one
 * takes any root view. The target kept here is both the object to clear and the mark of whether
 * clearing already happened, so unbind() must follow a bind and can run only once.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

/**
 * Butter Knife binder for ContentListActivity: the constructor fills the activity's view fields
 * and unbind() clears them.
 */
public class ContentListActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; a second unbind() sees the null and throws.
   */
  private ContentListActivity target;

  public ContentListActivity_ViewBinding(ContentListActivity target) {
    // Searching from the decor view finds views anywhere in the activity's window, not only inside
    // one layout root.
    this(target, target.getWindow().getDecorView());
  }

  public ContentListActivity_ViewBinding(ContentListActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws at bind time.
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", CoordinatorLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.imgContentCategory = Utils.findRequiredViewAsType(source, R.id.img_content_category, "field 'imgContentCategory'", ImageView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", AppCompatButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerShopProducts, "field 'recyclerView'", RecyclerView.class);
    target.noContent = Utils.findRequiredViewAsType(source, R.id.no_content, "field 'noContent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_shop, "field 'progressBar'", ProgressBar.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.showMoreView = Utils.findRequiredViewAsType(source, R.id.moreTextView, "field 'showMoreView'", TextView.class);
    target.llCompraCategoria = Utils.findRequiredViewAsType(source, R.id.llCompraCategoria, "field 'llCompraCategoria'", LinearLayout.class);
    // The progress overlay and the toolbar ids come from the second R class.
    target.rlProgressBar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.rlProgress, "field 'rlProgressBar'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the views can still be
    // cleared on it.
    ContentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve fields bound above are nulled, which drops the references to the old layout; code
    // that touches them after unbind reads null rather than a stale view.
    target.listContainer = null;
    target.titleTextView = null;
    target.imgContentCategory = null;
    target.btnBuy = null;
    target.recyclerView = null;
    target.noContent = null;
    target.progressBar = null;
    target.descriptionTextView = null;
    target.showMoreView = null;
    target.llCompraCategoria = null;
    target.rlProgressBar = null;
    target.toolbar = null;
  }
}
