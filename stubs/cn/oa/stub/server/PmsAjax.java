// Company OA server stand-in: v2 pms_ajax, internal mail between an enterprise's users (boxes, labels, cards, comments).
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PmsAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "receivepmslist":
			return page(r, inbox(r));
		case "sendpmslist":
			return page(r, sent(r, "1".equals(r.param("type")) ? 1 : 0));
		case "pmsinfo":
			return info(r);
		case "sendpms":
			return send(r);
		case "updatepmstodraft":
			return recall(r);
		case "postvote":
			return vote(r);
		case "getpmstagslist":
			return tags(r);
		case "updateonepmstags":
			return setTags(r);
		case "getreplaylist":
			return comments(r);
		case "postcomment":
			return CommentAjax.add(r, "pms", r.intParam("id"), r.param("attachments"));
		case "getpmsreplylistonce":
			JsonObject comment = r.store.table("comments", "replyid").get(r.intParam("replyid"));
			return comment == null ? error(1007, "该评论已被删除") : ok(CommentAjax.row(r.store, comment));
		default:
			return unknownAction(r);
		}
	}

	static Table mails(Store store) {
		return store.table("pms", "pmsid");
	}

	/** Ids in a comma list such as "2,3" ("", "null" and "0" hold none). */
	static List<Integer> ids(String list) {
		List<Integer> ids = new ArrayList<>();
		if (list != null) {
			for (String id : list.split(",")) {
				try {
					if (Integer.parseInt(id.trim()) > 0) {
						ids.add(Integer.parseInt(id.trim()));
					}
				} catch (NumberFormatException e) {
					// not an id
				}
			}
		}
		return ids;
	}

	private static String names(Store store, String idList) {
		List<String> names = new ArrayList<>();
		for (int id : ids(idList)) {
			names.add(store.userName(id));
		}
		return String.join(",", names);
	}

	private static boolean addressedTo(JsonObject mail, int userno) {
		return ids(mail.get("readers").getAsString()).contains(userno)
				|| ids(mail.get("cctousers").getAsString()).contains(userno);
	}

	private static boolean deletedBy(JsonObject mail, int userno) {
		return ids(mail.get("deletedby").getAsString()).contains(userno);
	}

	private static boolean readBy(JsonObject mail, int userno) {
		return mail.getAsJsonObject("readby").has(String.valueOf(userno));
	}

	/** The mail sent to the user, newest first, filtered by "read"/"unread" and a keyword. */
	private List<JsonObject> inbox(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		String type = String.valueOf(r.param("type"));
		for (JsonObject mail : mails(r.store).where("enterpriseno", r.enterpriseno())) {
			if (mail.get("status").getAsInt() == 0 && addressedTo(mail, r.userno()) && !deletedBy(mail, r.userno())
					&& !(type.equals("read") && !readBy(mail, r.userno()))
					&& !(type.equals("unread") && readBy(mail, r.userno())) && matches(mail, r.param("keyword"))) {
				rows.add(row(r.store, mail, r.userno()));
			}
		}
		return rows;
	}

	/** The user's sent mail (status 0) or drafts (status 1), newest first. */
	private List<JsonObject> sent(Request r, int status) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject mail : mails(r.store).where("userno", r.userno())) {
			if (mail.get("status").getAsInt() == status && mail.get("enterpriseno").getAsInt() == r.enterpriseno()
					&& !deletedBy(mail, r.userno()) && matches(mail, r.param("keyword"))) {
				rows.add(row(r.store, mail, r.userno()));
			}
		}
		return rows;
	}

	private static boolean matches(JsonObject mail, String keyword) {
		return keyword == null || mail.get("title").getAsString().contains(keyword)
				|| mail.get("content").getAsString().contains(keyword);
	}

	/** One page (pageindex from 1) of the rows, newest first, with the total. */
	static JsonObject page(Request r, List<JsonObject> rows) {
		rows.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
		int size = r.intParam("pagesize") > 0 ? r.intParam("pagesize") : 10;
		int from = Math.min(rows.size(), (Math.max(r.intParam("pageindex"), 1) - 1) * size);
		JsonObject reply = list(rows.subList(from, Math.min(rows.size(), from + size)));
		reply.addProperty("total", rows.size());
		return reply;
	}

	/** A list row as ListParser (type 9) reads it. */
	private static JsonObject row(Store store, JsonObject mail, int userno) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"pmsid", "title", "createtime", "content", "attachments", "ismoresend"}) {
			row.add(key, mail.get(key));
		}
		row.addProperty("labels", labels(store, mail, userno));
		row.addProperty("is_read", readBy(mail, userno) ? 1 : 0);
		int replies = 0;
		for (JsonObject comment : store.table("comments", "replyid").where("objid", mail.get("pmsid").getAsInt())) {
			if (comment.get("type").getAsString().equals("pms") && comment.get("userno").getAsInt() != userno
					&& comment.get("createdate").getAsString().compareTo(readTime(mail, userno)) > 0) {
				replies++;
			}
		}
		row.addProperty("reply_count", replies);
		return row;
	}

	private static String readTime(JsonObject mail, int userno) {
		JsonElement time = mail.getAsJsonObject("readby").get(String.valueOf(userno));
		return time == null ? "" : time.getAsString();
	}

	/** The labels the user put on the mail, as JSON text: [{"labelid":1,"labelname":"重要","labelcolor":"#d32f2f"}]. */
	private static String labels(Store store, JsonObject mail, int userno) {
		JsonArray labels = new JsonArray();
		JsonElement tags = mail.getAsJsonObject("tags").get(String.valueOf(userno));
		for (int id : ids(tags == null ? "" : tags.getAsString())) {
			JsonObject label = store.table("pmslabels", "labelid").get(id);
			if (label != null) {
				JsonObject shown = label.deepCopy();
				shown.remove("enterpriseno");
				labels.add(shown);
			}
		}
		return labels.size() == 0 ? "" : labels.toString();
	}

	private JsonObject mail(Request r) {
		JsonObject mail = mails(r.store).get(r.intParam("pmsid"));
		boolean visible = mail != null && !deletedBy(mail, r.userno())
				&& (mail.get("userno").getAsInt() == r.userno() || mail.get("status").getAsInt() == 0 && addressedTo(mail, r.userno()));
		return visible ? mail : null;
	}

	/** The mail as PmsParser reads it; opening it marks it read for a receiver. */
	private JsonObject info(Request r) {
		JsonObject mail = mail(r);
		if (mail == null) {
			return error(1007, "您查看的数据已被删除!");
		}
		int userno = r.userno();
		if (addressedTo(mail, userno) && mail.get("userno").getAsInt() != userno) {
			mail.getAsJsonObject("readby").addProperty(String.valueOf(userno), now());
		}
		JsonObject info = row(r.store, mail, userno);
		info.add("userno", mail.get("userno"));
		info.addProperty("username", r.store.userName(mail.get("userno").getAsInt()));
		info.add("readusers", mail.get("readers"));
		info.add("cctousers", mail.get("cctousers"));
		info.addProperty("msgtousername", names(r.store, mail.get("readers").getAsString()));
		info.addProperty("cctousersname", names(r.store, mail.get("cctousers").getAsString()));
		info.addProperty("hasreadusers", readers(mail, "readers"));
		info.addProperty("ccreaduser", readers(mail, "cctousers"));
		info.addProperty("commentcount",
				String.valueOf(CommentAjax.comments(r.store, "pms", mail.get("pmsid").getAsInt()).size()));
		info.addProperty("nowtime", now());
		JsonArray cards = new JsonArray();
		for (JsonElement card : mail.getAsJsonArray("cards")) {
			cards.add(card(card.getAsJsonObject(), addressedTo(mail, userno), userno));
		}
		info.addProperty("detail", cards.toString());
		return ok(info);
	}

	/** The ids of the mail's receivers (or cc) who have read it, e.g. "2,3". */
	private static String readers(JsonObject mail, String key) {
		List<String> read = new ArrayList<>();
		for (int id : ids(mail.get(key).getAsString())) {
			if (readBy(mail, id)) {
				read.add(String.valueOf(id));
			}
		}
		return String.join(",", read);
	}

	/**
	 * A card (type 0 vote, 1 receipt, 2 request, 3 countersign, 4 opinions) as PmsDetailActivity reads it: the tallies
	 * and the user's own answer in "data", is_read being 1 once answered (2 and 3: the option's code 1, 3, 4 or 5).
	 */
	private static JsonObject card(JsonObject card, boolean receiver, int userno) {
		JsonObject shown = new JsonObject();
		for (String key : new String[] {"voteid", "type", "title", "showresult", "showlog"}) {
			shown.add(key, card.get(key));
		}
		shown.addProperty("isreceiptusers", receiver ? 1 : 0);
		JsonObject votes = card.getAsJsonObject("votes");
		String mine = votes.has(String.valueOf(userno)) ? votes.get(String.valueOf(userno)).getAsString() : null;
		JsonObject data = new JsonObject();
		JsonArray options = new JsonArray();
		if (card.get("type").getAsString().equals("4")) {
			if (votes.size() == 0) {
				shown.addProperty("data", "[]");
				return shown;
			}
			for (String voter : votes.keySet()) {
				JsonObject opinion = new JsonObject();
				opinion.add("name", card.getAsJsonObject("names").get(voter));
				opinion.add("time", card.getAsJsonObject("times").get(voter));
				opinion.add("content", votes.get(voter));
				options.add(opinion);
			}
			data.addProperty("is_read", mine == null ? 0 : 1);
		} else {
			int[] codes = card.get("type").getAsString().equals("3") ? new int[] {1, 3, 5} : new int[] {1, 3, 4};
			int code = 0;
			JsonArray choices = card.getAsJsonArray("options");
			for (int i = 0; i < choices.size(); i++) {
				JsonObject option = choices.get(i).getAsJsonObject().deepCopy();
				String id = option.get("voteid").getAsString();
				int number = 0;
				for (String voter : votes.keySet()) {
					if (ids(votes.get(voter).getAsString()).contains(Integer.parseInt(id))) {
						number++;
						if (voter.equals(String.valueOf(userno))) {
							code = card.get("type").getAsString().matches("[23]") ? codes[Math.min(i, 2)] : 1;
						}
					}
				}
				option.addProperty("number", String.valueOf(number));
				options.add(option);
			}
			data.addProperty("totaltimes", votes.size());
			data.add("maxvoteoption", card.get("maxvoteoption"));
			data.addProperty("is_read", code);
		}
		data.addProperty("option", options.toString());
		shown.addProperty("data", data.toString());
		return shown;
	}

	/** Stores the user's answer to a card: option ids ("3,4") or, for opinions, the text. */
	private JsonObject vote(Request r) {
		JsonObject mail = mail(r);
		if (mail == null || !addressedTo(mail, r.userno())) {
			return error(1003, "您没有权限进行此操作！");
		}
		for (JsonElement element : mail.getAsJsonArray("cards")) {
			JsonObject card = element.getAsJsonObject();
			if (card.get("voteid").getAsString().equals(r.param("voteid"))) {
				String voter = String.valueOf(r.userno());
				if (card.getAsJsonObject("votes").has(voter)) {
					return error(1016, "该消息已处理！");
				}
				card.getAsJsonObject("votes").addProperty(voter, r.param("voteoptions"));
				card.getAsJsonObject("times").addProperty(voter, now());
				card.getAsJsonObject("names").addProperty(voter, r.store.userName(r.userno()));
				return done();
			}
		}
		return error(1002, "参数错误");
	}

	/** Sends a mail, or saves a draft (status 1); a pmsid of the user's draft updates that draft. */
	private JsonObject send(Request r) {
		boolean draft = "1".equals(r.param("status"));
		String readers = String.valueOf(r.param("readers"));
		if (!draft && ids(readers).isEmpty()) {
			return error(1002, "请选择收件人");
		}
		JsonObject old = mails(r.store).get(r.intParam("pmsid"));
		if (old != null && old.get("userno").getAsInt() == r.userno() && old.get("status").getAsInt() == 1) {
			mails(r.store).delete(old.get("pmsid").getAsInt());
		}
		boolean single = "1".equals(r.param("single")) && !draft;
		// Sent one by one ("分别发送"), each receiver gets a copy of their own, without cc.
		for (String to : single ? readers.split(",") : new String[] {readers}) {
			JsonObject mail = new JsonObject();
			mail.addProperty("enterpriseno", r.enterpriseno());
			mail.addProperty("userno", r.userno());
			mail.addProperty("title", String.valueOf(r.param("title")));
			mail.addProperty("content", String.valueOf(r.param("content")));
			mail.addProperty("readers", ids(to).isEmpty() ? "" : to.trim());
			mail.addProperty("cctousers", single ? "" : String.join(",", idText(r.param("cctousers"))));
			String attachments = r.param("attachmentid");
			mail.addProperty("attachments", ids(attachments).isEmpty() ? "" : attachments);
			mail.addProperty("ismoresend", single ? 1 : 0);
			mail.addProperty("status", draft ? 1 : 0);
			mail.addProperty("createtime", now());
			mail.addProperty("deletedby", "");
			mail.add("readby", new JsonObject());
			mail.add("tags", new JsonObject());
			mail.add("cards", new JsonArray());
			mails(r.store).insert(mail);
			if (!draft) {
				for (int receiver : ids(mail.get("readers").getAsString() + "," + mail.get("cctousers").getAsString())) {
					r.store.push(receiver, r.enterpriseno(), "pms", mail.get("pmsid").getAsInt(), mail.get("title").getAsString(),
							r.userno());
				}
			}
		}
		return done();
	}

	static List<String> idText(String list) {
		List<String> text = new ArrayList<>();
		for (int id : ids(list)) {
			text.add(String.valueOf(id));
		}
		return text;
	}

	/** Takes a sent mail back into the sender's drafts while no receiver has opened it. */
	private JsonObject recall(Request r) {
		JsonObject mail = mails(r.store).get(r.intParam("pmsid"));
		if (mail == null || mail.get("userno").getAsInt() != r.userno()) {
			return error(1025, "您不是这封邮件发起者,无法撤销");
		}
		if (mail.getAsJsonObject("readby").size() > 0) {
			return error(1024, "服务端邮件已经被对方打开，无法撤销");
		}
		mail.addProperty("status", 1);
		return done();
	}

	/** Deletes the mail from the user's own box (sys_ajax del, type pms); a draft is gone for good. */
	static JsonObject delete(Request r, int pmsid) {
		JsonObject mail = mails(r.store).get(pmsid);
		if (mail == null || !(mail.get("userno").getAsInt() == r.userno() || addressedTo(mail, r.userno()))) {
			return error(1007, "您查看的数据已被删除!");
		}
		if (mail.get("status").getAsInt() == 1) {
			mails(r.store).delete(pmsid);
		} else {
			String deleted = mail.get("deletedby").getAsString();
			mail.addProperty("deletedby", deleted.isEmpty() ? String.valueOf(r.userno()) : deleted + "," + r.userno());
		}
		return done();
	}

	/** The enterprise's labels, status 1000 marking those the user put on this mail. */
	private JsonObject tags(Request r) {
		JsonObject mail = mail(r);
		if (mail == null) {
			return error(1007, "您查看的数据已被删除!");
		}
		JsonElement tags = mail.getAsJsonObject("tags").get(String.valueOf(r.userno()));
		List<Integer> mine = ids(tags == null ? "" : tags.getAsString());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject label : r.store.table("pmslabels", "labelid").where("enterpriseno", r.enterpriseno())) {
			JsonObject row = label.deepCopy();
			row.remove("enterpriseno");
			row.addProperty("labelstatus", mine.contains(label.get("labelid").getAsInt()) ? 1000 : 0);
			rows.add(row);
		}
		return list(rows);
	}

	private JsonObject setTags(Request r) {
		JsonObject mail = mail(r);
		if (mail == null) {
			return error(1007, "您查看的数据已被删除!");
		}
		mail.getAsJsonObject("tags").addProperty(String.valueOf(r.userno()), String.join(",", idText(r.param("tags"))));
		return done();
	}

	private JsonObject comments(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject comment : CommentAjax.comments(r.store, "pms", r.intParam("id"))) {
			rows.add(CommentAjax.row(r.store, comment));
		}
		return list(rows);
	}
}
