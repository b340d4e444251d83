/*
 * Finds the cart fragment's eight views under the given root and stores each one in the matching
 * fragment field. findRequiredViewAsType fails with the quoted field name if a view is missing or
 * of the wrong type. unbind nulls all eight fields and the stored target, and a second unbind
 * throws IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.inmocanal.R;

public class OldCartFragment_ViewBinding implements Unbinder {
  private OldCartFragment target;

  /**
   * This class has no one-argument constructor, so the caller must pass the inflated layout root,
   * as onCreateView does through ButterKnife.bind(this, view).
   */
  public OldCartFragment_ViewBinding(OldCartFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerCart, "field 'recyclerView'", RecyclerView.class);
    // This id comes from the other R class, the same one the fragment's BindView annotation names.
    target.textCartNumProducts = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.textCartNumProducts, "field 'textCartNumProducts'", TextView.class);
    target.textCartPrice = Utils.findRequiredViewAsType(source, R.id.textCartPrice, "field 'textCartPrice'", TextView.class);
    target.btnCheckOut = Utils.findRequiredViewAsType(source, R.id.btn_checkout, "field 'btnCheckOut'", Button.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.txt_no_products, "field 'textMessage'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_total, "field 'linearLayout'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressCart = Utils.findRequiredViewAsType(source, R.id.progressCart, "field 'progressCart'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OldCartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind hit the check above.
    this.target = null;

    target.recyclerView = null;
    target.textCartNumProducts = null;
    target.textCartPrice = null;
    target.btnCheckOut = null;
    target.textMessage = null;
    target.linearLayout = null;
    target.mSwipeRefreshLayout = null;
    target.progressCart = null;
  }
}
