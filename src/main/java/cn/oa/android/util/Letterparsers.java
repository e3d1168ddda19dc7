/*
 * Turns Chinese text into pinyin or pinyin initials with the pinyin4j library, and turns any text
 * into a hex string of its bytes. Each method is a static, stateless pass over the characters, so
 * they can be called in any order. They differ in which characters they convert, what they do with
 * a character that has no reading, and whether non-word characters are kept.
 */
package cn.oa.android.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Letterparsers {
	
	/**
	 * Null input gives "#". Text is trimmed, then each character in U+4E00..U+9FA5 becomes the
	 * first reading pinyin4j returns, and any other character, or one with no reading, is copied
	 * unchanged. If the converter rejects the format settings, the whole result falls back to "#".
	 */
	public static String getPinyin(String string){
		   String pinyin;
	        if (string == null) {
	            pinyin = "#";
	        } else {
	            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
	            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	            format.setVCharType(HanyuPinyinVCharType.WITH_V);
	            char[] charArray = string.trim().toCharArray();
	            pinyin = "";
	            try {
	                for (int i = 0; i < charArray.length; i++) {
	                    if (Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
	                        String[] readings = PinyinHelper.toHanyuPinyinStringArray(charArray[i], format);
	                        pinyin += readings.length > 0 ? readings[0] : Character.toString(charArray[i]);
	                    } else {
	                        pinyin += Character.toString(charArray[i]);
	                    }
	                }
	            } catch (BadHanyuPinyinOutputFormatCombination e) {
	                e.printStackTrace();
	                pinyin = "#";
	            }
	        }
	        return pinyin;
	}
	
	/**
	 * Builds initials from the first letter of each character's first reading, using pinyin4j's
	 * default output format. A character with no reading (pinyin4j returns null, as for ASCII
	 * letters and digits) is copied as is, so "A1" stays "A1". The input must not be null, and
	 * unlike getFirstSpell this keeps punctuation and spaces.
	 */
	public static String getPinYinHeadChar(String str) {  
		   
        String convert = "";  
        for (int j = 0; j < str.length(); j++) {  
            char word = str.charAt(j);  
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);  
            if(pinyinArray!=null) {
            	convert += pinyinArray[0].charAt(0);  
            }else {
            	convert += word;
            }
        }
        return convert;  
    }  
	
	/**
	 * Only characters above 128 are looked up. One with no reading, or a format error, is dropped
	 * rather than copied, while characters up to 128 are appended unchanged.
	 */
	public static String getFirstSpell(String chinese) {
	        StringBuffer pybf = new StringBuffer();
	        char[] arr = chinese.toCharArray();
	        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
	        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	        for (int i = 0; i < arr.length; i++) {
	            if (arr[i] > 128) {
	                try {
	                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(arr[i],
	                            defaultFormat);
	                    if (readings != null && readings.length > 0) {
	                        pybf.append(readings[0].charAt(0));
	                    }
	                } catch (BadHanyuPinyinOutputFormatCombination e) {
	                    e.printStackTrace();
	                }
	            } else {
	                pybf.append(arr[i]);
	            }
	        }
	        // Removes every non-word character, meaning anything but ASCII letters, digits and
	        // underscore, so "a-b c" becomes "abc". The trim afterwards finds no whitespace left
	        // to strip.
	        return pybf.toString().replaceAll("\\W", "").trim();
	}
	
	
	public static String getCnASCII(String cnStr)
    {
        StringBuffer strBuf = new StringBuffer();
        byte[] bGBK = cnStr.getBytes();
        for (int i = 0; i < bGBK.length; i++)
        {
        	// Masking with 0xff maps negative bytes to 128..255. Digits are not padded and there
        	// is no separator, so "A" gives "41" but a byte 0x0A gives just "a". Bytes come from
        	// the platform default charset.
        	strBuf.append(Integer.toHexString(bGBK[i] & 0xff));
        }
        return strBuf.toString();
    }

	
	
	
}
