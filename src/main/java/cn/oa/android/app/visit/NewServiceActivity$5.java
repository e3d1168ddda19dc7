/*
 * Shared click handler for the form rows, dispatching on the view id. Most rows launch a chooser
 * with startActivityForResult and their own request code (66 location, 99 customer, 100 and 101
 * colleague pickers). The type row fetches visit types, and the reception row needs a customer
 * first.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;

class NewServiceActivity$5 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$5(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    switch (view.getId())
    {
    case R.id.visit_location_layout:
      {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this.activity, VisitLocationActivity.class);
        Bundle bundle = new Bundle();
        // The map screen receives the current coordinates and the shown address text, under lati,
        // long and adr.
        bundle.putDouble("lati", this.activity.latitude);
        bundle.putDouble("long", this.activity.longitude);
        bundle.putString("adr", this.activity.locationText.getText().toString());
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 66);
        break;
      }
    case R.id.visit_theme_item:
      intent.setClass(this.activity, ChooseCustomerTabActivity.class);
      // When a customer id is set, the extra named customerid carries the visit's theme name.
      if ((this.activity.visit.getCustomerid() != null) && (this.activity.visit.getCustomerid().length() > 0))
        intent.putExtra("customerid", this.activity.visit.getThemename());
      this.activity.startActivityForResult(intent, 99);
      break;
    case R.id.visit_type_item:
      NewServiceActivity.requestVisitTypes(this.activity);
      break;
    case R.id.visit_remarker_item:
      intent.setClass(this.activity, ColleagueBaseActivity.class);
      if ((this.activity.remarkerNo != null) && (this.activity.remarkerNo.length() > 0))
        intent.putExtra("users", this.activity.remarkerNo);
      this.activity.startActivityForResult(intent, 101);
      break;
    // Contacts can only be picked after a customer is chosen; otherwise a long toast asks for one,
    // and nothing opens.
    case R.id.visit_reception_item:
      if ((this.activity.visit.getCustomerid() != null) && (this.activity.visit.getCustomerid().length() > 0))
      {
        this.activity.showContactChooser();
        break;
      }
      Toast.makeText(this.activity, "请先选择客户", Toast.LENGTH_LONG).show();
      break;
    case R.id.visit_waiter_item:
      intent.setClass(this.activity, ColleagueBaseActivity.class);
      // usernoStr is passed as is, whereas the remarker row above passes remarkerNo only when it
      // is non-null and non-empty.
      intent.putExtra("users", this.activity.usernoStr);
      this.activity.startActivityForResult(intent, 100);
      break;
    case 2131231748:
      // With an empty theme and no attachments the screen closes at once with a slide-out;
      // otherwise showExitDialog asks first.
      if ((TextUtils.isEmpty(this.activity.themeItem.getContentText())) && (this.activity.attachList.size() == 0))
      {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        break;
      }
      this.activity.showExitDialog();
      break;
    default:
      break;
    }
  }
}
