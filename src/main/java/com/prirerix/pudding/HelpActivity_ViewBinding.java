/*
 * Binding runs in the constructor: four views are looked up in source by id and stored in the
 * target's fields, the first three cast to Toolbar or TextView. unbind() works once; a second call
 * throws IllegalStateException because target has already been cleared.
 */
package com.prirerix.pudding;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydjs.cycda.R;

/**
 * Assigns HelpActivity's views from source by id. The fields stay set until unbind() clears them.
 */
public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBlogBtn = Utils.findRequiredViewAsType(source, R.id.tv_blog, "field 'mBlogBtn'", TextView.class);
    target.mVersionBtn = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionBtn'", TextView.class);
    // Kept as a plain View, with no cast.
    target.mWeiXinBtn = Utils.findRequiredView(source, R.id.btn_open_weixin, "field 'mWeiXinBtn'");
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBlogBtn = null;
    target.mVersionBtn = null;
    target.mWeiXinBtn = null;
  }
}
