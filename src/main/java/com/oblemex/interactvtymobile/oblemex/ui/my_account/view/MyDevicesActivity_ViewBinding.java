/*
 * Assigns MyDevicesActivity's button, list and root layout fields from the activity's window and
 * clears them again in unbind, implementing ButterKnife's Unbinder.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class MyDevicesActivity_ViewBinding implements Unbinder {
    private MyDevicesActivity target;

    /**
     * With no root given, the activity's window decor view is used, so the lookups must run after
     * setContentView.
     */
    public MyDevicesActivity_ViewBinding(MyDevicesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyDevicesActivity_ViewBinding(MyDevicesActivity target, View source) {
        this.target = target;

        target.disassociate = Utils.findRequiredViewAsType(source, R.id.disassociate, "field 'disassociate'", Button.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", ListView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.lineardevices, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MyDevicesActivity target = this.target;
        // A second call to unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.disassociate = null;
        target.listview = null;
        target.linearLayout = null;
    }
}
