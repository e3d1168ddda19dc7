/*
 * Caps an EditText's weighted length by deleting characters after each edit, and shows the
 * remaining allowance in an optional counter view.
 */
package cn.oa.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

//限制文本框中输入字符数量的类
public class MyTextWatcher implements TextWatcher {
	private int selectionStart;
	private int selectionEnd;
	private EditText editText;
	private TextView counterView;
	private int maxLength=250;

	public MyTextWatcher(EditText editText, TextView counterView,int maxLength) {
		this.editText = editText;
		this.counterView = counterView;
		this.maxLength=maxLength;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void afterTextChanged(Editable s) {
		// getSelectionStart()获取光标的起始位置
		selectionStart = editText.getSelectionStart();
		// getSelectionEnd()获取光标的结束位置
		selectionEnd = editText.getSelectionEnd();
		// The watcher is detached while trimming so that the deletes and setSelection do not
		// re-enter afterTextChanged.
		editText.removeTextChangedListener(this);
		// Each pass deletes the character before the cursor, or the last character when the cursor
		// is at the start, and any selected range goes with it. With maxLength 2, "abcde" weighs
		// 2.5, which rounds to 3, so one pass removes "e" and leaves 2.
		while (countWeightedLength(s.toString()) > maxLength) {
			// 光标已在开头时，从末尾继续删除
			if (selectionStart <= 0) {
				selectionStart = s.length();
				selectionEnd = s.length();
			}
			// 删除设置长度之外的文字
			s.delete(selectionStart - 1, selectionEnd);
			// 使光标定位到修剪为设置长度的字符串后面的位置
			selectionStart--;
			selectionEnd--;
		}
		editText.setSelection(selectionStart);
		editText.addTextChangedListener(this);
		if(counterView!=null)
			counterView.setText(String.valueOf(maxLength-countWeightedLength(editText.getText().toString())));
	}

	/**
	 * 计算文本长度，ASCII字符按半个字符计
	 * 
	 * @param words
	 *            输入文本
	 * @return 四舍五入后的长度
	 */
	private static long countWeightedLength(CharSequence words) {
		double totalLength = 0;
		for (int index = 0; index < words.length(); index++) {
			char c = words.charAt(index);
			int i = c;
			if (i > 0 && i < 127) { // 字母数字和常用符号计半个长度
					totalLength += 0.5d;
			} else {
				totalLength += 1d; // 其他要处理的特殊符号及中文字符
			}
		}
		// Math.round rounds halves up, so three ASCII characters (1.5) count as 2.
		return Math.round(totalLength);
	}
}
