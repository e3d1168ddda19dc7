/*
 * Parses archive records into Archives objects with contact lists and a principal contact.
 * parseGroup applies parseArchives to each array element, and parseId reads a plain array of
 * integer ids. Unlike the optional-key parsers, archivesid, status, companyname and contacts are
 * required: getString or getJSONArray throws JSONException when one is missing.
 */
package cn.oa.android.api.parsers.json;

import android.text.Html;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        return parseArchives(json);
    }

    public static Group<Archives> parseGroup(JSONArray json) throws JSONException {
        Group<Archives> result = new Group<Archives>();
        // A null array gives an empty group, not null.
        if (json == null) {
            return result;
        }
        int len = json.length();
        for (int i = 0; i < len; i++) {
            result.add(parseArchives(json.getJSONObject(i)));
        }
        return result;
    }

    public static Archives parseArchives(JSONObject json) throws JSONException {
        // Returns null for a null object, and parseGroup would add that null to the group.
        if (json == null) {
            return null;
        }
        Archives result = new Archives();
        result.setId(Integer.parseInt(json.getString("archivesid")));
        result.setStatus(Integer.parseInt(json.getString("status")));
        // The company name is HTML-unescaped, e.g. "A&amp;B" becomes "A&B".
        result.setShortName(Html.fromHtml(json.getString("companyname")).toString());
        result.setCompanySpell("");

        List<Archives$Contact> contacts = new ArrayList<Archives$Contact>();
        JSONArray json2 = json.getJSONArray("contacts");
        int len = json2.length();
        for (int i = 0; i < len; i++) {
            JSONObject o = json2.getJSONObject(i);
            // Each contact's id is parsed from its string form and paired with its name.
            Archives$Contact contact = new Archives$Contact(Integer.parseInt(o.getString("id")), o.getString("name"));
            contacts.add(contact);
        }
        result.setContacts(contacts);

        int id = 0;
        // The principal may hold several comma-separated ids, of which only the first is kept,
        // e.g. "12,7" gives 12. A missing or empty value gives id 0.
        if (json.has("principal")) {
            String p = json.getString("principal");

            if (!"".equals(p)) {
                if (p.contains(",")) {
                    p = p.split(",")[0];
                    id = Integer.parseInt(p);
                } else {
                    id = Integer.parseInt(p);
                }
            }
        }
        result.setPrincipal(new Archives$Contact(id));
        return result;
    }

    /**
     * Parses a JSON array of ids.
     */
    public static List<Integer> parseId(JSONArray json) throws JSONException {
        List<Integer> list = new ArrayList<Integer>();
        if (json != null) {
            int l = json.length();
            // getInt throws JSONException for any element that cannot be read as a number.
            for (int i = 0; i < l; i++)
                list.add(json.getInt(i));
        }
        return list;
    }
}
