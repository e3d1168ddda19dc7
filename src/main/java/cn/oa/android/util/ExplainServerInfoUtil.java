/*
 * Interprets server result codes. parserResult reads returncode and message from a JSON reply, and
 * isSuccess treats 1000 as success. The other methods turn a code into a message through one of
 * two lookup tables and show it as a toast or dialog. The two tables give different meanings to
 * the same codes, so the caller picks a table by choosing isSucceedCode or showToast/showDiglog.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断服务端返回的数据
 */

public class ExplainServerInfoUtil {
	private static final String className = ExplainServerInfoUtil.class.getSimpleName();
	
	
	public static boolean isSuccess(int returncode) {
		if (returncode == 1000) {
			return true;
		}
		return false;
	}

	public static void showToast(Activity context,int returncode) {
		String msg = parseReturncode(returncode);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns null when the text is not valid JSON or returncode is not an integer. Absent keys
	 * leave those ResultInfo fields at their defaults, so callers must check for null.
	 */
	public static ResultInfo parserResult(String jsonStr) {
		ResultInfo result;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = new ResultInfo();
			if (jsonObject.has("returncode")) {
				result.setReturncode(jsonObject.getInt("returncode"));
			}
			if (jsonObject.has("message")) {
				result.setMessage(jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 *            Activity
	 * @param returncode
	 */
	public static void showDiglog(Activity context, int returncode) {
		String msg = parseReturncode(returncode);
		// The OK listener is empty; clicking the button just closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.title))
				.setMessage(msg)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create().show();
	}
	
	/**
	 * Returns true for 1000 without showing anything. Any other code shows a MyDialog with the
	 * parseReturncode2 message on the activity's content view and returns false.
	 */
	public static boolean isSucceedCode(Activity activity,int returncode) {
		boolean isSucceed=true;
		if (!isSuccess(returncode)) {
			String msg=parseReturncode2(returncode);
			MyDialog.ShowDialog(activity, activity.findViewById(R.id.content), msg);
			isSucceed=false;
		}
		return isSucceed;
	}

	

	public static String parseReturncode(int returncode) {
		// Any code not listed, including 1000, keeps this default network error message.
		String msg = "网络异常，请稍后重试";
		switch (returncode) {
		case 1:
			msg = "无法与服务器建立连接,请检查服务器是否开启";
			break;
		case 3:
			msg = "加载数据超时，请稍后再试!";
			break;
		case 1001:
			msg = "提交失败";
			break;

		case 1002:
			msg = "参数错误";
			break; // 参数错误
		case 1003:
			msg = "您没有权限进行此操作！";
			break; // 没有权限
		case 1004:
			msg = "电话会议无配置信息";
			break; // 电话会议无配置信息
		case 1005:
			msg = "网络不通";
			break;
		case 1006:
			msg = "网络连接成功";
			break;
		case 1007:
			msg = "您查看的数据已被删除!";
			break; // 您查看的数据已被删除
		case 1008:
			msg = "创建文件夹失败";
			break; // 创建文件夹失败
		case 1009:
			msg = "文件夹名字不能为空";
			break; // 文件夹名字不能为空
		case 1010:
			msg = "该名称与系统文件夹重名，请改用其它名称";
			break; // 该名称与系统文件夹重名，请改用其它名称
		case 1011:
			msg = "无法[新建]，当前目录已设置成只读";
			break; // 无法[新建]，当前目录已设置成只读
		case 1012:
			msg = "你无权新建文件夹";
			break; // 你无权新建文件夹
		case 1013:
			msg = "该文件或文件夹名字已存在";
			break; // 该文件或文件夹名字已存在
		case 1014:
			msg = "该文件没有共享";
			break; // 该文件没有共享
		case 1015:
			msg = "对方已撤销申请！";
			break; // 对方已撤销申请
		case 1016:
			msg = "该消息已处理！";
			break; // 该消息已处理
		case 1017:
			msg = "该员工已加入贵公司，无需再次操作。";
			break; // 该员工已加入贵公司，无需再次操作
		case 1018:
			msg = "创建员工失败！";
			break; // 创建员工失败
		case 1019:
			msg = "更新员工失败!";
			break; // 更新员工失败
		case 1020:
			msg = "添加授权码失败！";
			break; // 添加授权码失败
		case 1021:
			msg = "拒绝申请失败！";
			break; // 拒绝申请失败
		case 1022:
			msg = "你没有传真账号";
			break;
		
		}
		return msg;
	}

	public static String parseReturncode2(int returncode) {
		// Uses the same default as parseReturncode, but only 1001 to 1007 have entries here, with
		// meanings different from that table; for example, 1001 is a wrong number rather than a
		// failed submission.
		String msg = "网络异常，请稍后重试";
		switch (returncode) {
		case 1001:
			msg = "该号码错误";
			break;
		case 1002:
			msg = "该号码未绑定";
			break;
		case 1003:
			msg = "该号码不存在";
			break;
		case 1004:
			msg = "服务器发送短信失败";
			break;
		case 1005:
			msg = "输入密码为空";
			break;
		case 1006:
			msg = "验证码过期";
			break;
		case 1007:
			msg = "该邮箱不存在";
			break;
		}
		return msg;
	}

}
