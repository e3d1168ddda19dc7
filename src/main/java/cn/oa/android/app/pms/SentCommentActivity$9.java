/*
 * Inserts the chosen expression's text code at the cursor of the content field, re-renders the
 * whole text through ExpressionData.Text2Expression, then moves the cursor to just after the
 * inserted code.
 */
package cn.oa.android.app.pms;

import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.app.widget.ExpressionData;

class SentCommentActivity$9
        implements AdapterView.OnItemClickListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$9(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int start = this.activity.contentEdit.getSelectionStart();
        String expressionText = this.activity.expressionTexts[position];
        StringBuffer buffer = new StringBuffer(this.activity.contentEdit.getText().toString());
        buffer.insert(start, expressionText);
        this.activity.contentEdit.setText(ExpressionData.Text2Expression(this.activity, buffer.toString()));
        // Counted in raw text: a cursor at 3 with a 4-character code puts the cursor at 7.
        int cursorPosition = start + expressionText.length();
        CharSequence text = this.activity.contentEdit.getText();
        // setSelection needs a Spannable; if the field's text is not one, the cursor stays where
        // setText left it.
        if ((text instanceof Spannable))
        {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, cursorPosition);
        }
    }
}
