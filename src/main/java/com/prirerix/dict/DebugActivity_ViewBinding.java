/*
 * Connects DebugActivity's view fields to its layout: the constructor looks each id up in source
 * and stores the view in the target, and unbind sets them all back to null.
 */
package com.prirerix.dict;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydjs.cycda.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is absent, rather than
    // leaving the field null.
    target.mClearActivationBtn = Utils.findRequiredView(source, R.id.btn_clear_activation, "field 'mClearActivationBtn'");
    target.mClearAdvertBtn = Utils.findRequiredView(source, R.id.btn_clear_advert, "field 'mClearAdvertBtn'");
    target.mClearUpgradeBtn = Utils.findRequiredView(source, R.id.btn_clear_upgrade, "field 'mClearUpgradeBtn'");
    target.mAddressBtn = Utils.findRequiredView(source, R.id.btn_toggle_server, "field 'mAddressBtn'");
    target.mRestartBtn = Utils.findRequiredView(source, R.id.btn_restart, "field 'mRestartBtn'");
    // Unlike the buttons, this view is cast to TextView to match the field's type.
    target.mServerView = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'mServerView'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClearActivationBtn = null;
    target.mClearAdvertBtn = null;
    target.mClearUpgradeBtn = null;
    target.mAddressBtn = null;
    target.mRestartBtn = null;
    target.mServerView = null;
  }
}
