/*
 * Holds the card position and node index to redraw after a submission; execute fetches the same
 * pmsId again and passes the result to PmsDetailActivity$RefreshTask$1.
 */
package cn.oa.android.app.pms;

/** 更新单个节点 */
class PmsDetailActivity$RefreshTask
	{

		final PmsDetailActivity activity ;
		
		int startIndex;
		
		int endIndex;
		
		public PmsDetailActivity$RefreshTask(PmsDetailActivity pmsdetailactivity, int start, int end){
			super();
			activity = pmsdetailactivity;
			startIndex = start;
			endIndex = end;
		}
		
		static void execute(PmsDetailActivity$RefreshTask task){
			task.activity.app.getAfinalClient().getPmsInfo(task.activity.app.getUserNo(), task.activity.app.getEnterpriseNo(),
					task.activity.pmsId, new PmsDetailActivity$RefreshTask$1(task));
		}

	}
