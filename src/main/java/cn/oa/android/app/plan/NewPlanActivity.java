/*
 * Lets the user write a new work plan or edit an existing one, then submit it through a background
 * task or save it as a draft over HTTP. onCreate either fills the form from intent extras (edit
 * mode, planId not -1) or defaults to a daily plan for today. The type, period, recipient and
 * attachment pickers write into shared fields (type, startTime, endTime, tousers, cctousers,
 * attachments) that submitPlan and saveDraft later read. Outline paragraphs are tracked by a key
 * kept in keyList: their title EditTexts sit in addViewMap, their detail rows in itemMap and their
 * delete buttons in buttonMap. buildItemsJson and buildItemsJsonAll walk these collections to
 * produce the item JSON. Both the back key and the header back button go through handleExit, which
 * either asks about closing, offers to save a draft, or finishes directly.
 */
package cn.oa.android.app.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 写计划页面
 */
public class NewPlanActivity extends BaseActivity {
    /**
     * Attachment strip that the bottom bar expands inside the scroll view.
     */
    private LinearLayout addLayout;
    LinearLayout outlineContainer;
    private LayoutInflater inflater;
    NewItemView kindItem;
    NewItemView timeItem;
    private NewItemView toUsersItem;
    private NewItemView ccItem;
    NewItemView titleItem;
    private LinearLayout attachLayout;
    private LinearLayout ccLayout;
    private ScrollView scrollView;
    String title;
    String startTime;
    String endTime;
    LinearLayout rangeLayout; //日期范围，包含开始时间布局、结束时间布局
    TextView startTimeText; //开始时间
    TextView endTimeText;//结束时间
    String tousers;//发给人员id
    String cctousers;//抄送给人员id
    /**
     * Index into planTypeNames, 0 to 5; it stays 0 (daily plan) for a new plan until a type is
     * picked. submitPlan and saveDraft convert it to the server value.
     */
    int type;
    String userName;
    DetailHeadView headView;


    private NewBottomView bottomView;
    private TextView photoView;
    /**
     * Period choices shown by timeClick for week, month, quarter and year plans; computed once in
     * onCreate from the current year.
     */
    String []years,quarters,months,weeks;
    /**
     * Set from StringFormat.getDate, where month is zero-based (it is shown as month+1). In edit
     * mode they are overwritten with the numbers parsed from the createtime text.
     */
    int year,month,day;
    /**
     * -1 marks a new plan. It picks the header text, the empty or filled "id" parameter on submit,
     * the id argument of the draft request and whether setUpdateId is called.
     */
    int planId = -1;
     /**
      * The order defines the type index. Edit mode maps server type n in 1..5 to entry n-1 and
      * server type 0 to the last entry, "其他".
      */
     String[] planTypeNames = {"日计划", "周计划", "月计划", "季度计划", "年计划","其他"};
    /**
     * Shared with the photo button, FileUtils, the multi-photo task, the upload thread and the
     * background task; any entry counts as an unsaved change.
     */
    List<Map<String,String>> attachments;
    /**
     * 存放明细data数据集合
     */
    private ArrayList<Map<String,ArrayList<String>>> detailData;
    /**
     * 存放大纲data数据集合
     */
    private ArrayList<String> outlineData;
    /**
     * Running count returned by FileUtils.addAttachment and then incremented in onActivityResult.
     */
    private int attachCount =0;
    /**
     * Stays empty unless the upload before saving a draft succeeds, in which case it holds the
     * upload result passed to addPlan.
     */
    String attachIds = "";
    private Context activityContext;
    /**
     * Generated default title of a new plan; hasUnsavedChanges compares the current title with it.
     * In edit mode it stays empty, so any non-empty title counts as changed.
     */
    private String originalTitle = "";
    /**
     * When it equals "notIsFromdraft", exiting with changes shows the close dialog instead of the
     * draft dialog.
     */
    private String fromDraft;
    boolean isFirstRun = true;
    /**
     * Incremented on every addOutlineRow call and never decremented on delete, so at most 20
     * paragraphs can be created over the activity's life, including deleted ones.
     */
    private int outlineIndex = -1;
    /**
     * Only the length (20) limits paragraphs; each slot is overwritten with "key_" plus its index
     * when the paragraph is created.
     */
    private String[] outlineKeys = new String[]{"key0", "key1", "key2", "key3", "key4", "key5", "key6", "key7", "key8", "key9", "key10", "key11", "key12", "key13", "key14", "key15", "key16", "key17", "key18", "key19"};
    /**
     * Keys of the live paragraphs in display order. Delete removes a key, and both serializers and
     * the content checks iterate this list.
     */
    ArrayList<String> keyList = new ArrayList<String>();
    /**
     * Paragraph key to its title EditText. Entries of deleted paragraphs stay, but every reader
     * looks them up through keyList.
     */
    Map<String,Object> addViewMap = new HashMap<String, Object>();
    int type_draft;
    /**
     * Live paragraph count; it decides whether delete buttons are shown.
     */
    int outlineCount = 0;
    /**
     * Holds key+"_del_btn" for each paragraph's delete button, plus "oneOutline" for the button
     * hidden while only one paragraph exists.
     */
    Map<String, Object> buttonMap = new HashMap<String, Object>();//存放删除段落按钮的集合
    boolean isChanged = false;
    /**
     * Set to 1 once a draft save succeeds.
     */
    int draftState = 0;
    /**
     * Holds the adapter of the paragraph bound last; every paragraph gets its own adapter.
     */
    MyAdapter adapter ;
    /**
     * Paragraph key to its row list. The row at position j stores its text under
     * String.valueOf(j), with j+"_id" and j+"_type" beside it, so keys must be renumbered whenever
     * a row is removed.
     */
    Map<String,List<Map<String,Object>>> itemMap;

    private MyDialog dialog;
    Bundle extras;
    /**
     * Recipient display names; submitPlan stores them in preferences and onCreate restores them
     * for the next plan.
     */
    private String executives="";
    /**
     * Builds the form and wires every picker, then fills either defaults or the plan from the
     * extras, and finally adds the outline paragraphs. The inflater must be set before
     * addOutlineRow is called at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe lifecycle calls are made only when the SDK level is above 7; the same check
        // guards onResume and onPause.
        if(android.os.Build.VERSION.SDK_INT>7)MobileProbe.onCreate(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_activity_plan);
        activityContext = this;
        dialog = new MyDialog();
        extras = getIntent().getExtras();
        // Extras are present only when editing or opening an existing plan; without them planId
        // stays -1, so the edit branch below, which reads extras, is not reached.
        if(extras!=null)
        {
            planId = extras.getInt("id", -1);
            detailData = (ArrayList<Map<String, ArrayList<String>>>) extras.getSerializable("detailData");
            // The outline titles arrive as the first element of a parcelable list extra.
            outlineData = (ArrayList<String>) extras.getParcelableArrayList("outlineData").get(0);
            fromDraft = extras.getString("fromdraft");
        }

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.new_plan_layout);
        parentLayout.setBackgroundColor(Skin.pageBackgroundColor);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        userName = app.getUserInfo().getUserName();
        headView = (DetailHeadView) findViewById(R.id.new_plan_head);
        headView.setBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleExit();
            }
        });
        headView.clearReplyIcon();
        headView.setReplyText("提交");
        if(planId==-1){
            headView.setRightText("写计划");
        }else{
            headView.setRightText("修改计划");
        }

        // Returns year, zero-based month and day as an int array.
        int[] today = StringFormat.getDate();//获取当前日期
        year=today[0];
        month=today[1];
        day=today[2];
        // Week choices come from StringFormat alone; months, quarters and years are built from the
        // current year.
        weeks= StringFormat.getAllWeeksSet();//获取全年周次日期
        months= StringFormat.getAllMonthSet(year);
        quarters= StringFormat.getAllQuarter(year);
        years= StringFormat.getAllyear(year);

        kindItem = (NewItemView) findViewById(R.id.plan_type);
        timeItem = (NewItemView) findViewById(R.id.plan_date);
        rangeLayout= (LinearLayout) findViewById(R.id.datefme);
        toUsersItem = (NewItemView) findViewById(R.id.plan_to);
        ccItem = (NewItemView) findViewById(R.id.plan_cc);
        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);

        titleItem = (NewItemView) findViewById(R.id.plan_brief);
        outlineContainer = (LinearLayout) findViewById(R.id.outline_items);
        attachments=new ArrayList<Map<String, String>>();
        ccLayout= (LinearLayout) findViewById(R.id.cc_layout);
        bottomView = (NewBottomView) findViewById(R.id.note_bottom);
        photoView= (TextView) bottomView.findViewById(R.id.new_camera);
        // Photos taken through the bottom bar are appended to the attachments list.
        photoView.setOnClickListener(new BtnPhotoOnClick(this,attachments));
        addLayout = (LinearLayout) findViewById(R.id.newnote_attachment_layout);
        bottomView.setAttachmentLayout(addLayout, scrollView);

        kindItem.setOnClickListener(new kindClick()); //选择计划类型
        timeItem.setOnClickListener(new timeClick()); //选择日期

        // Restores the recipients saved by submitPlan, but only when the saved
        // "userNo-enterpriseNo" sign matches the current user; otherwise the recipient field
        // starts empty.
        String apply_user = getSharedPreferences("colleages_selected", Context.MODE_PRIVATE).getString("apply_sign", "");
        if (!TextUtils.isEmpty(apply_user) && apply_user.equals(String.valueOf(app.getUserNo())+"-"+app.getEnterpriseNo())) {
            SharedPreferences selected = getSharedPreferences("colleages_selected", Context.MODE_PRIVATE);
            executives = selected.getString("executives_from_plan", "");
            tousers = selected.getString("usernostr_from_plan", "");
            toUsersItem.setContentText(executives);
        }
        toUsersItem.setOnClickListener(new View.OnClickListener() {//收件人


            @Override
            public void onClick(View v) {
                // Request code 100 marks the recipient picker; onActivityResult accepts its result
                // only with result code 100.
                Intent intent = new Intent(NewPlanActivity.this, ColleagueBaseActivity.class);
                intent.putExtra("from", "plan");
                startActivityForResult(intent, 100);
            }
        });
        ccItem.setOnClickListener(new View.OnClickListener() { //抄送人

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewPlanActivity.this, ColleagueBaseActivity.class);
                intent.putExtra("from", "ccplan");
                startActivityForResult(intent, 101);
            }
        });

        attachLayout=(LinearLayout) findViewById(R.id.receiver_attach_layout);
        ccLayout = (LinearLayout) findViewById(R.id.cc_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        // New plan defaults: daily type, a title made of the user name, today's date and "日计划",
        // with the cursor placed at its end.
        if(planId==-1){
            kindItem.setContentText(planTypeNames[0]);
            originalTitle = userName+year+"年"+(month+1)+"月"+day+"日计划";
            titleItem.setContentText(originalTitle);
            titleItem.getEditText().setSelection(originalTitle.length());
            // The date is built as year-(month+1)-day without zero padding, so month 0 is shown as
            // 1.
            timeItem.setContentText(new StringBuilder().append(year).append("-").append(month+1).append("-").append(day)
                    .toString());
            // For a daily plan the start and end are the same day string.
            startTime = endTime = timeItem.getContentText();

        }else{
            // Server type 1..5 selects planTypeNames[type-1]; server type 0 is shown as "其他".
            if(extras.getInt("type",1)!=0)
                kindItem.setContentText(planTypeNames[extras.getInt("type", 1)-1]);
            else
                kindItem.setContentText("其他");
            // substring(0,10) keeps the yyyy-MM-dd prefix of the timestamps, so each extra must
            // have at least 10 characters.
            startTime=extras.getString("starttime").substring(0,10);
            endTime=extras.getString("endtime").substring(0,10);
            Log.d("su", "starttime--修改->>" + startTime);
            Log.d("su","endtime---修改->>>" + endTime);
            String createDate=extras.getString("createtime").substring(0,10);
            String []createParts=createDate.split("-");
            year=Integer.parseInt(createParts[0]);
            month=Integer.parseInt(createParts[1]);
            day=Integer.parseInt(createParts[2]);


            // The switch below maps the server type back to the local index (server 0 to 5, others
            // n to n-1) and rebuilds the period text the pickers would have shown.
            titleItem.setContentText(extras.getString("title"));

            //重新修改，拼串

            switch(extras.getInt("type",1)){
                // "Other" plans use the two-date range views instead of the single period field.
                case 0:
                    type=5;
                    timeItem.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.VISIBLE);
                    startTimeText.setText(startTime);
                    endTimeText.setText(endTime);
                    break;
                case 1:
                    type=0;
                    rangeLayout.setVisibility(View.GONE);
                    timeItem.setVisibility(View.VISIBLE);
                    timeItem.setContentText(startTime);
                    break;
                // Week text combines the year and month of the start date, a week number and the
                // start and end dates.
                case 2:
                    type=1;
                    String[] weekParts=startTime.split("-");
                    Calendar weeklys = StringFormat.getCurrentWeeks(startTime, true); //获取某一周的时间
                    // The week's DAY_OF_WEEK_IN_MONTH is shown as the week number.
                    int weekOfMonth=weeklys.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    String weekText=weekParts[0]+"年"+weekParts[1]+"月第"+weekOfMonth+"周"+" "+startTime+"至"+endTime;
                    timeItem.setContentText(weekText);
                    break;
                // Month text keeps only the year and month parts of the start date.
                case 3:
                    type=2;
                    rangeLayout.setVisibility(View.GONE);
                    timeItem.setVisibility(View.VISIBLE);
                    String[] monthParts=startTime.split("-");
                    String monthText=new StringBuilder().append(monthParts[0]).append("年").append(monthParts[1]).append("月").toString();
                    timeItem.setContentText(monthText);
                    break;
                // Quarter number comes from the start month: 01, 04, 07 and 10 give 1 to 4; any
                // other month leaves the number empty.
                case 4:
                    type=3;
                    String[] quarterParts=startTime.split("-");
                    String quarter="";
                    if("01".equals(quarterParts[1])){
                        quarter="1";
                    }else if("04".equals(quarterParts[1])){
                        quarter="2";
                    }else if("07".equals(quarterParts[1])){
                        quarter="3";
                    }else if("10".equals(quarterParts[1])){
                        quarter="4";
                    }
                    String quarterText=new StringBuilder().append(quarterParts[0]).append("年第").append(quarter).append("季度").append(" ").append(startTime).
                            append("至").append(endTime).toString();
                    rangeLayout.setVisibility(View.GONE);
                    timeItem.setVisibility(View.VISIBLE);
                    timeItem.setContentText(quarterText);
                    break;
                // Year plans show only the year part of the start date.
                case 5:
                    type=4;
                    rangeLayout.setVisibility(View.GONE);
                    timeItem.setVisibility(View.VISIBLE);
                    String[] yearParts=startTime.split("-");
                    String yearText=new StringBuilder().append(yearParts[0]).append("年").toString();
                    timeItem.setContentText(yearText);
                    break;

            }
            // Recipient and cc ids and names come straight from the extras.
            tousers=extras.getString("tousers");
            cctousers=extras.getString("cctousers");
            ccItem.setContentText(extras.getString("ccname"));
            toUsersItem.setContentText(extras.getString("tousersname"));

            if(extras.containsKey("attList"))
            {
                ArrayList fileInfos= (ArrayList) getIntent().getSerializableExtra("attList");//已存在的文件
                FileUtils.addAttView(attachments,attachLayout,this,fileInfos);
            }
        }
        // Start and end text views open date pickers for the "other" range.
        startTimeText.setOnClickListener(new time1Click());
        endTimeText.setOnClickListener(new time2Click());
        headView.setCommentClickListener(new SendClick());
        // Passes the current cc ids as "users" when any exist, so the picker can open with them;
        // the result comes back under request code 101.
        ccLayout.setOnClickListener(new View.OnClickListener() { //抄送人
            @Override
            public void onClick(View v) {
              if(cctousers==null){
                  Intent intent = new Intent(NewPlanActivity.this, ColleagueBaseActivity.class);
                  intent.putExtra("from", "ccname");
                  startActivityForResult(intent, 101);
              }else{
                  Intent intent = new Intent(NewPlanActivity.this, ColleagueBaseActivity.class);
                  intent.putExtra("from", "ccname");
                  intent.putExtra("users", cctousers);
                  Log.d("su", "-usernostr-->>>" + cctousers);
                  startActivityForResult(intent, 101);
              }

            }
        });
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

       //加载大纲段落
        if(outlineData!=null && detailData!=null){

         for (int i = 0; i < outlineData.size(); i++) {
                addOutlineRow(outlineContainer, detailData.get(i),outlineData.get(i));
            }

        }else{
            addOutlineRow(outlineContainer, null,null);
        }

    }

    /**
     * Shows the type names in a list; picking one updates the type field and then recalculates
     * type and resets the period.
     */
    class kindClick implements OnClickListener//类型
    {
        public void onClick(View view){
            new AlertDialog.Builder(activityContext).setItems(planTypeNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    kindItem.setContentText(planTypeNames[which]);
                    onKindPicked();
                }
            }).show();
        }

        // type is set below from the index of the type name now shown.
        void onKindPicked(){

           Log.d("su","编辑后，选择类说后文本--kindli--》》"+kindItem.getContentText());

           // The shown period is cleared, but startTime and endTime keep their previous values
           // until a new period is picked.
           timeItem.setContentText("");//重选计划类型，清空之前选择的计划日期
           timeItem.setVisibility(View.VISIBLE);
           rangeLayout.setVisibility(View.GONE);
           final String strutime = kindItem.getContentText();
           Log.d("su","txt------类型》》》》"+strutime);

            // The text came from planTypeNames, so exactly one index matches, and the switch sets
            // type to that same index.
            int length = planTypeNames.length;

           int flag;

            for (int i=0;i<length;i++)
            {
                if(strutime.equals(planTypeNames[i]))
                {
                    flag=i;
                    switch (flag){
                        case 0:
                            type=0;
                            break;
                        case 1:
                            type=1;
                            break;
                        case 2:
                            type=2;
                            break;
                        case 3:
                            type=3;
                            break;
                        case 4:
                            type=4;
                            break;
                        case 5:
                            type=5;
                            break;
                    }
                }
            }
        }
    }




    /**
     * Chooses the period picker from the shown type text: "其他" switches to the two range views, an
     * empty type asks for a type first, a daily plan opens a date picker, and the other types open
     * a list of prepared periods.
     */
    class timeClick implements OnClickListener//日期
    {
        public void onClick(View view){
            final String strtype = kindItem.getContentText();
            if(strtype.equals("其他")){
                //其他类型使用开始时间和结束时间
                timeItem.setVisibility(View.GONE);
                rangeLayout.setVisibility(View.VISIBLE);
            }else if(strtype.equals("")){
                Toast.makeText(NewPlanActivity.this,"请先选择计划类型",
                        Toast.LENGTH_SHORT).show();
            }else if(strtype.equals("日计划")){
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                new DatePickerDialog(NewPlanActivity.this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int Y, int M, int D) {
                        // DatePicker months are zero-based, hence M+1; the day string is not
                        // zero-padded and is used for both start and end.
                        String date = Y + "-" + (M + 1) + "-" + D;
                        timeItem.setContentText(date);
                        startTime=date;
                        endTime=date;
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
            }else{
                // Anything other than week, month or quarter falls through to the year list.
                final String[] periods;
                if(strtype.equals("周计划")){
                    periods=weeks;
                }else if(strtype.equals("月计划")){
                    periods=months;
                }else if(strtype.equals("季度计划")){
                    periods=quarters;
                }else{
                    periods=years;
                }
                new AlertDialog.Builder(NewPlanActivity.this).setTitle("请选择时间")
                        .setItems(periods, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                timeItem.setContentText(periods[which]);
                                //带日期范围的周期文本形如"名称 开始日期至结束日期"
                                String[] parts=periods[which].split(" ");
                                // Only entries containing a space and "至" update startTime and
                                // endTime; entries without a range leave both unchanged. A range
                                // without an end part uses the start for both.
                                if(parts.length>1 && parts[1].contains("至")){
                                    String[] range=parts[1].split("至");
                                    startTime=range[0];
                                    endTime=range.length>1?range[1]:range[0];
                                }
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        }
    }
    /**
     * Opens a date picker at the date already shown in the start field, parsed as yyyy-MM-dd, and
     * falls back to today when parsing fails, as it does for empty text.
     */
    class time1Click implements OnClickListener
    {
        public void onClick(View v) {
            String currentText = startTimeText.getText().toString();
            Date currentDate = new Date(); 	//获取系统时间date

            java.text.DateFormat sim=new SimpleDateFormat("yyyy-MM-dd"); //时间格式转换
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            Date beforeDate=null;
            try {

                beforeDate=sim.parse(currentText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A failed parse leaves beforeDate null, so the current date is used.
            calendar.setTime(beforeDate!=null?beforeDate:currentDate);
            new DatePickerDialog(NewPlanActivity.this,new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {

                    // The picker reports a zero-based month; the stored text is year-month-day
                    // without padding, which the yyyy-MM-dd parse above reads back on the next
                    // click.
                    int monthNumber = pickedMonth + 1;

                    startTime = pickedYear + "-" + monthNumber + "-" + pickedDay;
                    startTimeText.setText(startTime);

                }

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
        }
    }

    //结束时间
    class time2Click implements OnClickListener
        {
            /**
             * Same as the start picker, but reads and writes the end field and endTime.
             */
            public void onClick(View v) {

                String currentText = endTimeText.getText().toString();
                Date currentDate = new Date(); 	//获取系统时间date

                java.text.DateFormat sim=new SimpleDateFormat("yyyy-MM-dd"); //时间格式转换
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                Date beforeDate=null;
                try {
                    beforeDate=sim.parse(currentText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(beforeDate!=null?beforeDate:currentDate);

                new DatePickerDialog(NewPlanActivity.this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                        int monthNumber = pickedMonth + 1;
                        endTime = pickedYear + "-" + monthNumber + "-" + pickedDay;
                        endTimeText.setText(endTime);
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();

            }
        }

    @Override
    protected void onResume() {
        // Lifecycle reporting only; nothing in the form is refreshed on resume.
        super.onResume();
        if(android.os.Build.VERSION.SDK_INT>7)MobileProbe.onResume(this);
    }


    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen is paused.
        super.onPause();
        if(android.os.Build.VERSION.SDK_INT>7)MobileProbe.onPause(this);
        UiUtil.hideInputMethod(this);
    }


    /**
     * Handles results from four pickers: recipients (request 100), cc (request 101), multi-photo
     * selection (request 0) and the other attachment sources.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both colleague pickers report success with result code 100 and return names under
        // "executives" and ids under "usernostr".
        if(requestCode==100&&resultCode==100&&data!=null){
             executives = data.getStringExtra("executives");
             tousers = data.getStringExtra("usernostr");
            toUsersItem.setContentText(executives);
        }
        if(requestCode==101&&resultCode==100&&data!=null){
            String ccNames = data.getStringExtra("executives");
            cctousers = data.getStringExtra("usernostr");
            ccItem.setContentText(ccNames);
        }
        // Attachments are accepted on result code 200 with data, on request 1 with RESULT_OK, or
        // on request 0 with any data.
        if ((resultCode == 200 && data != null)||(requestCode==1&&resultCode==RESULT_OK)||(requestCode==0&&data!=null)){
            if(requestCode==0 ){
            // The multi-photo task gets attachCount by value, and this branch does not change
            // attachCount.
            new PhotosByMoreSelectTask(data,activityContext,attachLayout,attachCount,attachments,scrollView).execute();//选择多张图片异步处理
            }else
            {
                // addAttachment returns the updated count, which is then incremented once more for
                // the added file.
                attachCount=FileUtils.addAttachment(attachLayout, requestCode, this,attachments, attachCount, data,scrollView);
                attachCount++;
            }
        }
    }



    //确认提交
    class SendClick implements OnClickListener{
        /**
         * Reads the title, then on the first submit ever (no "isFirstPlan" in the
         * "plan_submit_toast" preferences) asks for confirmation before submitting; later submits
         * go straight to submitPlan.
         */
        public void onClick(View v) {
           title=titleItem.getContentText();
           SharedPreferences sp =  activityContext.getSharedPreferences("plan_submit_toast",Context.MODE_PRIVATE);
        	if( sp.contains("isFirstPlan")==false){
        		 // The flag is written before the dialog appears, so even a cancelled first
        		 // confirmation is not shown again.
        		 sp.edit().putBoolean("isFirstPlan", true).commit();
       	
            // An empty recipient field warns that the plan is only for the user; otherwise a
            // privacy reminder is shown. In both cases cancel does nothing.
            if(toUsersItem.getContentText()==null||"".equals(toUsersItem.getContentText()))
            {

                 new AlertDialog.Builder(activityContext).setTitle("提示").setMessage("\n仅供你自己查看的计划，\n请勿提交哦").
                         setPositiveButton("确定", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialogInterface, int i) {
                                 submitPlan();
                             }
                         }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                     }
                 }).create().show();

            }else{

        		 new AlertDialog.Builder(activityContext).setTitle("提示").setMessage("\n确定提交这个计划吗?\n系统无法防止隐私泄露哦")
                         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialogInterface, int i) {
                                 submitPlan();
                             }
                         }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
           				@Override
           				public void onClick(DialogInterface dialogInterface, int i) {
           				}
           			}).create().show();
            }
         }else{
        	 submitPlan();
         }

        }
    }

    //提交计划
  final  void submitPlan() {
	     // Builds the request parameters, remembers the recipients, queues a background task
	     // carrying the attachments, then returns result 99 and finishes without waiting for the
	     // upload.
	     int currentType = type;
	     int typeValue;
    	// Local index to server type: 5 ("other") becomes 0 and every other index n becomes n+1,
    	// for example a week plan (1) is sent as 2; onCreate applies the reverse mapping.
    	if(type==5)
            typeValue=0;
        else
            typeValue=type+1; //定好的计算规则
        final AjaxParams params=new AjaxParams();
        params.put("userno",String.valueOf(app.getUserNo()));
        params.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
        params.put("type", String.valueOf(typeValue));
        // String.valueOf turns a field that was never assigned into the text "null", and that text
        // is sent as the parameter value.
        params.put("starttime",String.valueOf(startTime));
        params.put("endtime",String.valueOf(endTime));
        params.put("title",String.valueOf(title));
        params.put("content",String.valueOf(""));
        params.put("tousers",String.valueOf(tousers));
        //添加收件人本地缓存
        SharedPreferences select = getSharedPreferences("colleages_selected", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = select.edit();
        edit.putString("apply_sign", String.valueOf(app.getUserNo())+"-"+app.getEnterpriseNo());
        edit.putString("usernostr_from_plan", tousers == null ? "" : tousers);
        edit.putString("executives_from_plan",executives);
        edit.commit();
        params.put("cctousers",String.valueOf(cctousers));
        // buildItemsJson leaves out empty rows and gives an empty paragraph one blank row in
        // itemMap, so calling it again gives the same text.
        params.put("item",buildItemsJson(itemMap));
        System.out.println("明细相关:" +buildItemsJson(itemMap));
        // An empty id tells the server this is a new plan; an edit sends planId and also sets it
        // as the task's update id.
        if(planId==-1)
            params.put("id","");
        else
            params.put("id",String.valueOf(planId));
        String intentTitle = "[计划]"+title;
        // Task type 2 is set both in the constructor and through setTaskType; the TaskService
        // queue sends the plan together with its attachments.
        final BackTaskInfo info = new BackTaskInfo(2,params,intentTitle);
        if(planId!=-1) info.setUpdateId(planId);
        info.setTaskType(2); //后台操作处理类型
        info.setListItem(attachments);
        TaskService.getDownloadManager(getApplicationContext(), app).addTask(info);
        setResult(99);
        System.out.println("计划提交完成!");
        finish();
    }

    /**
     * Any touch that reaches the activity hides the keyboard opened for the title field before
     * normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UiUtil.hideSoftKeyboard(this, titleItem.getEditText());
        return super.onTouchEvent(event);

    }
    /**
     * 是否编辑过任意项
     */
    private boolean hasUnsavedChanges() {
        // True when the title differs from the default, any detail row has text, any paragraph
        // title has text, or any attachment exists.
        boolean hasUnsavedData = false;
        if (!titleItem.getContentText().equals(originalTitle) || hasOutlineContent() || hasAnyText()
                || attachments.size() > 0) {

            hasUnsavedData = true;
        }
        return hasUnsavedData;
    }
    /**
     * With changes, a "notIsFromdraft" source gets the close dialog; any other source, including a
     * missing extra, gets the save-draft dialog. Without changes, temporary attachment files are
     * removed and the screen slides out.
     */
    final void handleExit() {
        if (hasUnsavedChanges()&&"notIsFromdraft".equals(fromDraft)) {//不来自草稿箱
            AddUtils.showCloseNewDialog(this, attachments);
        } else if (hasUnsavedChanges()&&!"notIsFromdraft".equals(fromDraft)) {//提醒保存到草稿箱
            DialogUtil.showSaveDraftDialog(activityContext, new DialogUtil.SaveDraftInterFace() {
                @Override
                public void onSaveDraft() {//点击保存到草稿箱
                    // The title is read at save time because saveDraft sends the field and not the
                    // view.
                    title = titleItem.getContentText();
                    // Attachments are uploaded first, so the draft is saved with their ids.
                    if (attachments.size() > 0) {
                        new UpLoadThread(NewPlanActivity.this, attachments) {
                            @Override
                            protected void finishUpload(Boolean uploaded) {
                                super.finishUpload(uploaded);
                                // The draft is saved only when the upload succeeded and the
                                // activity is still open; otherwise nothing more happens here and
                                // the screen stays.
                                if (uploaded && !isFinishing()) {
                                    attachIds = uploadResult;
                                    saveDraft();
                                }
                            }
                        }.execute();
                    } else {
                        saveDraft();
                    }
                }

                @Override
                public void onDiscard() {
                    // Discarding removes temporary attachment files before closing, as the
                    // no-change path does.
                    AddUtils.clearTemporaryFile(attachments);
                    finish();
                    overridePendingTransition(R.anim.no_anim,R.anim.right_out);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            AddUtils.clearTemporaryFile(attachments);
            finish();
            overridePendingTransition(R.anim.no_anim,R.anim.right_out);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superPressed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            superPressed = true;
        } else {
            superPressed = super.onKeyDown(keyCode, event);
        }
        return superPressed;
    }

    //保存计划到草稿箱
    private void saveDraft() {
        // Sends the draft with the same type conversion as submitPlan, but with buildItemsJsonAll,
        // which keeps empty rows. The id argument is empty for a new plan and planId otherwise;
        // the callback closes the screen.
        AfinalClient client = app.getAfinalClient();
        int currentType = type;
        int typeValue;
        if (type == 5) {
            typeValue = 0;
        } else {
            typeValue = type + 1;
        }
        if (planId == -1) {
            client.addPlan(app.getUserNo(), app.getEnterpriseNo(), typeValue, startTime, endTime, title, "", tousers, cctousers,
                    attachIds, buildItemsJsonAll(itemMap), "",
                    new AddPlanDraftHttpCallBack());
        } else {
            client.addPlan(app.getUserNo(), app.getEnterpriseNo(), typeValue, startTime, endTime, title, "", tousers, cctousers,
                    attachIds, buildItemsJsonAll(itemMap), String.valueOf(planId),
                    new AddPlanDraftHttpCallBack());
        }
    }

    /**
     * 保存草稿的回调
     */
    private class AddPlanDraftHttpCallBack extends AjaxCallBack<Object> {

        /**
         * Only success is handled: temporary files are cleared and the screen closes. On failure
         * the activity stays open.
         */
        @Override
        public void onSuccess(Object result) {
            draftState = 1;
            AddUtils.clearTemporaryFile(attachments);
            finish();
            overridePendingTransition(R.anim.no_anim,R.anim.right_out);
        }
    }

    /**
     * 增加大纲明细条目
     *
     * @param container 大纲段落的父布局
     * @param data      明细数据
     * @param title     大纲标题
     */
    final void addOutlineRow(LinearLayout container, Map<String, ArrayList<String>> data, String title) {

        // The index grows before the bound check, so calls past the 20th only show the toast.
        outlineIndex++;
        if (outlineIndex < outlineKeys.length) {

            View addViewlayout = null;
            EditText addEt;
            Button addBt;
            ListView addListView;
            LinearLayout addDelOutlineLayout;
            LinearLayout addAddOutlineLayout;
            // The paragraph key doubles as the itemMap key and as the prefix of the delete button
            // key.
            outlineKeys[outlineIndex] = "key_" + outlineIndex;
            keyList.add(outlineKeys[outlineIndex]);
            outlineCount++;
            addViewlayout = inflater.inflate(R.layout.detail_add_outline_item, null);//加载大纲布局
            addEt = (EditText) addViewlayout.findViewById(R.id.item_tv);
            addBt = (Button) addViewlayout.findViewById(R.id.del_btn);
            addDelOutlineLayout = (LinearLayout) addViewlayout.findViewById(R.id.del_layout);
            addAddOutlineLayout = (LinearLayout) addViewlayout.findViewById(R.id.add_layout);
            addListView = (ListView) addViewlayout.findViewById(R.id.items_list);
            addEt.setBackgroundDrawable(Skin.editBackground);
            addEt.setHintTextColor(Skin.hintTextColor);
            addEt.setTextColor(Skin.textColor);
            addViewMap.put(outlineKeys[outlineIndex], addEt);//存放editText的map
            // Imported rows get a default heading; a given title replaces it below.
            if(data!=null){
            if(data.get("import_list")!=null && data.get("import_list").size()!=0){
                addEt.setText("今天完成以下事务：");
            }
            }
            if(title!=null) {
                // Html.fromHtml turns stored markup such as <br/> and &nbsp;, which the
                // serializers write, back into plain text.
                addEt.setText(Html.fromHtml(title).toString());
            }
            buttonMap.put(outlineKeys[outlineIndex] + "_del_btn", addBt);
            //添加明细条目
            addDelOutlineLayout.setOnClickListener(new AddDetailListener(addListView, outlineKeys[outlineIndex]));
            //添加大纲段落
            addAddOutlineLayout.setOnClickListener(new AddOutlineListener(outlineIndex));
            //将段落添加到已有段落之后
            container.addView(addViewlayout, keyList.size() - 1);
            bindOutlineList(addListView, outlineKeys[outlineIndex], addBt, addViewlayout,data);
        } else {
            showShortToast("超出最大增加段落范围");
        }

    }


    /**
     * 设置段落列表
     *
     * @param listView     ListView控件
     * @param outlineKey   大纲列表所对应的key
     * @param button       删除段落button
     * @param addViewlayout 加载文本框和明细list的布局
     * @param data         明细数据
     */
    @SuppressWarnings("unchecked")
    private void bindOutlineList(ListView listView, String outlineKey, Button button, final View addViewlayout,Map<String, ArrayList<String>> data) {

        // itemMap is created on the first call, or again if it has no entries.
        if (itemMap == null || itemMap.size() <= 0) {
            itemMap = new HashMap<String, List<Map<String, Object>>>();
        }

        // With one paragraph its delete button is hidden and remembered as "oneOutline"; adding a
        // second shows both, so the last paragraph can never be deleted.
        if (outlineCount <= 1) {//只有一个段落时删除按钮是隐藏的
            button.setVisibility(View.GONE);
            buttonMap.put("oneOutline", button);
        } else if (outlineCount > 1) {//有两个删除按钮
            button.setVisibility(View.VISIBLE);
            if (buttonMap.get("oneOutline") != null) {//之前隐藏的按钮不为空，就把它显示出来
                Button bt = (Button) buttonMap.get("oneOutline");
                bt.setVisibility(View.VISIBLE);
            }
        }
        List<Map<String, Object>> listOutline = new ArrayList<Map<String, Object>>();
        // A new paragraph starts with two empty rows. Imported data gives one row per
        // "import_list" entry, with id and type taken from the parallel lists, which must be at
        // least as long.
        if(data==null){
            Map<String,Object> addMap;
            for (int i = 0; i <2 ; i++) {   //默认添加2条空明细
                addMap = new HashMap<String, Object>();
                listOutline.add(addMap);
            }
        }else{
            Map<String,Object> addMap;
            for (int i = 0; i <data.get("import_list").size() ; i++) {
                addMap = new HashMap<String, Object>();
                addMap.put(String.valueOf(i), data.get("import_list").get(i));
                addMap.put(String.valueOf(i) + "_id", data.get("import_id").get(i));
                addMap.put(String.valueOf(i) + "_type", data.get("import_type").get(i));
                listOutline.add(addMap);
            }
        }

        // The same list object goes into itemMap and into the adapter, so row changes made through
        // either are seen by both.
        itemMap.put(outlineKey, listOutline);
        button.setOnClickListener(new DelOutlineClickListener(outlineKey,addViewlayout));//删除段落按钮
        adapter = new MyAdapter(this, listOutline, outlineKey, listView);
        listView.setAdapter(adapter);
        // The list height is recomputed from its rows after binding.
        ViewUtil.setListViewHeightBasedOnChilder(listView);//动态设置listview的高度
    }


    /**
     * Builds the item JSON sent on submit: one array per paragraph, in keyList order. Each array
     * starts with a heading object holding the paragraph title and order 0, followed by the
     * non-empty rows with order j+1. Spaces become &nbsp; and newlines become <br/> or <br>.
     * Values are concatenated without JSON escaping.
     */
    private String buildItemsJson(Map<String, List<Map<String, Object>>> itemMap) {
        String taskid = "";
        String idtype = "";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < keyList.size(); i++) {
            if(!TextUtils.isEmpty(keyList.get(i))) {
                List<Map<String, Object>> listOutline = itemMap.get(keyList.get(i));
                // An empty paragraph gets one blank row so the loop below runs once and still
                // writes the heading; this changes the list stored in itemMap.
                if(listOutline.size()<=0 && addViewMap.size()>0){
                    listOutline.add(new HashMap<String, Object>());
                }

                sb.append("[");
                for (int j = 0; j < listOutline.size(); j++) {
                    Map<String, Object> map = listOutline.get(j);
                  // The heading object is written once, before row 0. The comma after it is always
                  // added because the list is not empty here.
                  if(j<=0){//只有数组里的第一个里面插入大纲标题

                    String item_title = ((EditText) addViewMap.get(keyList.get(i))).getText().toString().replaceAll("\n","<br/>").replaceAll(" ","&nbsp;");
                    String item_target = "";
                    String order = 0 + "";

                      sb.append("{");
                      sb.append("\"item_title\":\"" + item_title+ "\",");
                      sb.append("\"item_target\":\"" + item_target + "\",");
                      sb.append("\"order\":\"" + order + "\",");
                      sb.append("\"taskid\":\"" + "" + "\",");
                      sb.append("\"idtype\":\"" + "" + "\"");
                      sb.append("}");
                      if(listOutline.size()>0){
                      sb.append(",");
                      }
                     }
                            String key_Obj;
                            // Row fields are read by position key; missing values become empty
                            // strings.
                            if(map.get(String.valueOf(j)) == null){
                                key_Obj = "" ;
                            }else {
                                key_Obj=  (String) map.get(String.valueOf(j));
                            }
                            if(map.get(String.valueOf(j) + "_id") == null){
                                taskid = "" ;
                            }else {
                                taskid=(String) map.get(String.valueOf(j) + "_id");
                            }
                            if(map.get(String.valueOf(j) + "_type") == null){
                                idtype = "" ;
                            }else {
                                idtype=(String) map.get(String.valueOf(j) + "_type");
                            }

                    // Empty rows are skipped. With rows "a", "" and "b" the output is {h},{a},{b},
                    // because a writes its comma and the skipped row writes nothing.
                    if(!key_Obj.equals("")){
                            sb.append("{");
                            sb.append("\"item_title\":\"" + key_Obj.replaceAll(" ","&nbsp;") + "\",");
                            sb.append("\"item_target\":\"" + "" + "\",");
                            sb.append("\"order\":\"" +(j+1) + "\",");//排序
                            sb.append("\"taskid\":\"" + taskid + "\",");
                            sb.append("\"idtype\":\"" + idtype + "\"");
                            sb.append("}");
                            if(j<listOutline.size()-1){
                              sb.append(",");
                              }
                            }
                        }
                sb.append("]");
                // Paragraph arrays are separated by commas, except after the last key.
                if (i < keyList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("]");
        // A value that is exactly "null" is emptied, which turns null values concatenated above
        // into empty strings.
        String json = sb.toString().replace("\"null\"", "\"\"");
        // Remaining newlines, such as those in row text, become <br>; titles were already
        // converted to <br/> above.
        String json_new = json.replace("\n","<br>");

        // If the last row of a paragraph was skipped, a trailing comma is left: for
        // example, "[[{h},{a},]]" becomes "[[{h},{a}]]". Every such position is cleaned.
        if (json_new.contains(",]")==true) {
            json_new = json_new.replace(",]","]");
            return json_new;
        } else {
            return json_new;
        }
    }

    /**
     * Same layout as buildItemsJson, except that every row is written, empty ones included, so
     * each row's order j+1 matches its position in the draft and no trailing comma can arise.
     */
    private String buildItemsJsonAll(Map<String, List<Map<String, Object>>> itemMap) {
        String taskid = "";
        String idtype = "";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < keyList.size(); i++) {
            if(!TextUtils.isEmpty(keyList.get(i))) {
                List<Map<String, Object>> listOutline = itemMap.get(keyList.get(i));

                // An empty paragraph gets one blank row so its heading is still written.
                if(listOutline.size()<=0 && addViewMap.size()>0){
                    listOutline.add(new HashMap<String, Object>());
                }

                sb.append("[");
                for (int j = 0; j < listOutline.size(); j++) {
                    Map<String, Object> map = listOutline.get(j);
                    if(j<=0){//只有数组里的第一个里面插入大纲标题
                        String item_title = ((EditText) addViewMap.get(keyList.get(i))).getText().toString().replaceAll("\n","<br/>").replaceAll(" ","&nbsp;");
                        String item_target = "";
                        String order = 0 + "";

                        sb.append("{");
                        sb.append("\"item_title\":\"" + item_title+ "\",");
                        sb.append("\"item_target\":\"" + item_target + "\",");
                        sb.append("\"order\":\"" + order + "\",");
                        sb.append("\"taskid\":\"" + "" + "\",");
                        sb.append("\"idtype\":\"" + "" + "\"");
                        sb.append("}");
                        if(listOutline.size()>0){
                            sb.append(",");
                        }
                    }
                    String key_Obj;
                    if(map.get(String.valueOf(j)) == null){
                        key_Obj = "" ;
                    }else {
                        key_Obj=  (String) map.get(String.valueOf(j));
                    }
                    if(map.get(String.valueOf(j) + "_id") == null){
                        taskid = "" ;
                    }else {
                        taskid=(String) map.get(String.valueOf(j) + "_id");
                    }
                    if(map.get(String.valueOf(j) + "_type") == null){
                        idtype = "" ;
                    }else {
                        idtype=(String) map.get(String.valueOf(j) + "_type");
                    }

                        // Empty rows are written as objects with an empty title.
                        sb.append("{");
                        sb.append("\"item_title\":\"" + key_Obj.replaceAll(" ","&nbsp;") + "\",");
                        sb.append("\"item_target\":\"" + "" + "\",");
                        sb.append("\"order\":\"" +(j+1) + "\",");//排序
                        sb.append("\"taskid\":\"" + taskid + "\",");
                        sb.append("\"idtype\":\"" + idtype + "\"");
                        sb.append("}");
                        if(j<listOutline.size()-1){
                            sb.append(",");
                        }

                }
                sb.append("]");
                if (i < keyList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("]");
        String json = sb.toString().replace("\"null\"", "\"\"");
        String json_new = json.replace("\n","<br>");

        return json_new;
    }
    /**
     * 删除大纲按钮所创建的点击事件
     */
    class DelOutlineClickListener implements OnClickListener {
        private String key;
        View addViewlayout;

        /**
         * Keeps the paragraph key and its inflated layout, so the confirmation can remove both the
         * data and the view.
         */
        public DelOutlineClickListener(String key,View addViewlayout) {
            this.key = key;
            this.addViewlayout=addViewlayout;
        }

        @Override
        public void onClick(View v) {
            // No dialog is shown while the activity is finishing.
            if(!NewPlanActivity.this.isFinishing()) {
                showDeleteConfirm(key,addViewlayout);//参数,listview的key，要删除的整个段落布局
            }

        }

    }

    /**
     * 删除段落确认提示框
     *
     * @param key           段落对应的key
     * @param addViewlayout 要删除的段落布局
     */
    public final void showDeleteConfirm(final String key, final View addViewlayout) {

           // On confirm, the paragraph's rows, key and view are removed and the count drops. When
           // at most one paragraph remains, every remaining delete button is hidden and the first
           // one is remembered as "oneOutline", so adding a paragraph later shows it again. The
           // addViewMap and buttonMap entries of the deleted key stay.
           new AlertDialog.Builder(this)
                   .setTitle("提示")
                   .setMessage("确定要删除段落吗?")
                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                           itemMap.remove(key);
                           keyList.remove(key);
                           ((LinearLayout) addViewlayout.getParent()).removeView(addViewlayout);
                           if (outlineCount > 0) {
                               outlineCount--;
                           }
                           if (outlineCount <= 1) {//只剩一个段落的时候隐藏删除按钮
                               buttonMap.put("oneOutline", keyList.isEmpty() ? null : buttonMap.get(keyList.get(0) + "_del_btn"));
                               for (int i1 = 0; i1 < keyList.size(); i1++) {
                                   if (buttonMap.get(keyList.get(i1) + "_del_btn") != null) {
                                       Button bt = (Button) buttonMap.get(keyList.get(i1) + "_del_btn");
                                       bt.setVisibility(View.GONE);
                                   }
                               }
                           }
                           isFirstRun = false;
                       }
                   })
                   .setNegativeButton("取消", null)
                   .create().show();

    }
    /**
     * 增加大纲段落的点击事件
     */
    class AddOutlineListener implements OnClickListener {

        /**
         * The index is stored, but a click always appends a new paragraph after the last one.
         */
        private int index;

        public AddOutlineListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            // Adding is allowed when any paragraph title, not only this one, has text.
            if(hasAnyText()){
                addOutlineRow(outlineContainer,null,null);
            }else{
                showShortToast("编辑完当前段落内容再添加下一段落");
            }

        }

    }


    //增加明细条目的点击事件
    class AddDetailListener implements OnClickListener {

        /**
         * Adds an empty row to the paragraph's list in itemMap; the adapter shares that list, so
         * notifying it shows the row.
         */
        private String key;
        private ListView lv;

        public AddDetailListener(ListView lv, String key) {
            this.key = key;
            this.lv=lv;
        }

        @Override
        public void onClick(View v) {
            if(!NewPlanActivity.this.isFinishing()) {
                List<Map<String, Object>> listOutline = itemMap.get(key);
                Map<String, Object> addMap = new HashMap<String, Object>();
                listOutline.add(addMap);
                ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                // The list height is recomputed because the row count changed.
                ViewUtil.setListViewHeightBasedOnChilder(lv);
            }
        }
    }

    //明细列表的适配器
    class MyAdapter extends BaseAdapter {
        /**
         * Same list object as itemMap.get(outlineKey), so edits made through itemMap appear after
         * notifyDataSetChanged.
         */
        private List<Map<String, Object>> listOutline; //数据源

        private LayoutInflater inflater;//布局装载器对象
        private String outlineKey;
        private ListView listView;

        public MyAdapter(Context activityContext, List<Map<String, Object>> listOutline, String outlineKey, ListView listView) {
            this.listOutline = listOutline;
            this.outlineKey = outlineKey;
            this.listView = listView;
            inflater = LayoutInflater.from(activityContext);

        }

        @Override
        public int getCount() {

            return listOutline.size();

        }

        @Override
        public Object getItem(int i) {


            return listOutline.get(i);

        }

        @Override
        public long getItemId(int i) {

            return i;


        }


        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // View holder pattern: the holder is stored in the tag of a new row and reused with
            // recycled rows.
            final ListViewTemp temp;
            if (convertView == null) {
                temp = new ListViewTemp();
                convertView = inflater.inflate(R.layout.query_app_result_item, null);//加载布局文件

                temp.name = (TextView) convertView.findViewById(R.id.outline_item_name);
                temp.cancel_btn = (Button) convertView.findViewById(R.id.outline_item_btn);
                convertView.setTag(temp);
            } else {
                temp = (ListViewTemp) convertView.getTag();

            }

            // The text is read under the row's own position key, which depends on the renumbering
            // done in the delete handler.
            Object itemText = listOutline.get(position).get(String.valueOf(position));
            temp.name.setText(itemText == null ? "" : itemText.toString());
            //删除明细条目
            temp.cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Map<String, Object>> outlineList = itemMap.get(outlineKey);
                    outlineList.remove(position);
                    // Rows after the removed one move their keys down by one. Deleting row 0 of a,
                    // b, c moves b from "1" to "0" and c from "2" to "1"; absent id or type keys
                    // become null, which readers treat as empty.
                    for (int k = position; k < outlineList.size(); k++) {
                        Map<String, Object> row = outlineList.get(k);
                        String oldKey = String.valueOf(k + 1);
                        String newKey = String.valueOf(k);
                        row.put(newKey, row.remove(oldKey));
                        row.put(newKey + "_id", row.remove(oldKey + "_id"));
                        row.put(newKey + "_type", row.remove(oldKey + "_type"));
                    }
                    notifyDataSetChanged();
                    ViewUtil.setListViewHeightBasedOnChilder(listView);
                }
            });

            return convertView;

        }

    }

    /**
     * Holds the text and delete button of one detail row, kept in the row view's tag.
     */
    private final static class ListViewTemp {
        public TextView name;
        public Button cancel_btn;

    }
    /**
     * True as soon as one live paragraph's title EditText has any text; keys missing from
     * addViewMap are skipped by the instanceof check.
     */
    public final boolean hasAnyText() {
        boolean hasAnyData = false;
        for (int j = 0; j < keyList.size(); j++) {
          Object view = addViewMap.get(keyList.get(j));
            if (view instanceof EditText) {
               String emitText = ((EditText) view).getText().toString();
                //只要存在一个editText的值不为空
               if (!emitText.equals("")) {
                    hasAnyData = true;
                    break;
                }
            }
        }
        return hasAnyData;
    }
    /**
     * 判断大纲明细中是否有内容
     *
     * @return 有内容返回true
     */
    private boolean hasOutlineContent() {
        // Returns true at the first row whose text under its position key is non-empty; otherwise
        // returns false, because hasText is never changed.
        boolean hasText = false;
        for (int i = 0; i < keyList.size(); i++) {
            if(!TextUtils.isEmpty(keyList.get(i))) {
                List<Map<String, Object>> list = itemMap.get(keyList.get(i));
                for (int j = 0; j < list.size(); j++) {
                    Map<String, Object> map = list.get(j);
                    String key_Obj;
                    if (map.get(String.valueOf(j)) == null) {
                        key_Obj = "";
                    } else {
                        key_Obj = (String) map.get(String.valueOf(j));
                    }

                    if (!key_Obj.equals("")) {
                        return true;
                    }
                }
            }

        }
        return hasText;
    }
}
