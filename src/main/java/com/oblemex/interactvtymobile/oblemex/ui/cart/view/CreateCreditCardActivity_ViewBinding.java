/*
 * Looks up the progress bar in the activity's view tree and stores it in the activity's
 * progressCreateCard field. unbind clears that field and the stored target, and a second call to
 * unbind throws IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class CreateCreditCardActivity_ViewBinding implements Unbinder {
  private CreateCreditCardActivity target;

  public CreateCreditCardActivity_ViewBinding(CreateCreditCardActivity target) {
    // Uses the window's decor view as the root, so the lookup searches the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CreateCreditCardActivity_ViewBinding(CreateCreditCardActivity target, View source) {
    this.target = target;

    target.progressCreateCard = Utils.findRequiredViewAsType(source, R.id.progressCreateCard, "field 'progressCreateCard'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CreateCreditCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressCreateCard = null;
  }
}
