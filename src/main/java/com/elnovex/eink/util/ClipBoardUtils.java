/*
 * Wraps the Android system clipboard for two kinds of content: selected ink nodes, shared as a URI
 * produced by ClipBoard.set, and plain text from input boxes. Each method looks up the
 * ClipboardManager from the given Context. The paste methods read only the first item of the
 * primary clip and choose text or URI by the MIME types in its description.
 */
package com.elnovex.eink.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.clip.ClipBoard;

public class ClipBoardUtils {
	/**
	 * 剪帖板复制功能
	 * 
	 * @param context
	 * @param nodes
	 * @param region
	 */
	
	public static void copy(Context context,GraphicsNode[] nodes, Rect region) {
		// Any failure, whether from ClipBoard.set or from the clipboard service, is printed and
		// swallowed, so the caller cannot tell whether the copy happened.
		try {
			Uri uri = ClipBoard.set(nodes, region);
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData.Item clipItem = new ClipData.Item(uri);
			// Two MIME types are declared so that readers checking either the custom item type or
			// the standard URI-list type, as paste(Context, int) does, accept the clip.
			String[] mime = new String[]{"vnd.android.item/eben_clip",ClipDescription.MIMETYPE_TEXT_URILIST};
			ClipData cd = new ClipData("ink data", mime, clipItem);
			cm.setPrimaryClip(cd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输入框的复制功能
	 * 
	 * @param context
	 * @param text
	 */
	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null service or null text makes the call a no-op, leaving the previous clip in place.
		if (cm != null && text != null) {
			ClipData.Item clipItem = new ClipData.Item(text);
			ClipData clipData = new ClipData(new ClipDescription(
					"select_text", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }),
					clipItem);
			cm.setPrimaryClip(clipData);
		}
	}

	/**
	 * 剪帖板粘贴功能
	 * 
	 * @param context
	 */
	public static String paste(Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clipData = cm.getPrimaryClip();

		String result = null;
		if (clipData == null) {
			return null;
		}
		if (clipData != null && clipData.getItemCount() == 0) {
			return null;
		}

		ClipData.Item clipItem = clipData.getItemAt(0);
		ClipDescription clipDescription = clipData.getDescription();
		if (clipDescription == null)
			return null;
		// Text is returned only for plain-text or HTML clips; a URI-only clip, such as one made by
		// the node copy, yields null.
		if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
				|| clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
			CharSequence text = null;
			if (null != clipItem) {
				text = clipItem.getText();
			} else {
				return null;
			}
			if (text != null) {
				result = text.toString();
			}
		}
		return result;
	}

	/**
	 * 剪帖板粘贴功能
	 * 
	 * @param context
	 * @param x
	 */
	public static Uri paste(Context context, int x) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clipData = cm.getPrimaryClip();

		if (clipData == null) {
			return null;
		}
		if (clipData != null && clipData.getItemCount() == 0) {
			return null;
		}

		Uri uri = null;
		ClipData.Item clipItem = clipData.getItemAt(0);
		ClipDescription clipDescription = clipData.getDescription();
		if (clipDescription == null)
			return null;
		if (clipDescription
				.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)||clipDescription.hasMimeType("vnd.android.item/eben_clip")) {
			if (null != clipItem) {
				uri = clipItem.getUri();
			}else{
				return null;
			}

		}
		return uri;
	}

	public static boolean isHasPasteContent(Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clipData = cm.getPrimaryClip();

		if (clipData == null) {
			return false;
		}
		if (clipData != null && clipData.getItemCount() == 0) {
			return false;
		}

		ClipDescription clipDescription = clipData.getDescription();
		// Only the text MIME types count, so a clip holding just ink-node URIs reports false even
		// though paste(Context, int) could read it.
		return clipDescription == null ? false
				: (clipDescription
						.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipDescription
						.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML));
	}
}
