package cn.oa.android.app.colleague;

import java.util.ArrayList;

/**
 * One row of the flattened tree.
 */
class SelectByDepActivity$Node {
	final SelectByDepActivity activity;
	SelectByDepActivity$Node(SelectByDepActivity activity){
		super();
		this.activity = activity;
	}

    /** 标识员工节点 */
    static final int NODE_USER = 1;

    /** 标识部门节点 */
    static final int NODE_DEPARTMENT = 0;

    /** 节点类型 员工或部门 */
    int type;

    /** 节点id 员工或部门 */
    int nodeId;

    /** 节点层级 */
    int level;

    /** 是否展开 */
    boolean expanded;

    /** 属性， 由 <code>type</code> 指定 */
    Object info;

    /** 该节点子树 */
    ArrayList<SelectByDepActivity$Node> children;

    /** 标记节点是否(曾经)已被加载 */
    boolean loaded;
}
