/*
 * Attachment button for a tagged field. BtnPhotoOnClick handles the click first, and then the
 * field's layout and tag are stored as attachLayout and photoPath for the result.
 */
package cn.oa.android.app.visit;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.app.common.BtnPhotoOnClick;

import java.util.List;

class NewServiceActivity$AttachAdd extends BtnPhotoOnClick
{
  final NewServiceActivity activity;
  private View attachView;
  private String attachTag;

  public NewServiceActivity$AttachAdd(NewServiceActivity activity, View attachView, String attachTag, Activity context, List list, int requestCode)
  {
    super(context, requestCode, list, false);
    this.activity = activity;
    // attachView must be a LinearLayout; any other view type throws ClassCastException here, at
    // construction.
    this.attachView = (LinearLayout)attachView;
    this.attachTag = attachTag;
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    this.activity.attachLayout = ((LinearLayout)this.attachView);
    this.activity.photoPath = this.attachTag;
  }
}
