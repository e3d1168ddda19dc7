/*
 * Builds SpannableStringBuilders in which an ImageSpan draws a drawable, sized to its intrinsic
 * bounds, in place of chosen characters.
 */
package cn.oa.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import cn.oa.android.app.R;

public class SpannableStringUtil {
	
	/*
	 * 在指定text前面添加一个图标，注意妥善选择路径，要选择一个有意义的图片
	 */
	public static SpannableStringBuilder addQuotation(Context ctx,CharSequence text){
		// The span at 0..1 covers only the added quote character, so none of the caller's text is
		// hidden.
		text="\""+text;
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		Resources res=ctx.getResources();
		Drawable drawable = res.getDrawable(R.drawable.quote_mark);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
	/*
	 * 将指定text中的星号替换成指定的图标,注意图标的宽高尽量与text中的星号宽高是一致的
	 */
	public static SpannableStringBuilder replaceStar(Context ctx,CharSequence text){
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		Resources res=ctx.getResources();
		Drawable drawable = res.getDrawable(2130837957);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		
		String textString=text.toString();
		// Only the first "星号" is replaced, spanning its two characters. Text must contain it,
		// because otherwise start is -1 and setSpan throws.
		int start=textString.indexOf("星号");
		ssb.setSpan(span, start, start+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
}
