package cn.oa.android.api.types;

import java.util.List;

/**
 * Public fields with no accessors. inviteList nests the same type, so one entry can carry a list
 * of further ProcessInfo entries.
 */
public class ProcessInfo {
	public String pname; // 审批人的用户名
	public String ptime; // 审批人审批的时间
	public String premark;// 备注

	public int stepnumber;// 步骤的序号 从1开始

	public List<ProcessInfo> inviteList;// 此处应该要判断是哪个动作

	public String puser;// 步骤里面的审批人名集合,每个名称用,分隔开

	public String operator;// 操作动作由0开始,0 添加步骤, 1删除步骤,2转为多人审批,3转为单人
							// 4选择审批时发生的动作,如果有就用

	public String tname;// 前台会传递此参数 此参数用于服务器区分抄送验证和审批验证

	public List<Integer> ids;// 抄送或者审批里面的人的useno集合

	public int step;// 步骤,0表示抄送,从 1手始表示审批的步骤

	public String signaturepath;// 签名路径

	public String attchmentIds;// 附件Ids

	public int userid;// 用户编号
}
