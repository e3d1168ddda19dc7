/*
 * Bundles one submission: the node's voteid, the card position in cardContainer and the node
 * index. submit reads the activity's submitValue at call time, so callers set it first, and posts
 * it with the user, enterprise and pmsId.
 */
package cn.oa.android.app.pms;

/***
	 * 提交
	 * 
	 *  * */
class PmsDetailActivity$SubmitResult {
		
		final PmsDetailActivity activity;
		
		/**问卷、会签、请示等*/
		private String voteType;
		
		int cardIndex;
		
		int childIndex;
		
		public PmsDetailActivity$SubmitResult(PmsDetailActivity pmsdetailactivity, String vType, int cIndex , int chiIndex) {
			super();
			activity = pmsdetailactivity;
			voteType = vType;
			cardIndex = cIndex;
			childIndex = chiIndex;
		}
		
		final void submit() {
			activity.app.getAfinalClient().postVote(activity.app.getUserNo(),activity.app.getEnterpriseNo(), voteType,
					activity.submitValue, activity.pmsId,new PmsDetailActivity$SubmitResult$1(this));
		}

	}
