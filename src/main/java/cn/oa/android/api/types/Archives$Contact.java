package cn.oa.android.api.types;

import java.io.Serializable;

public class Archives$Contact implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;//联系人id
	public String name;//名称
	public String telPhone;//电话
	public String mobilePhone;//手机
	public String fax;//传真
	public String position;//职位
	public String email;//邮箱
	public String address;//地址
	
	public String remark;//备注
	public String avatar;//头像

	public String oaNumber;//OA号
	public String QQ;//QQ
	public String MSN;//MSN
	public String Skype;//Skype
	public String Ali;//Ali旺旺
	public String sinaWeibo;//新浪微博
	public String birthday;//生日

	/**
	 * Each constructor sets only what it takes. Other fields stay null, and id stays 0 unless
	 * passed.
	 */
	public Archives$Contact() {
	}
	
	public Archives$Contact(int id) {
		this.id = id;
	}
	public Archives$Contact(String name) {
		this.name = name;
	}
	public Archives$Contact(int id,String name) {
		this.id = id;
		this.name = name;
	}
}
