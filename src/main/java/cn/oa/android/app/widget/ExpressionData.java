/*
 * Turns chat text with bracketed emoticon codes into display form. Small codes such as "[:)]"
 * become inline ImageSpans through Text2Expression. Big codes starting with "[//" are split out by
 * sliceByExpression and shown by setContents as separate GIF views between text views. Both paths
 * look codes up in one map, built on first use from two pairs of parallel name and drawable
 * arrays.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.oa.android.app.R;
import pl.droidsonroids.gif.GifImageView;

public class ExpressionData {
	/**
	 * Built lazily by getIconIDByNames; it stays null until the first lookup.
	 */
	public static HashMap<String, Integer> iconIdMap = null;

	/**
	 * Index i here belongs to smallExpressionNames[i]. Both arrays hold 32 entries, so a new code
	 * must be appended to both at the same position.
	 */
	public final static Integer[] smallIconIds = new Integer[] {
			R.drawable.oa_f000, R.drawable.oa_f001, R.drawable.oa_f002,
			R.drawable.oa_f003, R.drawable.oa_f004, R.drawable.oa_f005,
			R.drawable.oa_f006, R.drawable.oa_f007, R.drawable.oa_f008,
			R.drawable.oa_f009, R.drawable.oa_f010, R.drawable.oa_f011,
			R.drawable.oa_f012, R.drawable.oa_f013, R.drawable.oa_f014,
			R.drawable.oa_f015, R.drawable.oa_f016, R.drawable.oa_f017,
			R.drawable.oa_f018, R.drawable.oa_f019, R.drawable.oa_f020,
			R.drawable.oa_f021, R.drawable.oa_f022, R.drawable.oa_f023,
			R.drawable.oa_f100, R.drawable.oa_f101, R.drawable.oa_f102,
			R.drawable.oa_f103, R.drawable.oa_f104, R.drawable.oa_f105,
			R.drawable.oa_f106, R.drawable.oa_f107 };
	public final static String[] smallExpressionNames = new String[] {
			"[:)]", "[#_#]", "[8*)]", "[:D]", "[:-)]", "[:P]", "[B_)]", "[B_I]",
			"[^_*]", "[:$]", "[:|]", "[:(]", "[:.(]", "[:_(]", "[):(]", "[:V]",
			"[*_*]", "[:^]", "[:?]", "[:!]", "[=:|]", "[:%]", "[:O]", "[:X]",
			"[|-)]", "[:Z]", "[:9]", "[:T]", "[:-*]", "[*_/]", "[:#|]", "[:69]" };
	
	/**
	 * Matches bigExpressionNames by index, with 20 entries each.
	 */
	public final static Integer[] bigIconIds = new Integer[] {
	R.drawable.oa_fb00, R.drawable.oa_fb01, R.drawable.oa_fb02,
	R.drawable.oa_fb03, R.drawable.oa_fb04, R.drawable.oa_fb05,
	R.drawable.oa_fb06, R.drawable.oa_fb07, R.drawable.oa_fb08,
	R.drawable.oa_fb09, R.drawable.oa_fb10, R.drawable.oa_fb11,
	R.drawable.oa_fb12, R.drawable.oa_fb13, R.drawable.oa_fb14,
	R.drawable.oa_fb15, R.drawable.oa_fb16, R.drawable.oa_fb17,
	R.drawable.oa_fb18, R.drawable.oa_fb19 };
	public final static String[] bigExpressionNames = new String[] {
		"[//work]", "[//update]", "[//zan]", "[//wages]",
		"[//busy]", "[//pressure]", "[//excellent]", "[//homework]",
		"[//littletime]", "[//overtime]", "[//ill]", "[//dblazy]",
		"[//fidget]", "[//travel]", "[//expectation]", "[//example]",
		"[//sun]", "[//trustme]", "[//lovely]", "[//know]",};
	
	/**
	 * Exact match only: "[//zan]" is big, but "[//zan] " is not.
	 */
	public static boolean isBigExpressionName(String name){
		boolean b = false;
		for(String e : bigExpressionNames){
			if(e.equals(name)){
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * 根据icon Names找到对应的icon ID
	 */
	public static Integer getIconIDByNames(String names) {
		// Small names go in first and big ones after; a name found in neither array returns null.
		if (iconIdMap == null) {
			iconIdMap = new HashMap<String, Integer>();
			for (int i = 0; i < smallExpressionNames.length; ++i) {
				iconIdMap.put(smallExpressionNames[i], smallIconIds[i]);
			}
			for (int i = 0; i < bigExpressionNames.length; ++i) {
				iconIdMap.put(bigExpressionNames[i], bigIconIds[i]);
			}
		}
		return iconIdMap.get(names);
	}

	/**
	 * s must hold the same characters as text, since offsets found in text are used as span
	 * positions in s.
	 */
	public static SpannableStringBuilder Text2Expression(Context ctx,
			SpannableStringBuilder s, String text) {
		// Each pass tries the text from the next "[" to the next "]" as one code. In "a[:)]b[x]"
		// the first pass spans "[:)]" from 1 to 5; the second tries "[x]", finds no icon and moves
		// past it, and l then reaches the end.
		for (int l = 0; l >= 0 && l < text.length();) {
			int a = text.indexOf("[", l);
			int b = text.indexOf("]", l);
			if (a >= 0 && b >= 0) {
				// A "]" before the next "[", as in "x]y[:)]", restarts the search at the "[" so
				// the stray bracket is skipped.
				if (a > b) {
					l = a;
					continue;
				}
				String head = text.substring(a, b + 1);
				Integer oid = getIconIDByNames(head);
				if (oid != null) {
					Drawable d = ctx.getResources().getDrawable(oid);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d,
							ImageSpan.ALIGN_BASELINE);
					s.setSpan(span, a, b + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				l = b + 1;
			} else {
				// No bracket pair is left, so the loop ends.
				l = -1;
			}
		}
		return s;
	}

	public static SpannableStringBuilder Text2Expression(Context ctx,
			String text) {
		return Text2Expression(ctx, new SpannableStringBuilder(text), text);
	}

	public static boolean isContainBigExpression(String name){
		return name.contains("[//");
	}
	
	/**
	 * Returns the first "[//...]" token (or the rest from "[//" when no "]" follows), or the whole
	 * string when it is exactly a known big name, or null when there is no "[//". The token need
	 * not be a known name.
	 */
	public static String filterBigExpression(String name){
		String string = null;
		
		if(isContainBigExpression(name)){
			if(!isBigExpressionName(name)){
				int j = name.indexOf("[//");
				int k = name.indexOf("]", j);
				string = k < 0 ? name.substring(j) : name.substring(j, k + 1);
			} else {
				string = name;
			}
		}
		
		return string;
	}
	
	public static List<String> sliceByExpression(String string){
		List<String> list = new ArrayList<String>();

		// A string that is exactly a big code, or holds none, stays whole. Otherwise the first big
		// token is cut out and the rest is sliced again: "hi[//zan]ok" gives ["hi", "[//zan]",
		// "ok"], and an empty string gives an empty list.
		if(isContainBigExpression(string) && !isBigExpressionName(string)){
			String expression = filterBigExpression(string);
			// indexOf finds the same first occurrence that filterBigExpression took, so j is where
			// the token starts.
			int j = string.indexOf(expression);
			if(j != 0){
				list.add(string.substring(0, j));
			}
			list.add(expression);
			List<String> childList = sliceByExpression(string.substring(j + expression.length()));
			for(String s : childList){
				list.add(s);
			}
		}else{
			if(!"".equals(string)){
				list.add(string);
			}
		}
		
		return list;
	}
	
	/**
	 * Rebuilds the layout from scratch. Exact big codes become GIF views; every other slice,
	 * including unknown "[//" tokens, becomes a TextView with small icons inlined and top padding
	 * from the TopSpacing4dp dimension.
	 */
	public static void setContents(LinearLayout mLayout, String string, Context context) {
		mLayout.removeAllViews();
		List<String> list = sliceByExpression(string);
		
		for (String s : list) {
			if(isBigExpressionName(s)){
				GifImageView giv = new GifImageView(context);
				// The lookup cannot return null here, because every big name is put into the map.
				giv.setImageResource(getIconIDByNames(s));
				mLayout.addView(giv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}else{
				TextView textView = new TextView(context);
				textView.setText(ExpressionData.Text2Expression(context, s + " "));
				int padding = context.getResources().getDimensionPixelSize(R.dimen.TopSpacing4dp);
				textView.setPadding(0, padding, 0, 0);
				mLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}
}
