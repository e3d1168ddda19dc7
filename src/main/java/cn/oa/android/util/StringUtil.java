/*
 * Static helpers for an Android client. They cover input checks (phone, email, password, digits),
 * conversion between hex strings and bytes, and splitting comma-separated id lists into lists.
 * They also decode HTML text and load it into a WebView, format file names and sizes, and build
 * relative time labels. The methods do not depend on one another except through the static
 * SimpleDateFormat fields, each built once with the default locale and time zone and shared by
 * every caller. Unless a method tests for null itself, it expects non-null input.
 */
package cn.oa.android.util;

import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	
	public static String lastText;
	
	
	public static long lastTimeMillis;
	
	public static String lastDate;
	
	/**
	 * 获取日期时间缩写名称
	 */
	private static final DateFormat fileTimeFormat = new SimpleDateFormat(
			"yyMMddHHmmss");
	/**
	 * Full timestamp pattern. It parses the input of listTime(String) and stamps the two-argument
	 * getDatedFName, so that stamp contains a space and colons.
	 */
	private static final DateFormat dateTimeFormat = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss");
	
	 //显示中文年月日
		private static final DateFormat chineseDateTimeFormat = new SimpleDateFormat(
		"yyyy年MM月dd日 HH:mm:ss");
	
	/**
	 * 获取时间
	 */
	private static final DateFormat timeFormat = new SimpleDateFormat(
	"HH:mm:ss");
	
	/**
	 * 显示短的当天时间
	 */
	private static final DateFormat shortTimeFormat = new SimpleDateFormat(
	"HH:mm");
	
	/**
	 * 为方便显示日期而添加  如1-12
	 */
	private static final DateFormat monthDayFormat = new SimpleDateFormat(
	"MM-dd");
	
	
	/**
	 * 获取日期
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat(
	"yyyy-MM-dd");
	
	
	
	
	/**
	 * 获取当前日期 yyyy-MM-dd
	 * @return
	 */
	public static String getNowTimeByDF5(){
		return dateFormat.format(new Date());
	}

	/**
	 * 检测文件编码
	 * @param head
	 * @return
	 */
	public static String codetype(byte[] head) {
		// Only the first three bytes are inspected, so head must hold at least three or
		// System.arraycopy throws IndexOutOfBoundsException.
		byte[] b = new byte[3];
		System.arraycopy(head, 0, b, 0, 3);
		// Java bytes are signed, so -1 and -2 here stand for 0xFF and 0xFE. FF FE returns "UTF-16"
		// and FE FF returns "UNICODE".
		if (b[0] == -1 && b[1] == -2)
			return "UTF-16";
		else if (b[0] == -2 && b[1] == -1)
			return "UNICODE";
		else if (b[0] == -17 && b[1] == -69 && b[2] == -65)
			return "UTF-8";
		// Data without any of the three recognized leading byte patterns is reported as GB2312.
		return "GB2312";
	}
	
	
	
	
	
	/**
	 * 检查手机号是否合法
	 * 
	 * @param phonenum
	 * @return
	 */
	public static boolean checkPhoneNum(String phonenum) {
		if (TextUtils.isEmpty(phonenum)) {
			return false;
		}

		Matcher m = null;
		// An optional "+86" or "86" prefix, then "1" and exactly ten more digits, with no
		// separators. For example "+8610000000000" and "10000000000" match, but a "1" followed by
		// nine digits does not.
		String reg = "^((\\+{0,1}86){0,1})1[0-9]{10}";
		Pattern p = Pattern.compile(reg);
		m = p.matcher(phonenum);
		if (!m.matches()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测密码是否合法
	 * 
	 * @param pwd
	 * @return
	 */
	public static boolean checkPassword(String pwd) {
		// Only the length is checked: six or more characters of any kind pass.
		if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
			return false;
		}

		return true;
	}

	/**
	 * 获得首字符在A-Z之间(不区分大小写)，如果不在范围内，则返回#作为前缀
	 * @param name
	 * @return
	 */
	public static String getAlpha(String name)
	{
		String ret="#";
		if (name==null) {   
			return ret;   
		} else {   
			if (name.trim().length()==0)   
				return ret;   
			// Takes the first non-blank character and keeps it only if it is an ASCII letter. For
			// example "  bob" gives "B", while "张三" or "3abc" gives "#".
			ret=name.trim().substring(0,1);   
			char c=ret.charAt(0);   
			//拼音全部转化为大写   
			if (! ((c<= 'Z'&&c>= 'A')|| (c<= 'z'&&c>= 'a')) ){   
				ret="#";   
				return ret;   
			}
			
			ret=((c + "").toUpperCase());   
			return ret;   
		}   
	
	}
	
	
	
	
	
	/**
	 * 判断字符是否为汉字   返回true  则是汉字
	 * @param c
	 * @return
	 */
	public static boolean isChineseChar(char c){
	      // Accepts only U+4E00 to U+9FA5, so full-width punctuation and ideographs outside that
	      // range return false.
	      return (c >= 0x4E00&&c <= 0x9FA5);// 根据字节码判断
	}
	
	

	/**
	 * 检查邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {

		if (TextUtils.isEmpty(email)) {
			return false;
		}

		Matcher m = null;
		String reg = "^\\w+@\\w+\\.\\w+$";
		Pattern p = Pattern.compile(reg);
		m = p.matcher(email);
		if (!m.matches()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检查发动机号是否合法
	 * @param number
	 * @return
	 */
	public static boolean checkEngineNumber(String number) {
		// Requires exactly four ASCII digits: "0123" passes, while "123" and "12a4" fail.
		if (number == null) {
			return false;
		} else if (number.length() != 4) {
			return false;
		} else if (!isNumber(number)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 将16进制字符串转换成byte数组
	 * @param ss
	 */
	public static byte[] convertHexString(String ss) {
		byte digest[] = null;
		if (ss == null) {
			return null;
		} else {
			// Two hex characters make one byte, and a trailing odd character is ignored. For
			// example "0aff" gives {10, -1}, because 0xff cast to byte is -1. A non-hex pair makes
			// parseInt throw NumberFormatException.
			digest = new byte[ss.length() / 2];
			for (int i = 0; i < digest.length; i++) {
				byte b = (byte) Integer.parseInt(ss.substring(2 * i, 2 * i + 2), 16);
				digest[i] = b;
			}
		}
		return digest;
	}

	/**
	 * 2012-02-07 10:20:50 到分钟  去掉秒
	 * @param time
	 * @return
	 */
	public static String deleteSecond(String time){
		// Input of 19 or more characters (yyyy-MM-dd HH:mm:ss) is cut to its first 16, dropping
		// ":ss". Shorter strings come back unchanged, and null throws.
		if(time.length()>=19)
		return time.substring(0,16);
		else
			return time;
	}
	
	/**
	 * 2011-10-10 09:30:20 到日期   2011-10-10
	 * @param time
	 * @return
	 */
	public static String getDate(String time){
		// Keeps only the first 10 characters, the yyyy-MM-dd part. Shorter strings come back
		// unchanged.
		if(time.length()>=10)
		return time.substring(0,10);
		else
			return time;
	}
	
	
	
	/**
	 * 对html文本中的&gt 进行处理
	 * @param html
	 * @return
	 */
	public static String HtmlDecodeToText(String html){
		// Entities are rewritten before Html.fromHtml parses the text. "&lt;" and "&gt;" become
		// real angle brackets and are then parsed as markup, and "&amp;" is dropped entirely.
		// "&nbsp;" is handled before the bare "nbsp;" so its "&" is consumed too. Newlines become
		// <br> so fromHtml keeps the line breaks.
		return Html.fromHtml(html.replace("&gt;", ">").replace("&amp;", "").replace("&lt;","<").replace("&nbsp;"," ").replace("nbsp;"," ").replace("\n","<br>").replace("&quot;","\"")).toString();
	}
	
	
	/**
	 * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
	 * @param b byte[] data
	 * @return hex string
	 */  
	public static String toHexString(byte[] b){
		if(b!=null){
			StringBuffer buffer = new StringBuffer();
			for (byte aB : b) {
				// Masking with 0xff maps a negative byte into 0..255, so -1 prints as "ff" rather
				// than "ffffffff".
				int bt = aB & 0xff;	//0x 表示16进制数
				String str = Integer.toHexString(bt);
				// Pads a single digit, for example 10 becomes "0a", keeping two characters per
				// byte so that convertHexString can read the result back.
				if (str.length() < 2)
					str = "0" + str;
				buffer.append(str);
			}
			return buffer.toString();
		}else{
			return null;	
		}  
		
	}

	/**
	 * 是否全部由数字组成
	 * @param number
	 * @return
	 */
	public static boolean isNumber(String number){
		if(number==null){
			return false;
		}else{
			// The empty string fails because "+" needs at least one digit, and only ASCII 0-9
			// count.
			String st = "[0-9]+";
			if(number.matches(st)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * 字符是否是0-9的数字
	 * @param c
	 * @return
	 */
	public static boolean isNumber(char c){
		return c >= '0' && c <= '9';
	}
	
	/**
	 * 得到从 0 到9 的第一个数字的索引首字符
	 * @param name
	 * @return
	 */
	public static int getFirstNumberIndex(String name){
		// Returns the index of the first ASCII digit, for example 4 for "room12". Null or a string
		// without digits gives -1.
		if (name != null) {   
			int length = name.length();
			for(int a=0;a<length;a++){
				if(isNumber(name.charAt(a))){
					return a;
				}
			}
		} 
		return -1;
	}
	
	
	/**
	 * 获取改动后的文件名
	 * 
	 * @param fileName
	 * @return String
	 */
	public static String getDatedFName(String fileName) {
		StringBuffer buffer = new StringBuffer();
		String date = "_" + fileTimeFormat.format(new Date());
		// The stamp goes before the last dot so the extension stays last: "report.pdf" becomes
		// "report_" plus the 12-digit yyMMddHHmmss stamp plus ".pdf". A name without a dot gets
		// the stamp appended at the end.
		int i = fileName.lastIndexOf('.');
		if (i != -1) {
			buffer.append(fileName.substring(0, i));
			buffer.append(date);
			buffer.append(fileName.substring(i));
		} else {
			buffer.append(fileName);
			buffer.append(date);
		}
		return buffer.toString();
	}
	/**
	 * 获取改动后的文件名
	 * 
	 * @param fileName
	 * @return String
	 */
	public static String getDatedFName(String fileName,String ext) {
		StringBuffer buffer = new StringBuffer(fileName);
		// ext is appended exactly as given, so the caller must supply any leading dot.
		buffer.append("_").append(dateTimeFormat.format(new Date())).append(ext);
		return buffer.toString();
	}
	/**
	 * 过滤String
	 * 
	 * @param strName
	 * @return String
	 */
	public static String filterString(String strName) {
		String str = null;
		if (strName != null) {
			// replaceAll takes a regex, but these full-width characters are not special in a
			// regex, so each is swapped literally for its ASCII form. Null input returns null.
			str = strName.replaceAll("【", "[").replaceAll("】", "]")
					.replaceAll("！", "!");
				// "『" and "』" are deleted rather than mapped, and the result is trimmed.
				Matcher CurMatcher = Pattern.compile("[『』]").matcher(str); 
				str=CurMatcher.replaceAll("").trim(); 
			}
		return str;
	}
	
	/**
	 * 对字符串进行过滤为文件夹名
	 * 
	 * @param str
	 * @return String
	 */
	public static String StringFilter(String str){
		// Strips slash, colon, asterisk, question mark, angle brackets, pipe, double quote,
		// newline and tab, then trims. Null input throws.
		Matcher CurMatcher = Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(str); 
		return CurMatcher.replaceAll("").trim(); 
	}
	
	/**
	 * Turns a byte count into a two-decimal label. Below 1048576 it shows KB (1536 gives
	 * "1.50KB"), and from 1048576 up it shows MB (1048576 gives "1.00MB"). Zero or negative stays
	 * "0KB". The decimal separator follows the default locale.
	 */
	public static String getFileSize(int num){
		DecimalFormat dd = new DecimalFormat("0.00");
		String str = "0KB";
		if(num > 0  && num < 1024*1024){
			double fileSize = num / 1024.0;	//计算KB
			str = dd.format(fileSize) + "KB";
		}else if(num >= 1024*1024){
			double fileSize = num / (1024.0 * 1024);
			str = dd.format(fileSize) + "MB";
		}

		return str;
	}

	/**
	 * 获取所有的文本
	 * 
	 * @param content
	 * @param wv
	 */
	public static void getContentToHtml(String content, WebView wv) {
		// JavaScript is enabled before loading, so scripts inside content run. The content is
		// inserted as is between the fixed header and the closing tags and loaded with a null base
		// URL.
		wv.getSettings().setJavaScriptEnabled(true);// 开启（支持）javascript脚本
		wv.loadDataWithBaseURL(
				null,
				"<!DOCTYPE html PUBLIC -//W3C//DTD XHTML 1.0 Transitional//ENhttp://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd><html xmlns=http://www.w3.org/1999/xhtml><head><meta http-equiv=Content-Type content=text/html; charset=utf-8/><body>"
						+ content + "</body></html>", "text/html", "utf-8", null);
	}
	
	/**
	 * 将12,33,44,55变成int,int,int,int;
	 * 
	 * @param str
	 * @param sl
	 * @return
	 */
	public static ArrayList<Integer> subreadusers(String str, int sl) {
		ArrayList<Integer> reads = new ArrayList<Integer>();
		int index = 0;
		int i = 0;
		String temp = "";
		// Walks the string one comma-separated piece at a time. Empty pieces, "null" and "0" are
		// skipped and do not count toward sl. For example "12,0,,33,44" with sl=2 gives [12, 33].
		// With sl of zero or less the size never equals sl after an add, so every id is kept. A
		// non-numeric piece makes parseInt throw.
		while (index < str.length()) {
			i = str.indexOf(",", index);
			if (i < 0) {
				temp = str.substring(index, str.length());
				// For the last piece, index jumps to the end so the loop stops after it.
				index = str.length();
			} else {
				temp = str.substring(index, i);
				index = i + 1;
			}
			if (temp.equals("") || temp.equals("null") || temp.equals("0")) {
				continue;
			}
			reads.add(Integer.parseInt(temp));
			if (reads.size() == sl) {
				break;
			}
		}
		return reads;
	}

	/**
	 * 将a,b,c;变成string[];
	 * 
	 * @param str
	 * @param sl
	 * @return
	 */
	public static ArrayList<String> subreadStringUsers(String str, int sl) {
		ArrayList<String> reads = new ArrayList<String>();
		int index = 0;
		int i = 0;
		String temp = "";
		while (index < str.length()) {
			i = str.indexOf(",", index);
			if (i < 0) {
				temp = str.substring(index, str.length());
				index = str.length();
			} else {
				temp = str.substring(index, i);
				index = i + 1;
			}
			// Same walk as subreadusers, but it keeps strings and skips "-1" instead of "0". For
			// example "a,-1,,b" with sl=5 gives [a, b].
			if (temp.equals("") || temp.equals("null") || temp.equals("-1")) {
				continue;
			}
			reads.add(temp);
			if (reads.size() == sl) {
				break;
			}
		}
		return reads;
	}
	
	public static ArrayList<Integer> StringToInt(String[] s){
		// A null array gives null. Entries "", "null" and "-1" are dropped, and the rest go
		// through Integer.valueOf, which throws on non-numeric text. A null element throws
		// NullPointerException.
		if(s!=null){
			if(s.length>=0){
				ArrayList<Integer> d=new ArrayList<Integer>();
				for (int i = 0; i < s.length; i++) {
					if(!s[i].equals("")&&!s[i].equals("null")&&!s[i].equals("-1"))
						d.add(Integer.valueOf(s[i]));
				}
				return d;
			}
		}
		return null;
	}

	/**
	 * 批量添加
	 * 
	 * @param table
	 * @param propery
	 * @param column
	 * @return
	 */
	public static String getStringSql(String table, String propery,String column) {
		// propery must already be the whole values part, joined verbatim. For example table "t",
		// column "id,name" and propery "(1,'a'),(2,'b')" give insert into t(id,name)
		// values(1,'a'),(2,'b').
		String sql = "insert into " + table + "(" + column + ")" + " values"
				+ propery;
		return sql += "";
	}
	/**
	 * 拆分String成ArrayList<String>
	 * @param strs
	 * @return
	 */
	public static ArrayList<String> StringsToArray(String[] strs){
		ArrayList<String> list=new ArrayList<String>();
		// A null array throws. Elements are copied in order, with null elements kept.
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
		return list;
	}
	
	/**
	 * ArrayList拆分成String拆分成String[]
	 * @param strs
	 * @return
	 */
	public static String[] ArrayToStrings(ArrayList<String> strs){
		String[] obj = new String[strs.size()];
		// toArray fills the exactly sized array in list order.
		strs.toArray(obj);
		return obj;
	}
	
	public static String getHrefInnerHtml(String href) {  
		if (isEmpty(href)) {  
			return "";  
		}  

		// matches() needs the whole input to match, and "." does not cross newlines, so multi-line
		// input falls back to returning href unchanged. The greedy leading ".*" makes the last
		// anchor win: "x <a href=y>Doc</a>" yields "Doc".
		String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";  

		Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);  
		Matcher hrefMatcher = hrefPattern.matcher(href);  
		if (hrefMatcher.matches()) {  
			return hrefMatcher.group(1);  
		}  
		return href;  
	}
	public static boolean isEmpty(String input) {  
		// Only null and "" count as empty; whitespace-only text does not.
		if (input == null || "".equals(input))  
			return true;  

		return false;  
	}
	
	/**
	 * 判断所选文件是不是图片格式
	 */
	public static boolean isPic(String filename){
		// A case-sensitive substring test whose match must start after index 0. "a.jpg" and
		// "x.jpg.txt" return true, while "a.JPG" and ".png" return false. Null throws.
		return filename.indexOf(".jpg") > 0 || filename.indexOf(".jpeg") > 0 || filename.indexOf(".png") > 0 ||  
				filename.indexOf(".gif") > 0 || filename.indexOf(".bmp") > 0 || filename.indexOf(".cad") > 0 ||
				filename.indexOf(".cdr") > 0 || filename.indexOf(".max") > 0 || filename.indexOf(".vsd") > 0;
	}
	/**
	 * 往年的显示 yyyy-MM-dd，超过一天的显示 MM-dd，否则显示 HH:mm
	 * @param time_open
	 * @return
	 */
	public static String listTime(long time_open){
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time_open);
		
		long time_now=System.currentTimeMillis();
		
		Calendar calendar_now = Calendar.getInstance();
		calendar_now.setTimeInMillis(time_now);
		
		// A date in any earlier calendar year shows yyyy-MM-dd. Within the same year, more than
		// one whole elapsed day (48 hours or more) shows MM-dd, and anything else shows HH:mm. So
		// 47 hours ago counts as 1 day and shows only the time.
		if(calendar_now.get(Calendar.YEAR)-calendar.get(Calendar.YEAR)>0){
			return dateFormat.format(time_open);
		}else{
			if((time_now-time_open)/86400000>1){
				return monthDayFormat.format(time_open);
			}else{
				return shortTimeFormat.format(time_open);
			}
		}
		
	}
	
	/**
	 * Applies the same rules as listTime(long). time_str must match yyyy-MM-dd HH:mm:ss.
	 */
	public static String listTime(String time_str){
		Date date=null;
		try {
			date=dateTimeFormat.parse(time_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time_open=date.getTime();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		long time_now=System.currentTimeMillis();
		
		Calendar calendar_now = Calendar.getInstance();
		calendar_now.setTimeInMillis(time_now);
		
		if(calendar_now.get(Calendar.YEAR)-calendar.get(Calendar.YEAR)>0){
			return dateFormat.format(time_open);
		}else{
			if((time_now-time_open)/86400000>1){
				return monthDayFormat.format(time_open);
			}else{
				return shortTimeFormat.format(time_open);
			}
		}
		
	}
	
	
	
	
	/**
	 * 显示消息时间 2012-02-07 10:00:01
	 * @param time
	 * @return
	 */
	public static String dateDiff(long time) {
		String showTime = null;

		 
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();

	 
		 
		long l = now
				- time;
		// Splits the elapsed milliseconds into whole days, then the remaining hours, minutes and
		// seconds. For example 90 minutes gives day1=0, hour=1, min=30, s=0.
		long day1 = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day1 * 24);
		long min = ((l / (60 * 1000)) - day1 * 24 * 60 - hour * 60);
		long s = (l / 1000 - day1 * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		 
		cal.setTimeInMillis(time);
		
		StringBuilder sb = new StringBuilder();
		
		// More than two whole days shows the full Chinese date. Exactly 2 or 1 day shows 前天 or 昨天
		// followed by HH:mm:ss.
		if (day1 > 2) {
			 
		    sb.append(chineseDateTimeFormat.format(time)); //显示日期如2011年12月12日 07:22:00
		} else if (day1 == 2) { //如果大于前天显示前天
			sb.append("前天").append(timeFormat.format(time));
		} else if (day1 == 1) { //如果大于昨天显示昨天
			sb.append("昨天")
			.append(timeFormat.format(time));
		} else if (day1 == 0) { 
			// Within a day, "今天" plus the time needs hour of at least 2. So 150 minutes shows the
			// time, 90 minutes gives "30分钟前", and 45 seconds gives "45秒前".
			if (hour > 1) { //如果小时大于1则显示今天和时间
				sb.append("今天").append(timeFormat.format(time));
			} else { //如果分钟为0显示 XX秒前
				 if (min == 0) {
					sb.append(s).append("秒前");
				}
				else
				{
					sb.append(min).append("分钟前");
				}

			}

		}

		// 时间在将来时返回 null
		if (day1 >= 0) {
			showTime = sb.toString();
		}

		return showTime;
	}
	
	
	
	/**
	 * 获取文件名称
	 * @param url
	 * @return
	 */
	public static String getFileNameFromURL(String url){
		if(url!=null){
			// Returns everything after the last "/". Without a slash lastIndexOf gives -1, so the
			// whole string comes back, and a trailing slash gives "".
			return url.substring(url.lastIndexOf("/")+1);
		}
		return null;
	}
		
		
		/**
		 * 根据给出的星期时间 返回指示星期
		 * @param date
		 * @return
		 */
		public static String getWeek(String date){
			String week = "";
			try {
				// The input is parsed as yyyy-MM-dd. On a ParseException the trace is printed and
				// "" is returned.
				Date _date = dateFormat.parse(date);
				week = getWeek(_date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return week;
		}
		
		/**
		 * 根据给出的时间毫秒值得到星期
		 * @param date
		 * @return
		 */
		public static String getWeek(long date){
			String iweek = "";
			Calendar calendar=Calendar.getInstance();
			calendar.setTimeInMillis(date);
			int year=calendar.get(Calendar.YEAR);   //年
			int mouth=calendar.get(Calendar.DAY_OF_MONTH);  //日
			
			int c, y;
			int w;
			int m = calendar.get(Calendar.MONTH)+1;
			int d = mouth;
			int century = year / 100;
			y = year % 100;
			// January and February are counted as months 13 and 14, with y set to year - 1.
			if (m == 1 || m == 2) {
				m = m + 11;
				y = year - 1;
			}
			// A Zeller-style congruence where 0 means Sunday. For example with century=20, y=12,
			// m=3, d=1 the sum is 12+3+5-40+10+1-1 = -10, whose remainder is -3.
			w = (y + (y / 4) + (century / 4) - 2 * century + 26 * (m + 1) / 10 + d - 1) % 7;
			// Java's % keeps the sign of the dividend, so a negative remainder is lifted into
			// 0..6; the -3 above becomes 4, which maps to 四.
			if (w < 0)
				w = w + 7;
			int month =calendar.get(Calendar.MONTH);
			if (month == 0 || month == 1)
				w = w + 2;
			// Brings w back into 0..6 after the shift of 2 for January and February.
			w = w >= 7 ? w%7 : w;
			
			switch (w) {
			case 0:
				iweek = "日";
				break;
			case 1:
				iweek = "一";
				break;
			case 2:
				iweek = "二";
				break;
			case 3:
				iweek = "三";
				break;
			case 4:
				iweek = "四";
				break;
			case 5:
				iweek = "五";
				break;
			case 6:
				iweek = "六";
				break;
			}
			
			return "星期"+iweek; //返回属于星期几
		}
}
