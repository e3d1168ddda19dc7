/*
 * Gives each attachment name row pressed-state feedback. When the finger lifts, it shows a
 * three-item list dialog handled by EmailDetialActivity$AttachmentTouch$1, which reads this
 * listener's activity and fileName.
 */
package cn.oa.android.app.email;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.widget.Skin;

class EmailDetialActivity$AttachmentTouch implements android.view.View.OnTouchListener
{

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Any action other than DOWN or UP, such as MOVE or CANCEL, changes nothing here.
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN)
        {
            // The padding is set again after each background change because setBackgroundResource
            // can replace the padding with the drawable's own.
            view.setBackgroundResource(Skin.itemPressedBackground);
            view.setPadding(15, 5, 15, 5);
        } else
        if(action == MotionEvent.ACTION_UP)
        {
            view.setBackgroundResource(Skin.itemBackground);
            view.setPadding(15, 5, 15, 5);
            AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).setTitle("\u9644\u4EF6").setItems(new CharSequence[] {
                "\u4E0B\u8F7D", "\u6253\u5F00", "\u53D6\u6D88"
            }, new EmailDetialActivity$AttachmentTouch$1(this)).create();
            alertdialog.show();
        }
        // Returning true consumes the touch, which makes sure this view also gets the later
        // ACTION_UP that opens the dialog.
        return true;
    }

    final EmailDetialActivity activity;
    /**
     * This is the attachment name as listed in the email. The download task passes it to
     * findAttachment, and it is the key used in downloadedFiles.
     */
    String fileName;

    public EmailDetialActivity$AttachmentTouch(EmailDetialActivity emaildetialactivity, String attachmentName)
    {
        activity = emaildetialactivity;
        fileName = attachmentName;
    }
}
