/*
 * Finds each view in the given root by id, checks its type and assigns it to the activity's
 * package-visible fields. Unbind later clears those fields so the activity no longer holds the
 * views.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

/**
 * Butter Knife binding for SelectCreditCardActivity; every view is required, so a layout missing
 * any of these ids fails at bind time with the quoted field name.
 */
public class SelectCreditCardActivity_ViewBinding implements Unbinder {
  private SelectCreditCardActivity target;

  public SelectCreditCardActivity_ViewBinding(SelectCreditCardActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the activity's
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCreditCardActivity_ViewBinding(SelectCreditCardActivity target, View source) {
    this.target = target;

    target.creditCardList = Utils.findRequiredViewAsType(source, R.id.list_credits_card, "field 'creditCardList'", ListView.class);
    target.textNoCredit = Utils.findRequiredViewAsType(source, R.id.txt_no_creditscard, "field 'textNoCredit'", TextView.class);
    target.finishCheckout = Utils.findRequiredViewAsType(source, R.id.btn_finish_checkout, "field 'finishCheckout'", AppCompatButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressCards = Utils.findRequiredViewAsType(source, R.id.progressCards, "field 'progressCards'", RelativeLayout.class);
    // summaryView is bound as a plain View, so any view type under that id is accepted.
    target.summaryView = Utils.findRequiredView(source, R.id.summary, "field 'summaryView'");
  }

  @Override
  public void unbind() {
    SelectCreditCardActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call; the fields are nulled
    // only after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCardList = null;
    target.textNoCredit = null;
    target.finishCheckout = null;
    target.progressBar = null;
    target.progressCards = null;
    target.summaryView = null;
  }
}
