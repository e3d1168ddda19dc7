/*
 * Shows the enterprise's departments and colleagues as an expandable tree in a ListView, and lets
 * the user pick colleagues or whole departments. The tree is kept flat in `nodes`, where each Node
 * carries its depth. Expanding a department runs LoadNodeIds, which fetches that department's user
 * numbers, loads missing user records through loadUsers, and inserts the rows from buildNodes
 * right after the department. Checkbox clicks update `selectedDeptIds` and the host activity's
 * selected-user list, and updateParentSelection keeps ancestor departments consistent. Department
 * lists come from ColleagueService and are cached per parent id until reload.
 */
package cn.oa.android.app.colleague;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.DepartmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskManager;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectByDepActivity extends BaseFragment {

    LayoutInflater inflater;
    /**
     * Rows currently shown, in display order: a department's visible descendants follow it
     * directly with higher levels, which is what findSubtreeEnd relies on.
     */
    ArrayList<SelectByDepActivity$Node> nodes = new ArrayList<SelectByDepActivity$Node>();
    SelectByDepActivity$MyAdapter adapter;
    ColleagueService service;
    ListView listView;
    /**
     * User numbers returned for the node being loaded, in server order; replaced by each loadUsers
     * call and emptied after a failed load.
     */
    ArrayList<Integer> userIds;
    /**
     * User records for userIds, keyed by user number; an id missing here gets no row in
     * addUserNodes.
     */
    HashMap<Integer, UserInfo> downloadedUsers;
    FinalBitmap imageLoader;
    /**
     * 10dp in pixels; the left indent of a row is level * 2 * padding + padding.
     */
    int padding;

    /**
     * Selection limit read from the host activity; 1 means single choice: user boxes act as radio
     * buttons, department boxes are not set up and parents are not updated.
     */
    int mode = 0;
    /**
     * 已选择的用户id
     * <code>ArrayList<String> selectedUserNos</code> ,用于绘制checkbox
     */
    ArrayList<String> selectedUserNos;

    /** 记录最后选择的checkbox */
    CompoundButton lastCheckedBox;

    // 已选择的部门id
    ArrayList<String> selectedDeptIds;
    /**
     * updateParentSelection keeps climbing only while this is true; it starts true and the walk
     * sets it true again.
     */
    boolean dirty = true;
    /**
     * Taken from the host activity's fromMain flag; when set, rows show no usable checkboxes and
     * user rows open the colleague detail page instead.
     */
    boolean readOnly;
    /**
     * Sub-department groups keyed by parent department id, so repeated expands and selection walks
     * reuse one ColleagueService lookup; emptied by reload.
     */
    private HashMap<Integer, Group<DepartmentInfo>> departmentCache = new HashMap<Integer, Group<DepartmentInfo>>();
    /**
     * Screen coordinates of the list and of the tapped department row, filled by ItemClick and
     * read by SelectByDepActivity$2 to scroll that row toward the top.
     */
    int[] listLocation = new int[2];
    int[] itemLocation = new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout and tints the top bar; the adapter and click listener are wired
        // in onActivityCreated, where the host activity is available.
        View rootView = inflater.inflate(R.layout.activity_select_by_dep,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        LinearLayout lay = (LinearLayout) rootView.findViewById(R.id.top_lay);
        lay.setBackgroundColor(Skin.backgroundColor);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("同事录oncreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Service, inflater, selection state and adapter must all exist before any LoadNodeIds
        // runs, since its callbacks use every one of them.
        imageLoader = FinalBitmap.create(activity);
        padding = UiUtil.dip2px(activity, 10.0F);
        service = new ColleagueService(activity);
        inflater = LayoutInflater.from(activity);
        selectedDeptIds = new ArrayList<String>();
        mode = ((ColleagueBaseActivity) getActivity()).getSelectLimit();
        selectedUserNos = ((ColleagueBaseActivity) getActivity())
                .getSelectedUsers();
        readOnly = ((ColleagueBaseActivity) getActivity()).fromMain;
        listView.setOnItemClickListener(new SelectByDepActivity$ItemClick(this));
        adapter = new SelectByDepActivity$MyAdapter(this);
        listView.setAdapter(adapter);

        userIds = new ArrayList<Integer>();
        downloadedUsers = new HashMap<Integer, UserInfo>();
        long departmentUpdateTime = service.getDepartmentLastUsedTime(app.getUserNo(),
                app.getEnterpriseNo());
        // A zero last-used time means no local department data yet, so a download is queued and
        // the tree is built only after it succeeds, in SelectByDepActivity$1; otherwise the root
        // level loads at once.
        if (departmentUpdateTime == 0) {
            TaskManager downloadManager = TaskService.getDownloadManager(
                    activity.getApplicationContext(), app);
            showProgress(0);
            downloadManager.addTask(new SelectByDepActivity$1(this));
        } else {
            new SelectByDepActivity$LoadNodeIds(this, -1, 0, 0).execute();
        }

    }

    @Override
    public final void onPageSelected(int position) {
        // Each time this page is selected, the tree is rebuilt from the root, so any expanded
        // state is lost.
        reload();
    }

    private void reload() {
        // Rows and the department cache are cleared before refilling, so departments are read
        // again from ColleagueService; the adapter is told first so the list drops the old rows
        // right away.
        nodes.clear();
        departmentCache.clear();
        adapter.notifyDataSetChanged();
        new SelectByDepActivity$LoadNodeIds(this, -1, 0, 0).execute();
    }

    /**
     * Runs on the LoadNodeIds background thread. Takes the `userno` of each JSON element, asks
     * ColleagueService which users are already stored locally, fetches the rest from the server in
     * requests of at most 20 ids, merges the results into downloadedUsers and saves them through
     * batchUpdateUsers. JSON, API and IO errors go to the caller.
     */
    void loadUsers(JSONArray jsonArray, ApiClient client)
            throws JSONException, ApiException, IOException {
        userIds.clear();
        downloadedUsers.clear();
        StringBuilder builder = new StringBuilder();
        int length = jsonArray.length();
        JSONObject obj;
        for (int i = 0; i < length; i++) {
            obj = jsonArray.getJSONObject(i);
            int userId = obj.getInt("userno");
            builder.append(userId + ",");
            userIds.add(userId);
        }
        ArrayList list = null;
        if (userIds.size() > 0) {
            // Trims the trailing comma, e.g. "5,9," becomes "5,9"; this is skipped when there are
            // no ids, because the builder is then empty.
            builder.deleteCharAt(builder.length() - 1);
            // The map holds "unDown", the ids still to fetch, and "isDown", the already stored
            // users keyed by id, which replaces downloadedUsers.
            Map userMap = service.splitUsersByDownload(
                    app.getUserNo(), builder.toString(), app.getEnterpriseNo());
            list = (ArrayList) userMap.get("unDown");
            downloadedUsers = (HashMap) userMap.get("isDown");
        }
        if (list != null && list.size() > 0) {
            int size = list.size();
            if (size > 20) {
                // 每次最多请求20个人员
                int group = size % 20 == 0 ? size / 20 : size / 20 + 1;
                HashMap<Integer, UserInfo> map;
                for (int i = 0, index = 0; i < group; i++) {
                    StringBuilder sqlStr = new StringBuilder(200);
                    int j = 0;
                    // index runs across batches, while j counts up to 20 within the current batch.
                    for (; j < 20 && index < size; index++, j++) {
                        sqlStr.append(list.get(index) + ",");
                    }
                    sqlStr.deleteCharAt(sqlStr.lastIndexOf(","));
                    String response = client.getColleagues(app.getUserNo(),
                            app.getEnterpriseNo(), sqlStr.toString());
                    // A null response skips that batch, so those users get no rows.
                    if (response != null) {
                        map = UserParser.parseInfo(new JSONObject(response));
                        downloadedUsers.putAll(map);
                        service.batchUpdateUsers(app.getUserNo(), app.getEnterpriseNo(),
                                map);
                    }
                }
            } else {
                // Twenty or fewer ids go out in a single request.
                StringBuilder sqlStr = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    sqlStr.append(list.get(i)).append(",");
                }
                sqlStr.deleteCharAt(sqlStr.lastIndexOf(","));
                String response = client.getColleagues(app.getUserNo(),
                        app.getEnterpriseNo(), sqlStr.toString());
                if (response != null) {
                    HashMap<Integer, UserInfo> map = UserParser
                            .parseInfo(new JSONObject(response));
                    downloadedUsers.putAll(map);
                    service.batchUpdateUsers(app.getUserNo(), app.getEnterpriseNo(),
                            map);
                }
            }
        }

    }

    /** 刷新列表并滚动到展开的节点 */
    void notifyAndScroll() {
        // The scroll is posted so the list can lay out the inserted rows before it moves.
        adapter.notifyDataSetChanged();
        listView.post(new SelectByDepActivity$2(this));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page shows again, a selection change flagged through the host's loading field
        // redraws the checkboxes, and a pendingSync request rebuilds the tree.
        if (!hidden) {
            if (((ColleagueBaseActivity) getActivity()).loading) {
                adapter.notifyDataSetChanged();
                ((ColleagueBaseActivity) getActivity()).finishLoadStep();
            }
            if (((ColleagueBaseActivity) getActivity()).pendingSync) {
                ((ColleagueBaseActivity) getActivity()).pendingSync = false;
                reload();
            }
        }
    }

    /**
     * When true, the next non-root LoadNodeIds jumps to the expanded row with setSelection instead
     * of scrolling smoothly, then clears this flag.
     */
    boolean restoring = false;

    /**
     * Builds the rows for one level under nodeId. At the root (0), departments come before users;
     * inside a department, its users come first and its sub-departments after them. User rows come
     * from userIds, so loadUsers must already have run for this node.
     */
    ArrayList<SelectByDepActivity$Node> buildNodes(int nodeId, int level) {
        ArrayList<SelectByDepActivity$Node> tree = new ArrayList<SelectByDepActivity$Node>();
        if (nodeId == 0) {
            addDepartmentNodes(nodeId, tree, level);
            addUserNodes(tree, level);
        } else {
            addUserNodes(tree, level);
            addDepartmentNodes(nodeId, tree, level);
        }
        return tree;
    }

    private void addUserNodes(ArrayList<SelectByDepActivity$Node> tree, int level) {
        // Ids without a downloaded record are skipped, so there can be fewer user rows than
        // entries in userIds.
        int size = userIds.size();
        int id;
        for (int index = 0; index < size; index++) {
            id = userIds.get(index);
            if (downloadedUsers.get(id) == null) {
                continue;
            }
            SelectByDepActivity$Node treeNode = new SelectByDepActivity$Node(this);
            treeNode.nodeId = id;
            treeNode.type = SelectByDepActivity$Node.NODE_USER;
            treeNode.expanded = false;
            treeNode.level = level;
            treeNode.info = downloadedUsers.get(id);
            treeNode.loaded = false;
            tree.add(treeNode);
        }
    }

    /**
     * Adds one collapsed, not-yet-loaded row for each sub-department of nodeId, at the given
     * level.
     */
    private void addDepartmentNodes(int nodeId, ArrayList<SelectByDepActivity$Node> tree, int level) {
        // 获取子部门列表
        Group<DepartmentInfo> departments = getDepartmentGroup(nodeId);
        int size = departments.size();
        for (int index = 0; index < size; index++) {
            SelectByDepActivity$Node treeNode = new SelectByDepActivity$Node(this);
            treeNode.nodeId = departments.get(index).departmentid;
            treeNode.type = SelectByDepActivity$Node.NODE_DEPARTMENT;
            // nodeId 等于 departmentId
            treeNode.expanded = false;
            treeNode.level = level;
            treeNode.info = departments.get(index);
            treeNode.loaded = false;
            tree.add(treeNode);
        }
    }

    private Group<DepartmentInfo> getDepartmentGroup(int nodeId) {
        // Checks the cache first; on a miss, asks ColleagueService for the enterprise's
        // sub-departments of nodeId and caches the result.
        Group<DepartmentInfo> list = departmentCache.get(nodeId);
        if (list == null) {
            app.getUserNo();
            list = service.getSubDepartments(nodeId, app.getEnterpriseNo());
            departmentCache.put(nodeId, list);
        }
        return list;
    }

    View getDepartmentView(final SelectByDepActivity$Node node, View convertView) {
        // Reuses a recycled row through the ViewHolder in its tag, so the icon and checkbox state
        // are set on every bind; otherwise a reused view could show another department's state.
        final SelectByDepActivity$ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_colleague_department_item, null);
            holder = new SelectByDepActivity$ViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setBackgroundResource(R.drawable.list_item_bg);
            convertView.setTag(holder);
        } else {
            holder = (SelectByDepActivity$ViewHolder) convertView.getTag();
        }
        if (node.expanded) {
            holder.icon.setImageResource(R.drawable.btn_tree_down);
        } else {
            holder.icon.setImageResource(R.drawable.btn_tree_right);
        }
        final DepartmentInfo info = (DepartmentInfo) node.info;
        if (readOnly) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            // Department boxes are set up only outside single-choice mode; a department counts as
            // checked when its id string is in selectedDeptIds.
            if (mode != 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedDeptIds.contains(info.departmentid + "")) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setOnClickListener(new SelectByDepActivity$3(this, node));
            }
        }
        // Shows the name with the user count, e.g. "Sales (12)".
        holder.nameView.setText(info.name + " (" + info.userCount + ")");
        // The indent grows with depth: with padding of 10 px, a level-2 row gets 2 * 10 * 2 + 10 =
        // 50 px on the left.
        convertView.setPadding(node.level * padding * 2 + padding, padding, 0,
                padding);
        return convertView;
    }

    View getUserView(SelectByDepActivity$Node node, View convertView) {
        // In readOnly mode the row opens the detail page and shows the signature; otherwise its
        // checkbox follows selectedUserNos, and a tap anywhere on the row clicks the checkbox.
        SelectByDepActivity$ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.colleague_simple_person,
                    null);
            convertView.setBackgroundResource(R.drawable.list_item_bg);
            holder = new SelectByDepActivity$ViewHolder(this);
            holder.avatar = (HeadImageView) convertView
                    .findViewById(R.id.icon_person);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_person_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb);
            holder.signatureView = (TextView) convertView
                    .findViewById(R.id.tv_office_position);
            // Checkbox and signature visibility are set only when the view is first inflated;
            // readOnly is assigned once, in onActivityCreated.
            if (!readOnly) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.signatureView.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (SelectByDepActivity$ViewHolder) convertView.getTag();
        }
        final UserInfo info = (UserInfo) node.info;
        String url = UserInfo.getAvatarUri(app.getApiUrl(),
                info.getUserNo());
        if (!TextUtils.isEmpty(url)) {
            imageLoader.display(holder.avatar.getImageView(), url);
        }
        holder.nameView.setText(info.getUserName());
        if (readOnly) {
            convertView.setOnClickListener(new SelectByDepActivity$4(this, info));
            holder.signatureView.setText(info.getSignature());
        } else {
            // A new listener on each bind ties the box to this row's user; the checked state then
            // follows selectedUserNos, which holds user numbers as strings.
            holder.checkBox.setOnClickListener(new SelectByDepActivity$ExecutivecheckChange(this, info));
            if (selectedUserNos.contains(info.getUserNo() + "")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Single-choice mode draws the box as a radio button.
            if (mode == 1) {
                holder.checkBox.setBackgroundResource(R.drawable.radio_item_bg);
            }
            convertView.setOnClickListener(new SelectByDepActivity$5(this, holder.checkBox));
        }
        // Uses the same left indent as department rows, with a fixed 12 px vertical padding.
        convertView.setPadding(node.level * padding * 2 + padding, 12, 0, 12);
        return convertView;
    }

    /** 根据子部门和人员的选中状态，逐级向上更新父部门的选中状态 */
    static void updateParentSelection(SelectByDepActivity selectbyDep,
            Object info, boolean isChecked) {
        // Walks up from the changed department or user through its ancestors. Unchecking removes
        // each ancestor from selectedDeptIds until a parent id of 0 is reached. Checking marks the
        // parent selected only if all of its sub-departments and all of its users are selected,
        // and then repeats one level higher. The walk stops at the first parent that is incomplete
        // or already selected.
        Object current = info;
        while (selectbyDep.dirty) {
            int parentId;
            // select child department, update parent department.
            if (current instanceof DepartmentInfo) {
                parentId = ((DepartmentInfo) current).parentid;
            }
            // select user ,update parent department.
            else if (current instanceof UserInfo) {
                parentId = ((UserInfo) current).getDepartmentid();
            } else {
                return;
            }
            // 如果已经到了最高等级
            if (parentId == 0)
                return;

            // E.g. unchecking a user in department 7 whose parent is 3 removes 7 and then 3, and
            // the walk stops when it reaches parent id 0.
            if (!isChecked) {
                selectbyDep.selectedDeptIds.remove(parentId + "");
                selectbyDep.app.getUserNo();
                current = selectbyDep.service.getDepartment(parentId,
                        selectbyDep.app.getEnterpriseNo());
                isChecked = false;
            } else {
                // select child department, check parent department.
                // 获取所有子部门
                Group<DepartmentInfo> departments = selectbyDep
                        .getDepartmentGroup(parentId);
                // 获取该部门下所有人员
                ArrayList<Integer> userNos = selectbyDep.service
                        .getUserNosByDepartment(parentId,
                                selectbyDep.app.getUserNo(),
                                selectbyDep.app.getEnterpriseNo());
                // Any unselected sub-department keeps the parent unchecked and ends the walk.
                int departmentCount = departments.size();
                for (int index = 0; index < departmentCount; index++) {
                    if (!selectbyDep.selectedDeptIds.contains(departments
                            .get(index).departmentid + "")) {
                        selectbyDep.selectedDeptIds.remove(parentId + "");
                        return;
                    }
                }
                int userCount = userNos.size();
                // Likewise, any unselected user of the parent ends the walk with the parent
                // unchecked.
                for (int index = 0; index < userCount; index++) {
                    if (!selectbyDep.selectedUserNos
                            .contains(userNos.get(index) + "")) {
                        selectbyDep.selectedDeptIds.remove(parentId + "");
                        return;
                    }
                }
                // Only a newly selected parent moves the walk one level up; a parent that is
                // already selected ends it.
                if (!selectbyDep.selectedDeptIds.contains(parentId + "")) {
                    selectbyDep.selectedDeptIds.add(parentId + "");
                    selectbyDep.app.getUserNo();
                    current = selectbyDep.service.getDepartment(parentId,
                            selectbyDep.app.getEnterpriseNo());

                    isChecked = true;
                } else {
                    return;
                }
            }
        }
        selectbyDep.dirty = true;
    }

    /**
     * Applies the choice to this department, to each of its users and, recursively, to every
     * sub-department, so checking a department selects its whole subtree. Ids are stored as
     * strings like "12", which remove depends on.
     */
    void selectDepartment(DepartmentInfo info, boolean selected) {
        Group<DepartmentInfo> sub = getDepartmentGroup(info.departmentid);
        ArrayList<Integer> userNos = service.getUserNosByDepartment(
                info.departmentid, app.getUserNo(), app.getEnterpriseNo());
        if (selected) {
            selectedDeptIds.add(info.departmentid + "");
        } else {
            selectedDeptIds.remove(info.departmentid + "");
        }
        int size = userNos.size();
        for (int index = 0; index < size; index++) {
            selectUser(userNos.get(index), selected);
        }
        int subCount = sub.size();
        for (int index = 0; index < subCount; index++) {
            selectDepartment(sub.get(index), selected);
        }
    }

    void selectUser(int userNo, boolean selected) {
        // Edits the host activity's selected-user list and writes it back. In single-choice mode a
        // selection starts from an empty list, so only the new user is handed back. Removing an id
        // that is not in the list changes nothing.
        ArrayList<String> userNos = ((ColleagueBaseActivity) getActivity())
                .getSelectedUsers();
        if (selected) {
            if(mode == 1){
                userNos = new ArrayList<String>();
            }
            if (!userNos.contains(userNo + "")) {
                userNos.add(userNo + "");
            }
        } else {
            userNos.remove(userNo + "");
        }
        ((ColleagueBaseActivity) getActivity()).setSelectedUsers(userNos);
    }

}
