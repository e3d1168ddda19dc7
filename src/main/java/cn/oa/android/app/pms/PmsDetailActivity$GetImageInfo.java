/*
 * Background task that replaces the mail body's HTML image placeholders with downloaded images.
 * doInBackground reparses the content, opens each ImageSpan source as a URL stream, and sets a new
 * ImageSpan over the same range of the shared richContent. onPostExecute, on the UI thread, puts
 * that text into the content view. Images that fail to load or decode keep their original span.
 */
package cn.oa.android.app.pms;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;

import cn.oa.android.api.types.PmsInfo;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/***
 * 图片加载的图文混排
 * 
 * * */
class PmsDetailActivity$GetImageInfo extends AsyncTask<Void, Void, Void> {
		ImageSpan[] imageSpans;
		final PmsDetailActivity activity ;
		PmsInfo info;

		public PmsDetailActivity$GetImageInfo(PmsDetailActivity pmsdetailactivity, PmsInfo info) {
			super();
			activity = pmsdetailactivity;
			this.info = info;
		}

		@Override
		protected Void doInBackground(Void... params) {
			activity.htmlContent = Html.fromHtml(info.getContent());
			imageSpans = activity.htmlContent.getSpans(0, activity.htmlContent.length(),
					ImageSpan.class);
			activity.richContent = new SpannableStringBuilder(activity.htmlContent);
			for (ImageSpan imageSpan : imageSpans) {
				String imgUrl = imageSpan.getSource();// 访问http地址
				// A source without "http" is treated as relative: the API URL with its last
				// character removed is put in front of it.
				if (!imgUrl.contains("http"))
					imgUrl = activity.app.getApiUrl().substring(0,
							activity.app.getApiUrl().length() - 1)
							+ imgUrl;
				InputStream in = null;
				try {
					in = new URL(imgUrl).openStream();
					Drawable drawable = Drawable.createFromStream(
							in, "anjiao");
					// createFromStream gives null for data it cannot decode; continue skips that
					// image, and the finally block still closes the stream.
					if (drawable == null)
						continue;
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(drawable);
					activity.richContent.setSpan(span,
							activity.htmlContent.getSpanStart(imageSpan),
							activity.htmlContent.getSpanEnd(imageSpan),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				} catch (MalformedURLException e) {
					// URL and network errors are only logged; the loop goes on with the next
					// image.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					FileUtils.closeQuietly(in);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so the view may be updated here, unlike in
			// doInBackground.
			activity.contentView
					.getTitleView()
					.setText(
							ExpressionData.Text2Expression(
									activity, activity.richContent,
									activity.richContent.toString()));
			activity.contentView.getTitleView().setMovementMethod(
					LinkMovementMethod.getInstance());
		}

	}
