/*
 * Parses a contacts XML document through SAX callbacks into a list of LocalContact objects and a
 * list of group id/name pairs. startElement creates containers and reads entries held in
 * attributes. characters writes text content into whichever field currentElement names. endElement
 * hands each finished list to the current contact and appends the contact when its person element
 * closes. Parent elements create the lists their children fill, so persons must open before any
 * person closes, and each list element must open before its items; getContacts and getGroups
 * return null unless persons and groups elements were opened.
 */
package cn.oa.android.app.update_contacts;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ContactsHandler extends DefaultHandler {
	
	/** 联系人列表 */
	private List<LocalContact> contacts;
	/** 分组列表 */
	private List<String[]> groups;
	/** 正在解析的联系人 */
	private LocalContact currentContact;
	/** 当前所在节点 */
	private String currentElement;
	/** 当前联系人所在的组 */
	private List<Integer> currentGroupIds;
	/** 当前联系人的电话、邮箱等 */
	private List<String[]> currentItems;
	/** 当前联系项(电话、邮箱等) */
	private String[] currentEntry;
	/** 当前分组id */
	private int groupId;
	
	
	/**
	 * Collects img text across several characters calls, because long text can arrive in chunks;
	 * it is created at the img start tag and read at the img end tag.
	 */
	private StringBuilder imageBuilder;
	/** 姓*/
	private String lastName = "";
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Only the slice from start for length chars belongs to this call.
		String data = new String(ch, start, length);
		// currentElement is null after any closing tag, so whitespace between elements matches no
		// branch. The gid value waits in groupId until the following gname text pairs it with a
		// name: gid 5 then gname Sales adds {"5", "Sales"}.
		if("gid".equals(currentElement))
			groupId = Integer.parseInt(data);
		else if("gname".equals(currentElement))
			groups.add(new String[]{groupId+"", data});
		else if("id".equals(currentElement))
			currentContact.setId(Integer.parseInt(data));
		else if("img".equals(currentElement))
			imageBuilder.append(data);
		else if("ln".equals(currentElement)){
			// Surname text accumulates across chunks and the name is set to the surname alone, so
			// a person with ln but no fn still gets a name.
			lastName += data;
			currentContact.setName(lastName);
		}else if("fn".equals(currentElement)){
			// The full name is the surname followed by the given name, so ln Zhang then fn San
			// gives ZhangSan; lastName is cleared afterwards so it is not prefixed a second time.
			currentContact.setName(lastName + data);
			lastName = "";
		}else if("birthday".equals(currentElement)){
			currentContact.setBirthday(data);
		}else if("nickname".equals(currentElement)){
			currentContact.setNickname(data);
		}else if("notes".equals(currentElement)){
			// Notes may arrive in several chunks, so each chunk is appended to any text already
			// stored.
			currentContact.setNotes(currentContact.getNotes() == null ? data : currentContact.getNotes() + data);
		}
	}
	@Override 
	public void endElement(String uri, String localName, String qName) {
		// Each closing list element hands its list to the contact and drops this handler's
		// reference, so the next list element starts with a fresh list.
		if("inGroup".equals(localName)){
			currentContact.setGroupIds(currentGroupIds);
			currentGroupIds = null;
		}else if("img".equals(localName)){
			currentContact.setPhoto(imageBuilder.toString());
		}else if("phones".equals(localName)){
			currentContact.setPhones(currentItems);
			currentItems = null;
		}else if("emails".equals(localName)){
			currentContact.setEmails(currentItems);
			currentItems = null;
		}else if("addresses".equals(localName)){
			currentContact.setAddresses(currentItems);
			currentItems = null;
		}else if("organizations".equals(localName)){
			currentContact.setOrganizations(currentItems);
			currentItems = null;
		}else if("IMs".equals(localName)){
			currentContact.setInstantMessages(currentItems);
			currentItems = null;
		}else if("urls".equals(localName)){
			currentContact.setUrls(currentItems);
			currentItems = null;
		}else if("person".equals(localName)){
			// A contact is added only when its person element closes, after all its child lists
			// are attached.
			contacts.add(currentContact);
			currentContact = null;
		}
		
		// Clearing the element name keeps text that follows a closing tag out of the field that
		// just closed.
		currentElement = null;
	}
	@Override 
	public void startElement(String uri, String localName,
		String qName, Attributes attributes) {
		currentElement = localName;
		if("groups".equals(currentElement)){
			groups = new ArrayList<String[]>();
		}else if("persons".equals(currentElement)){
			contacts = new ArrayList<LocalContact>();
		}else if("person".equals(currentElement)){
			currentContact = new LocalContact();
			// Resetting per person keeps an earlier contact's unfinished surname out of this
			// contact's name.
			lastName = "";
		}else if("inGroup".equals(currentElement)){
			currentGroupIds = new ArrayList<Integer>();
		}else if("oneGroup".equals(currentElement)){
			// oneGroup must sit inside inGroup, which creates currentGroupIds. An id that is blank
			// after trimming adds nothing; any other id must parse as an integer.
			if(!"".equals(attributes.getValue("id").trim()))
				currentGroupIds.add(Integer.parseInt(attributes.getValue("id")));
		}else if("img".equals(currentElement)){
			imageBuilder = new StringBuilder();
		}else if("phones".equals(currentElement)){
			currentItems = new ArrayList<String[]>();
		}else if("phone".equals(currentElement)){
			// Entries held in attributes are complete at the start tag, so they are added at once.
			// Phones, emails and urls are stored as {label, value}.
			currentEntry = new String[2];
			currentEntry[0] = attributes.getValue("label");
			currentEntry[1] = attributes.getValue("value");
			currentItems.add(currentEntry);
			currentEntry = null;
		}else if("emails".equals(currentElement)){
			currentItems = new ArrayList<String[]>();
		}else if("email".equals(currentElement)){
			// BackupTask writes the e-mail label and value URL-encoded.
			currentEntry = new String[2];
			currentEntry[0] = URLDecoder.decode(attributes.getValue("label"), StandardCharsets.UTF_8);
			currentEntry[1] = URLDecoder.decode(attributes.getValue("value"), StandardCharsets.UTF_8);
			currentItems.add(currentEntry);
			currentEntry = null;
		}else if("addresses".equals(currentElement)){
			currentItems = new ArrayList<String[]>();
		}else if("address".equals(currentElement)){
			// Addresses are stored as {label, street, city, state, zip}; an absent attribute
			// leaves a null slot.
			String[] address = new String[5];
			address[0] = attributes.getValue("label");
			address[1] = attributes.getValue("street");
			address[2] = attributes.getValue("city");
			address[3] = attributes.getValue("state");
			address[4] = attributes.getValue("zip");
			currentItems.add(address);
		}else if("organizations".equals(currentElement)){
			currentItems = new ArrayList<String[]>();
		}else if("organization".equals(currentElement)){
			// Organizations are stored as {label, companyname, present}.
			currentEntry = new String[3];
			currentEntry[0] = attributes.getValue("label");
			currentEntry[1] = attributes.getValue("companyname");
			currentEntry[2] = attributes.getValue("present");
			currentItems.add(currentEntry);
			currentEntry = null;
		}else if("IMs".equals(currentElement)){
			currentItems = new ArrayList<String[]>();
		}else if("IM".equals(currentElement)){
			currentEntry = new String[2];
			// IM entries store the type attribute in the slot where other two-slot entries store a
			// label.
			currentEntry[0] = attributes.getValue("type");
			currentEntry[1] = attributes.getValue("value");
			currentItems.add(currentEntry);
			currentEntry = null;
		}else if("urls".equals(currentElement)){
			currentItems = new ArrayList<String[]>();
		}else if("url".equals(currentElement)){
			currentEntry = new String[2];
			currentEntry[0] = attributes.getValue("label");
			currentEntry[1] = attributes.getValue("value");
			currentItems.add(currentEntry);
			currentEntry = null;
		}
	}
	
	/**
	 * 获取联系人列表
	 */
	public final List<LocalContact> getContacts(){
		return contacts;
	}
	/**
	 * 获取分组列表
	 */
	public final List<String[]> getGroups(){
		return groups;
	}
}
