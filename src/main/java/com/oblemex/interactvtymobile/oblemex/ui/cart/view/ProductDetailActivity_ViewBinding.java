/*
 * Attaches a ProductDetailActivity's view fields to the views of its inflated layout, and detaches
 * them again. The one-argument constructor hands the window's decor view to the two-argument one,
 * which looks up each id under that root and assigns the typed view to the matching activity
 * field. unbind nulls the same fields and clears its own reference, so one binding can be released
 * only once. The fields are assigned directly, so they must be visible to this package.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

import ren.qinc.numberbutton.NumberButton;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;

  /**
   * The decor view roots the whole window, toolbar included, so this must run after setContentView
   * or the required lookups fail.
   */
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is missing or the view is not
    // of the given class, so removing or retyping one of these views in the layout breaks binding
    // here.
    target.productContainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'productContainer'", RelativeLayout.class);
    target.detail_title = Utils.findRequiredViewAsType(source, R.id.prodDetail_title, "field 'detail_title'", TextView.class);
    target.detail_description = Utils.findRequiredViewAsType(source, R.id.prodDetail_description, "field 'detail_description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.prodDetail_image, "field 'imageView'", ImageView.class);
    target.detail_price = Utils.findRequiredViewAsType(source, R.id.prodDetail_price, "field 'detail_price'", TextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.prodDetail_old_price, "field 'oldPrice'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.btnDirectpurchase = Utils.findRequiredViewAsType(source, R.id.btn_directpurchase, "field 'btnDirectpurchase'", Button.class);
    target.linearLayoutButtons = Utils.findRequiredViewAsType(source, R.id.linearButtons, "field 'linearLayoutButtons'", LinearLayout.class);
    target.linearLayoutDescr = Utils.findRequiredViewAsType(source, R.id.linearlayout_descr, "field 'linearLayoutDescr'", LinearLayout.class);
    // These two ids come from a different R class than the rest, but they still have to exist in
    // the inflated layout.
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linearBtn = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.linearLayout_total, "field 'linearBtn'", LinearLayout.class);
    target.numberButton = Utils.findRequiredViewAsType(source, R.id.number_button, "field 'numberButton'", NumberButton.class);
    target.relatedProduct = Utils.findRequiredViewAsType(source, R.id.recycler_related_product, "field 'relatedProduct'", RecyclerView.class);
    target.linearRelatedProduct = Utils.findRequiredViewAsType(source, R.id.linear_related_product, "field 'linearRelatedProduct'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductDetailActivity target = this.target;
    // Clearing the target first marks the binding as spent, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, and any of its code that reads these
    // fields sees null.
    target.productContainer = null;
    target.detail_title = null;
    target.detail_description = null;
    target.imageView = null;
    target.detail_price = null;
    target.oldPrice = null;
    target.btnAction = null;
    target.btnDirectpurchase = null;
    target.linearLayoutButtons = null;
    target.linearLayoutDescr = null;
    target.toolbar = null;
    target.linearBtn = null;
    target.numberButton = null;
    target.relatedProduct = null;
    target.linearRelatedProduct = null;
  }
}
