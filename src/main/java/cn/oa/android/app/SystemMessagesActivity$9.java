/*
 * Builds typeList from the server's message-type reply. An entry named 全部 (all), with an empty
 * code and count 0, is placed first, and then each JSON object adds its code, name and count. A
 * parse error stops the loop but keeps the entries added so far. An error result shows its message
 * in a dialog instead, and the progress indicator is dismissed in both cases.
 */
package cn.oa.android.app;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.MessageType;
import cn.oa.android.app.widget.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;

	class SystemMessagesActivity$9 extends HttpCallBack {
		SystemMessagesActivity activity;

		SystemMessagesActivity$9() {
		}

		@Override
		public void onResult(Object result, boolean cancel, String errorMsg) {
			if (activity.isFinishing()) {
				return;
			}
			// 退出刷新进度
			activity.dismissProgress();
			
			if (cancel) {
				// 返回错误信息
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.titlebar), errorMsg);
			} else {
				String str = (String) result;
				
				// 填充数据
				activity.typeList = new ArrayList<MessageType>();
				MessageType item = new MessageType();
				item.setCode("");
				item.setName("全部");
				item.setCount(0);
				activity.typeList.add(item);
				try {
					JSONArray jsonArray = new JSONArray(str);
					for (int i = 0; i < jsonArray.length(); i++) {
						MessageType typeItem = new MessageType();
						typeItem.setCode(jsonArray.getJSONObject(i).getString("code"));
						typeItem.setName(jsonArray.getJSONObject(i).getString("name"));
						typeItem.setCount(jsonArray.getJSONObject(i).getInt("count"));
						activity.typeList.add(typeItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailure() {

			activity.showProgress(0);

		}
	}
