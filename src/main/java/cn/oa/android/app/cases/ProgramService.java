/*
 * Static decimal arithmetic on numeric strings using BigDecimal, with null or empty inputs read as
 * "0". Results are BigDecimal.toString text, and any non-numeric input makes the BigDecimal
 * constructor throw NumberFormatException.
 */
package cn.oa.android.app.cases;

import java.math.BigDecimal;

public class ProgramService {
	
	/**
	 * Only null and "" are replaced, so blank text such as " " still reaches BigDecimal and fails
	 * there.
	 */
	private static String nullToZero(String str){
		if(str==null||"".equals(str)){
			return "0";
		}
		return str;
	}
		/** 
	     * 提供（相对）精确的加法运算。
	     */  	
	public static String add(String v1,String v2){
		v1 = nullToZero(v1);
		v2 = nullToZero(v2);
        BigDecimal b1 = new BigDecimal(v1);  
        BigDecimal b2 = new BigDecimal(v2);  
        return b1.add(b2).toString();  
	}
	/** 
	 * 提供（相对）精确的减法运算。
	 */  	
	public static String sub(String v1,String v2){
		v1 = nullToZero(v1);
		v2 = nullToZero(v2);
	    BigDecimal b1 = new BigDecimal(v1);  
	    BigDecimal b2 = new BigDecimal(v2);  
	    return b1.subtract(b2).toString();
	}
	/** 
	 * 提供（相对）精确的乘法运算。
	 */  	
	public static String mul(String v1,String v2){
		v1 = nullToZero(v1);
		v2 = nullToZero(v2);
	    BigDecimal b1 = new BigDecimal(v1);  
	    BigDecimal b2 = new BigDecimal(v2);  
	    return b1.multiply(b2).toString();
	}
	/** 
	 * 提供（相对）精确的除法运算。
	 */  	
	public static String div(String v1,String v2){ 
		v1 = nullToZero(v1);
		v2 = nullToZero(v2);
	    // Any divisor whose value is zero (such as "0", "0.0" or "0.00") returns "0".
	    if(new BigDecimal(v2).signum()==0)
	    	return "0";
	    BigDecimal b1 = new BigDecimal(v1);  
	    BigDecimal b2 = new BigDecimal(v2); 
	    // Keeps two decimals, rounding half up: "10"/"3" gives "3.33" and "2"/"3" gives "0.67".
	    return b1.divide(b2,2,BigDecimal.ROUND_HALF_UP).toString();//保留小数位数为2
	}
}
