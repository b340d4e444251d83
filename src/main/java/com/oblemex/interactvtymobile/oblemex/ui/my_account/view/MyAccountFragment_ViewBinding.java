/*
 * Connects a MyAccountFragment to the views of its inflated layout and later releases them,
 * implementing ButterKnife's Unbinder. The constructor looks up each view by id inside the given
 * root and assigns it to the fragment's matching field. unbind clears those same fields so the
 * fragment no longer holds the views.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class MyAccountFragment_ViewBinding implements Unbinder {
    private MyAccountFragment target;

    /**
     * Each lookup searches only inside source, the layout root the fragment inflated.
     * ButterKnife's findRequiredViewAsType fails if an id is missing or the view has another type,
     * so the layout and the field types must stay in step.
     */
    public MyAccountFragment_ViewBinding(MyAccountFragment target, View source) {
        this.target = target;

        // The user_img id comes from the oblemex R class and the other ids from the inmocanal R
        // class, which matches the ids in the fragment's @BindView annotations.
        target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.user_name, "field 'userName'", TextView.class);
        target.btnSuscription = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_suscription, "field 'btnSuscription'", LinearLayout.class);
        target.btnEditor = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_edit, "field 'btnEditor'", LinearLayout.class);
        target.btnLogout = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_logout, "field 'btnLogout'", LinearLayout.class);
        target.btnCredits = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_my_pays, "field 'btnCredits'", LinearLayout.class);
        target.btnDevices = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_my_devices, "field 'btnDevices'", LinearLayout.class);
        target.messageAccount = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.message_account, "field 'messageAccount'", RelativeLayout.class);
        target.version = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.version, "field 'version'", TextView.class);
    }

    @Override
    public void unbind() {
        MyAccountFragment target = this.target;
        // The target is set to null before the fields are cleared, so a second call to unbind
        // throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userImg = null;
        target.userName = null;
        target.btnSuscription = null;
        target.btnEditor = null;
        target.btnLogout = null;
        target.btnCredits = null;
        target.btnDevices = null;
        target.messageAccount = null;
        target.version = null;
    }
}
