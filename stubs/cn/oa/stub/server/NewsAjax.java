// Company OA server stand-in: v2 news_ajax, notices sent to colleagues, drafts, read state and readers.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewsAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		Table news = r.store.table("news", "newsid");
		switch (String.valueOf(r.action())) {
		case "addnews":
			return add(r, news);
		case "newslist": // sent to me: all, read or unread
		case "mypublish": { // mine: published, scheduled or drafts
			String filter = "newslist".equals(r.action()) ? r.param("status") : r.param("type");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject n : news.where("enterpriseno", r.enterpriseno())) {
				boolean published = n.get("status").getAsInt() == 1, read = has(n, "readers", r.userno());
				boolean shown = "newslist".equals(r.action())
						? published && has(n, "readusers", r.userno()) && !("read".equals(filter) && !read) && !("unread".equals(filter) && read)
						: n.get("userno").getAsInt() == r.userno() && ("draft".equals(filter) ? !published : published && !"released".equals(filter));
				if (shown) {
					JsonObject row = new JsonObject();
					for (String key : new String[] { "newsid", "title", "content", "publishdate" }) {
						row.add(key, n.get(key));
					}
					row.addProperty("is_read", read);
					rows.add(row);
				}
			}
			Collections.reverse(rows);
			int size = Math.max(1, r.intParam("pagesize")), from = Math.max(0, r.intParam("pageindex") - 1) * size;
			JsonObject reply = list(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
			reply.addProperty("total", rows.size());
			return reply;
		}
		case "getnewsinfo": {
			JsonObject n = news.get(r.intParam("newsid"));
			if (n == null || n.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1007, "该公告已被删除");
			}
			if (has(n, "readusers", r.userno()) && !has(n, "readers", r.userno())) {
				String readers = n.get("readers").getAsString();
				n.addProperty("readers", readers.isEmpty() ? String.valueOf(r.userno()) : readers + "," + r.userno());
			}
			JsonObject info = n.deepCopy();
			info.addProperty("username", r.store.userName(n.get("userno").getAsInt()));
			info.add("receiptusers", n.get("readers"));
			info.addProperty("is_read", true);
			info.addProperty("commentcount", String.valueOf(CommentAjax.comments(r.store, "news", n.get("newsid").getAsInt()).size()));
			info.addProperty("displayreceiptusers", 1101);
			info.addProperty("publicallreviews", 0);
			info.addProperty("canview", true);
			return list(Collections.singletonList(info));
		}
		default:
			return unknownAction(r);
		}
	}

	/** Stores a new notice, or the edit of one of the user's own; a published one is pushed to its readers. */
	private JsonObject add(Request r, Table news) {
		String title = r.param("title");
		if (title == null || title.trim().isEmpty()) {
			return error(1002, "请输入公告标题");
		}
		JsonObject n = news.get(r.intParam("newsid"));
		if (n == null) {
			n = new JsonObject();
			n.addProperty("enterpriseno", r.enterpriseno());
			n.addProperty("userno", r.userno());
			n.addProperty("readers", "");
		} else if (n.get("userno").getAsInt() != r.userno()) {
			return error(1003, "您无权限操作");
		}
		n.addProperty("title", title);
		n.addProperty("content", String.valueOf(r.param("content")));
		n.addProperty("readusers", String.valueOf(r.param("readusers")));
		n.addProperty("istop", r.intParam("istop"));
		n.addProperty("cancomment", r.intParam("cancomment"));
		n.addProperty("status", r.param("status") == null ? 1 : r.intParam("status"));
		String attachments = r.param("attachmentid") != null ? r.param("attachmentid") : r.param("attachmentids");
		if (attachments != null || !n.has("attachmentids")) {
			n.addProperty("attachmentids", attachments == null ? "" : attachments);
		}
		n.addProperty("publishdate", now());
		ProfileSys.log(r.store, r.userno(), r.enterpriseno(), 14, n.has("newsid") ? 11 : 10, title);
		news.insert(n);
		if (n.get("status").getAsInt() == 1) {
			for (String to : n.get("readusers").getAsString().split(",")) {
				if (!to.trim().isEmpty()) {
					r.store.push(Integer.parseInt(to.trim()), r.enterpriseno(), "news", n.get("newsid").getAsInt(), "公告:" + title, r.userno());
				}
			}
		}
		return done();
	}

	/** sys_ajax del of a notice: its author or an admin of the enterprise deletes it. */
	static JsonObject delete(Request r, int id) {
		Table news = r.store.table("news", "newsid");
		JsonObject n = news.get(id);
		JsonObject member = r.store.member(r.userno(), r.enterpriseno());
		if (n == null || member == null
				|| (n.get("userno").getAsInt() != r.userno() && !"1".equals(member.get("isadmin").getAsString()))) {
			return error(1003, "您无权限操作");
		}
		news.delete(id);
		ProfileSys.log(r.store, r.userno(), r.enterpriseno(), 14, 12, n.get("title").getAsString());
		return done();
	}

	private static boolean has(JsonObject n, String users, int userno) {
		return Arrays.asList(n.get(users).getAsString().split(",")).contains(String.valueOf(userno));
	}
}
