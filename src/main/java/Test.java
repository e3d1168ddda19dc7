/*
 * Turns Chinese text into lowercase, toneless pinyin through pinyin4j, either as one initial per
 * character or as whole readings, and main prints both forms for one sample. Both methods walk the
 * input one char at a time. They look up readings only for chars above 128, keep the first reading
 * returned and copy every other char through. They share no state; each call builds its own output
 * format.
 */
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public abstract class Test {
	
    public static void main(String[] args){

        // Both conversions run on the same sample, initials first and then full readings, so the
        // two lines can be compared directly.
        System.out.println(cn2FirstSpell("學生"));
        System.out.println(cn2Spell("學生"));
    }
    
    
	/**
	 * Builds the initials form. A char above 128 for which pinyin4j returns null is dropped. The
	 * final filter then strips ASCII punctuation and spaces, so "a b-學" yields "ab" plus the first
	 * letter of the reading.
	 */
	public static String cn2FirstSpell(String cn) {  
        String pinyinName = "";  
        char[] nameChar = cn.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat(); 
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        for (int i = 0; i < nameChar.length; i++) {  
            // Chars up to and including 128 skip the lookup and are appended as they are.
            if (nameChar[i] > 128) {  
                try {  
                    String[] tempPinyin = PinyinHelper.toHanyuPinyinStringArray(  
                            nameChar[i], defaultFormat);  
                    if (tempPinyin != null) {  
                        // A character with several readings yields several array entries; only the
                        // first entry's first letter is kept.
                        pinyinName += tempPinyin[0].charAt(0);  
                    }  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    e.printStackTrace();  
                }  
            } else {  
                pinyinName += nameChar[i];  
            }  
        }  
        // \W matches anything outside ASCII letters, digits and underscore, so this removes the
        // spaces and symbols copied in by the else branch.
        return pinyinName.replaceAll("\\W", "").trim();  
    }  

    /**
     * Same walk as cn2FirstSpell, but it appends each whole first reading and keeps passed-through
     * chars, punctuation included, with no final filtering.
     */
    public static String cn2Spell(String chinese) {   
        String pinyinName = "";  
        char[] nameChar = chinese.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();  
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);   
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);   
        for (int i = 0; i < nameChar.length; i++) {  
            if (nameChar[i] > 128) {  
                try {  
                    String[] tempPinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);  
                    if (tempPinyin != null) {  
                        pinyinName += tempPinyin[0];  
                    }  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    e.printStackTrace();  
                }  
            } else {  
                pinyinName += nameChar[i];  
            }  
        }  
        return pinyinName;  
    }  
    
	
}
