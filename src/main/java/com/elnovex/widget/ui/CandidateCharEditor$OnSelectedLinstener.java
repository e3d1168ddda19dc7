package com.elnovex.widget.ui;

/**
 * 类功能说明    获取用户选择的候选词遇到的监听器
 *
 */
public interface CandidateCharEditor$OnSelectedLinstener {
	/**
	 * <p>选定一个候选词.</p>
	 * 
	 * @param candidate 候选词
	 */
	void onSelected(String candidate);
}
