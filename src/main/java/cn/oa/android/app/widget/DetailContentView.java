/*
 * Inflates a detail body layout into this RelativeLayout and exposes setters for its title,
 * description, icon and an HTML WebView. Each constructor must inflate before initViews, since the
 * view lookups rely on the inflated children. setHtmlContent swaps the title out for the WebView.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.util.StringUtil;

public class DetailContentView extends RelativeLayout {

	public DetailContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.detailcontent_item, this, true);
		initViews();
	}

	public DetailContentView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.detailcontent_item, this, true);
		initViews();
	}

	private ImageView iconView;
	private TextView titleView, descView, subView;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.description);
		subView = (TextView) findViewById(R.id.subdesc);
		iconView = (ImageView) findViewById(R.id.portrait);
	}

	public final void setHtmlContent(String html) {
		titleView.setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.htmlcontent);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setDefaultFontSize(17);
		// Text holding escaped angle brackets after its first character is unescaped once through
		// Html.fromHtml, so the markup arrives as real tags; for example "a&lt;b&gt;" becomes
		// "a<b>".
		if (html.indexOf("&gt;") > 0 || html.indexOf("&lt;") > 0) {
			html = Html.fromHtml(html).toString();
		}
		StringUtil.getContentToHtml(html, webView);
	}

	public final void setTitle(String title) {
		titleView.setText(StringUtil.HtmlDecodeToText(title));
	}

	public final void setDescriptionRes(int resid) {
		descView.setText(resid);
	}

	public final void setIconResource(int resid) {
		// Clears any bitmap so the drawable set as background is the one that shows.
		iconView.setImageBitmap(null);
		iconView.setBackgroundResource(resid);
	}

	public final TextView getTitleView() {
		return titleView;
	}
}
