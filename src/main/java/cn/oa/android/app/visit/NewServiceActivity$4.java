/*
 * Receives location fixes from the Baidu location client. Every fix hides the progress bar and
 * re-enables the bottom right button. Only a network-based fix is kept: it stores the coordinates
 * and address and makes the location row open the item click listener. Any other fix type falls
 * back to updateLocationView.
 */
package cn.oa.android.app.visit;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class NewServiceActivity$4 implements BDLocationListener
{
  final NewServiceActivity activity;

  NewServiceActivity$4(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceiveLocation(BDLocation location)
  {
    this.activity.progressBar.setVisibility(View.GONE);
    this.activity.bottomView.getRightButton().setClickable(true);
    if (location.getLocType() == BDLocation.TypeNetWorkLocation)
    {
      this.activity.latitude = location.getLatitude();
      this.activity.longitude = location.getLongitude();
      this.activity.locationText.setText(location.getAddrStr());
      this.activity.locationIcon.setVisibility(View.VISIBLE);
      this.activity.locationLayout.setClickable(true);
      this.activity.locationLayout.setOnClickListener(this.activity.itemClickListener);
      this.activity.updateLocationClickable();
    }
    else
    {
      this.activity.updateLocationView();
    }
  }
}
