/*
 * Builds a customer-supplement form at run time from a list of field definitions, and turns the
 * filled-in form back into flat string maps for saving. addFormItem inflates one row per
 * definition into a container, pre-fills it from saved CustomFeild lists through getFieldValue,
 * and registers one or two entries in the caller's items map under the running itemIndex counter;
 * the click listeners it attaches receive that same map and index. collectFormValues later walks
 * the same items map, reading live widget text for text-based entries and the stored string for
 * "value" entries, and verification scans its result for required fields left empty. itemIndex is
 * never reset, so keys keep counting across every addFormItem call on one instance.
 */
package cn.oa.android.app.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.CustomFeild;
import cn.oa.android.api.types.VisitCustomInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.common.TimeClick;
import cn.oa.android.util.ExternalStorageUtil;
import cn.oa.android.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态显示客户信息表单
 */
public class ShowCustomFeild {

    private final int typeZero = 0;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    /**
     * Request codes 100 to 103; isCustomerRequestCode accepts exactly this inclusive range.
     */
    private final int requestCode100 = 100;
    private final int requestCode101 = 101;
    private final int requestCode102 = 102;
    private final int requestCode103 = 103;
    /**
     * Used for dialogs, toasts and time pickers, and cast to Activity for attachment rows, so it
     * must be an Activity whenever an attachment field is built.
     */
    Context context;
    /**
     * Set true only by the data-taking constructor; it makes getFieldValue and addFormItem fill
     * rows from saved values instead of the options' "selected" defaults.
     */
    private Boolean hasData = false;
    /**
     * Picks getFieldValue's second lookup branch, which is reached only while hasData is false.
     */
    private Boolean isReadOnly = false;
    
    /** 修改或回填数据集合 **/
    private List<CustomFeild> [] feilds;
    
    Uri uri;
    int pendingRequest;
    /** 可编辑附件数据组合 **/
    private HashMap<String, ArrayList<AttachmentInfo>> attachMap;
    
    /** 用于添加新附件 **/
    private List<Map<String, String>> attachList;
    
    /** 透明或显示(附件) **/
    View currentView;
    CurrentViewListener currentViewListener;
    
    /**
     * Next key for the items map; each registered entry takes the current value and then
     * increments it, so keys run 0, 1, 2 in creation order, and two-part fields such as compound
     * or date ranges take two consecutive keys.
     */
    private int itemIndex = 0;
    
    /**
     * Attachment ids that collectFormValues drops from an attachment entry; it stays null with the
     * single-argument constructor, and then every id is kept.
     */
    private List<String> removeAtts;
    /**
     * Builds an empty form: hasData stays false and feilds stays null, so getFieldValue always
     * returns "" and rows start from option defaults.
     */
    public ShowCustomFeild(Context c){
        context = c;
    }
    
    /**
     * Each varargs list holds the saved fields for one team position; getFieldValue reads
     * feilds[position], so every position later passed to addFormItem must be a valid index into
     * this array.
     */
    public ShowCustomFeild(Context c,final HashMap<String, ArrayList<AttachmentInfo>> attachMap, ArrayList<Map<String, String>> attachList,List<CustomFeild>... feild){
        context = c;
        hasData = true;
        feilds = feild;
        this.attachMap = attachMap;
        this.attachList = attachList;
        removeAtts = new ArrayList<String>();
    }

    /**
     * 添加表单项 </br> 表单项数据保存在  items
     *
     *@param cv 表单项信息
     *@param inflater
     *@param container 显示表单的容器
     *@param items 表单项数据容器
     *@param position 所选团队的位置
     */
    @SuppressWarnings("deprecation")
    public final void addFormItem(VisitCustomInfo cv, LayoutInflater inflater, LinearLayout container, final Map<Integer, Map<String, Object>> items, int position){
        // Chooses the row layout from the module type; a type matching no branch adds nothing and
        // leaves itemIndex unchanged. In every branch the "must" marker is shown only when isMust
        // is exactly 1, and INVISIBLE rather than GONE keeps its space so labels stay aligned.
        // Plain input rows are registered with type "EditText", which makes collectFormValues read
        // the live text at save time.
        if(cv.getModuleType().equals("input")){  //input
            View formView = inflater.inflate(R.layout.custom_form_edittext_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            EditText edit = (EditText) formView.findViewById(R.id.edit);
            // Keeps the input to a single line.
            edit.setSingleLine(true);
            edit.setMaxLines(20);
            edit.setText(getFieldValue(position, cv.getTdname(), 1));
            container.addView(formView);
            
            // Every entry carries type, content, required, showText and tdName; collectFormValues
            // calls toString on required and showText, so these must never be null.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "EditText");
            item.put("content", edit);
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
        }else if(cv.getModuleType().equals("numeric")){  //numeric
            View formView = inflater.inflate(R.layout.custom_form_edittext_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            EditText edit = (EditText) formView.findViewById(R.id.edit);
            edit.setSingleLine(true);
            // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so
            // "12.5" can be typed and "-3" cannot.
            edit.setKeyListener(new DigitsKeyListener(false, true));
            edit.setText(getFieldValue(position, cv.getTdname(), 1));
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "EditText");
            item.put("content", edit);
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
        }else if(cv.getModuleType().equals("textarea")){  //textarea
            // Unlike the input branch this row is not forced to a single line, so line breaks are
            // possible; collectFormValues turns each "\n" into "<br>" when saving.
            View formView = inflater.inflate(R.layout.custom_form_textarea_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            EditText edit = (EditText) formView.findViewById(R.id.edit);
            text.setText(Html.fromHtml(cv.getName()));
            edit.setText(getFieldValue(position, cv.getTdname(), 1));
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "EditText");
            item.put("content", edit);
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
        }else if(cv.getModuleType().equals("date_1") || cv.getModuleType().equals("date")){  //date
            View formView = inflater.inflate(R.layout.custom_form_selection_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            TextView textShow = (TextView) formView.findViewById(R.id.edit);
            textShow.setOnClickListener(new DateClick(this, textShow));
            String date = getFieldValue(position, cv.getTdname(), 1);
            // With a saved value, only its first 10 characters are shown, which drops any time
            // part after the date; an empty value leaves the view blank.
            if (!date.equals("")) {
                textShow.setText(date.substring(0, 10));
            }
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "TextView");
            item.put("content", textShow);
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
        }else if(cv.getModuleType().equals("date_2")){  //date_2
            // "date_2" shows a date view and a time view side by side, each with its own picker
            // listener.
            View formView = inflater.inflate(R.layout.custom_form_daytime_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            TextView textShow = (TextView) formView.findViewById(R.id.edit);
            textShow.setOnClickListener(new DateClick(this, textShow));
            
            TextView textShow2 = (TextView) formView.findViewById(R.id.textShow2);
            textShow2.setOnClickListener(new TimeClick(context, textShow2));
            String dateTime = getFieldValue(position, cv.getTdname(), 1);
            // A saved value such as "d 09:30:00" splits into a date and a time. The time is cut at
            // the last ":00", so "09:30:00" becomes "09:30". collectFormValues adds ":00" back
            // when saving.
            String [] abstractTime = dateTime.split(" ");
            if (abstractTime.length >= 2) {
                textShow.setText(abstractTime[0]);
                // Because the cut uses the last ":00", a time of "09:00:00" becomes "09:00", not
                // "09"; a time part without ":00" leaves the time view empty.
                if (abstractTime[1].contains(":00")) {
                    textShow2.setText(abstractTime[1].substring(0, abstractTime[1].lastIndexOf(":00")));
                }   
            }
            
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            // Stores both views so collectFormValues can rebuild "date time:00" from their current
            // text.
            item.put("type", "date_2");
            item.put("content", textShow);
            item.put("content2", textShow2);
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
        }else if(cv.getModuleType().equals("date_1_1")){  //date_1_1
            View formView = inflater.inflate(R.layout.custom_form_daytime_item, null);
            View formView2 = inflater.inflate(R.layout.custom_form_daytime_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            final TextView must2 = (TextView) formView2.findViewById(R.id.must);
            must2.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView textShow = (TextView) formView.findViewById(R.id.edit);
            textShow.setOnClickListener(new DateClick(this, textShow));
            
            TextView textShow2 = (TextView) formView.findViewById(R.id.textShow2);
            // The hidden time view is still registered as content2, so collectFormValues appends
            // its text plus ":00" to the start date.
            textShow2.setVisibility(View.GONE);
            
            TextView textShow3 = (TextView) formView2.findViewById(R.id.edit);
            textShow3.setOnClickListener(new DateClick(this, textShow3));
            
            TextView textShow4 = (TextView) formView2.findViewById(R.id.textShow2);
            textShow4.setVisibility(View.GONE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            TextView text2 = (TextView) formView2.findViewById(R.id.text);
            text2.setText("    至：");
            
            String dateTime = getFieldValue(position, cv.getTdname(), 1);
            // A saved range is split on "至" into start and end, each on a space into date and
            // time, and each time is cut at its last ":". For example "d1 08:00:00至d2 17:30:00"
            // fills the views with d1, "08:00", d2 and "17:30".
            if (!TextUtils.isEmpty(dateTime)) {
                String []dateTimes = dateTime.split("至");
                String []dateAndTime1 = dateTimes[0].split(" ");
                String[] dateAndTime2 = dateTimes[1].split(" ");
                textShow.setText(dateAndTime1[0]);
                textShow2.setText(dateAndTime1[1].substring(0, dateAndTime1[1].lastIndexOf(":")));
                textShow3.setText(dateAndTime2[0]);
                textShow4.setText(dateAndTime2[1].substring(0, dateAndTime2[1].lastIndexOf(":")));
            }
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "date_1_1");
            item.put("content", textShow);
            item.put("content2", textShow2);
            item.put("required", cv.getIsMust());
            // The start entry keeps the field's tdName and the end entry uses tdName plus "_1", so
            // the range is saved as two separate fields.
            item.put("showText", "起始日期");
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
            
            Map<String, Object> item2 = new HashMap<String, Object>();
            item2.put("type", "date_1_1");
            item2.put("content", textShow3);
            item2.put("content2", textShow4);
            item2.put("required", cv.getIsMust());
            item2.put("showText", "结束日期");
            item2.put("tdName", cv.getTdname()+"_1");
            items.put(itemIndex++, item2);
            
            // The rows are attached only after both entries are registered; the order does not
            // affect the keys, which come from itemIndex.
            container.addView(formView);
            container.addView(formView2);
        }else if(cv.getModuleType().equals("date_2_1")){  //date_2_1
            View formView = inflater.inflate(R.layout.custom_form_daytime_item, null);
            View formView2 = inflater.inflate(R.layout.custom_form_daytime_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            final TextView must2 = (TextView) formView2.findViewById(R.id.must);
            must2.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView textShow = (TextView) formView.findViewById(R.id.edit);
            textShow.setOnClickListener(new DateClick(this, textShow));
            
            TextView textShow2 = (TextView) formView.findViewById(R.id.textShow2);
            textShow2.setOnClickListener(new TimeClick(context, textShow2));
            
            TextView textShow3 = (TextView) formView2.findViewById(R.id.edit);
            textShow3.setOnClickListener(new DateClick(this, textShow3));
            TextView textShow4 = (TextView) formView2.findViewById(R.id.textShow2);
            textShow4.setOnClickListener(new TimeClick(context, textShow4));
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            TextView text2 = (TextView) formView2.findViewById(R.id.text);
            text2.setText("    至：");
            
            // Uses the same "至" and space split as the date-only range, and the same cut at the
            // last ":".
            String dateTime = getFieldValue(position, cv.getTdname(), 1);
            if (!TextUtils.isEmpty(dateTime)) {
                String []dateTimes = dateTime.split("至");
                String []dateAndTime1 = dateTimes[0].split(" ");
                String[] dateAndTime2 = dateTimes[1].split(" ");
                textShow.setText(dateAndTime1[0]);
                textShow2.setText(dateAndTime1[1].substring(0, dateAndTime1[1].lastIndexOf(":")));
                textShow3.setText(dateAndTime2[0]);
                textShow4.setText(dateAndTime2[1].substring(0, dateAndTime2[1].lastIndexOf(":")));
            }
            
            
            container.addView(formView);
            container.addView(formView2);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "date_2_1");
            item.put("content", textShow);
            item.put("content2", textShow2);
            item.put("required", cv.getIsMust());
            item.put("showText", "起始日期");
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
            
            Map<String, Object> item2 = new HashMap<String, Object>();
            item2.put("type", "date_2_1");
            item2.put("content", textShow3);
            item2.put("content2", textShow4);
            item2.put("required", cv.getIsMust());
            item2.put("showText", "结束日期");
            item2.put("tdName", cv.getTdname()+"_1");
            items.put(itemIndex++, item2);
        }else if(cv.getModuleType().equals("compound")){  //compound
            // "compound" pairs a number box with a drop-down choice and is stored as two entries:
            // the typed number and the chosen option's value.
            View formView = inflater.inflate(R.layout.custom_form_dropedit_item, null);
            TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            EditText edit = (EditText) formView.findViewById(R.id.edit);
            TextView textShow = (TextView) formView.findViewById(R.id.textShow2);
            String strText ;
            // The name may carry extra text after "@&@"; only the part before it is used as the
            // label.
            int textEndLocation = cv.getName().indexOf("@&@");
            if (textEndLocation >= 0) {
                String html = cv.getName().substring(0, textEndLocation);
                text.setText(Html.fromHtml(html));
                strText = Html.fromHtml(html).toString();
            }else {
                strText = Html.fromHtml(cv.getName()).toString();
            }
            // Replaces the styled label set above with the plain-text version, which is also what
            // the entries store as showText.
            text.setText(strText);
            // 解析 value 下拉数据
            List<Map<String, String>> listMap = parseOptions(cv.getDefaultvalue());
            
            CharSequence[] itemNames = new CharSequence[listMap.size()];
            String []objValues = new String[listMap.size()];
            // Value of the option marked "selected"; if several are marked, the last one wins, and
            // it stays "" when none is.
            String tempNo = "";
            for (int j = 0; j < listMap.size(); j++) {
                itemNames[j] = listMap.get(j).get("objName");
                objValues[j] = listMap.get(j).get("objValue");
                if ("true".equals(listMap.get(j).get("selected"))) {
                    textShow.setText(itemNames[j]);
                    tempNo = objValues[j];
                }
            }
            
            // Saved content is the number followed by an option name. The first option whose name
            // ends the content is chosen, and the text before that name goes into the number box;
            // for example content "15X" with an option named "X" fills "15" and selects "X".
            if (hasData) {
                String customJason = getFieldValue(position, cv.getTdname(), 1);
                customJason = Html.fromHtml(customJason).toString();
                for (int j = 0; j < itemNames.length; j++) {
                    CharSequence string = itemNames[j];
                    if (customJason.endsWith(string.toString())) {
                        edit.setText(customJason.substring(0, customJason.lastIndexOf(string.toString())));
                        textShow.setText(string.toString());
                        tempNo = objValues[j];
                        break;
                    }
                }
            }
            
            // DropClick is handed itemIndex+1, which is the key the value entry below receives,
            // while the number entry takes itemIndex itself.
            textShow.setOnClickListener(new DropClick(this, itemIndex+1, position, itemNames, objValues, textShow, cv, items));
            // Limits the number box to unsigned digits with an optional decimal point.
            edit.setKeyListener(new DigitsKeyListener(false, true));
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "EditText");
            item.put("content", edit);
            item.put("required", cv.getIsMust());
            item.put("showText", strText);
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
            /** value **/
            Map<String, Object> item2 = new HashMap<String, Object>();
            item2.put("type", "value");
            item2.put("content", tempNo);
            item2.put("showName", "");
            item2.put("required", cv.getIsMust());
            item2.put("showText", strText);
            item2.put("tdName", cv.getTdname()+"_1");
            items.put(itemIndex++, item2);
        }else if(cv.getModuleType().equals("attachment")){  //attachment
            View formView = inflater.inflate(R.layout.custom_form_addattachment_item, null);
            TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            Button btn = (Button) formView.findViewById(R.id.addAttach);
            LinearLayout attLayout = (LinearLayout) formView.findViewById(R.id.attLayout);
            
            btn.setOnClickListener(new AddAtt(this, attLayout, cv.getTdname(), (Activity) context, attachList));
            
            // Existing attachments are listed only when there is saved data and attachMap holds an
            // entry for this field's tdName.
            if (hasData && attachMap != null && attachMap.containsKey(cv.getTdname())) {
                FileUtils.addAttView(attachList, attLayout, (Activity) context, attachMap.get(cv.getTdname()), cv.getTdname());
            }
            
            container.addView(formView);
        }else if(cv.getModuleType().equals("checkbox")){
            View formView = inflater.inflate(R.layout.custom_form_radio_item, null);
            LinearLayout radiocontainer = (LinearLayout) formView.findViewById(R.id.container);
            TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            // 解析OptionsJSON
            List<Map<String, String>> listMap = parseOptions(cv.getDefaultvalue());
            
            String containerString = "";
            String customJason = getFieldValue(position, cv.getTdname(), 1);
            for (int i = 0; i < listMap.size(); i++) {
                View v = inflater.inflate(R.layout.custom_form_radioitem, null);
                CheckBox ckb = (CheckBox) v.findViewById(R.id.checkbox);
                ckb.setVisibility(View.VISIBLE);
                ckb.setTag(listMap.get(i).get("objValue"));
                String radiovalue = (String) ckb.getTag();
                // With saved data an option is checked when the saved content contains its name
                // anywhere in the text; without saved data the option's "selected" flag decides.
                if (hasData) {
                    if (customJason.contains(listMap.get(i).get("objName"))) {
                        ckb.setChecked(true);
                        containerString += radiovalue + ",";
                    }
                }else {
                    if ("true".equals(listMap.get(i).get("selected"))) {
                        ckb.setChecked(true);
                        containerString += radiovalue + ",";
                    }
                }

                // CheckChange receives itemIndex, which the loop does not change, so every box
                // points at the single entry registered after the loop.
                ckb.setOnCheckedChangeListener(new CheckChange(this, itemIndex, radiocontainer, items));
                TextView view = (TextView) v.findViewById(R.id.radio);
                view.setText(listMap.get(i).get("objName"));
                view.setOnClickListener(new CheckClick(this, ckb));
                radiocontainer.addView(v);
            }
            
            container.addView(formView);
            
            /** CheckBox值 **/
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "value");
            item.put("content", containerString);
            item.put("required", cv.getIsMust());
            item.put("showName", "");
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
            
        }else if(cv.getModuleType().equals("radio")){  //radio
            // The radio entry's content is the 1-based position of the checked option, not its
            // objValue; checking the third option gives "3".
            View formView = inflater.inflate(R.layout.custom_form_check_item, null);
            LinearLayout radiocontainer = (LinearLayout) formView.findViewById(R.id.container);
            TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            // 解析OptionsJSON
            List<Map<String, String>> listMap = parseOptions(cv.getDefaultvalue());
            String containerString = "";
            
            String customJason = getFieldValue(position, cv.getTdname(), 1);
            String setTag = cv.getTdname();
            for (int i = 0; i < listMap.size(); i++) {
                View v = inflater.inflate(R.layout.custom_form_radioitem, null);
                RadioButton rb = (RadioButton) v.findViewById(R.id.rb);
                rb.setVisibility(View.VISIBLE);
                TextView view = (TextView) v.findViewById(R.id.radio);
                view.setText(listMap.get(i).get("objName"));
                // Saved content must equal the option name exactly; when several options match or
                // are marked "selected", the later one overwrites containerString.
                if (hasData && listMap.get(i).get("objName").equals(customJason)) {
                    containerString = String.valueOf(i+1);
                    rb.setChecked(true);
                }else if ("true".equals(listMap.get(i).get("selected"))) {
                    containerString = String.valueOf(i+1);
                    rb.setChecked(true);
                }
                // 赋值RadioButton的值
                view.setOnClickListener(new RadioClick(this, itemIndex, rb, radiocontainer, listMap.get(i).get("objValue"), items));   
                rb.setOnClickListener(new RadioClick(this, itemIndex, rb, radiocontainer, listMap.get(i).get("objValue"), items));
                radiocontainer.addView(v);
            }
            
            container.addView(formView);
            
            /** RadioButton值 **/
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "value");
            item.put("content", containerString);
            item.put("required", cv.getIsMust());
            item.put("showName", "");
            item.put("showText", cv.getName());
            item.put("tdName", setTag);
            items.put(itemIndex++, item);
            
        }else if(cv.getModuleType().equals("selection")){  //selection
            // "selection" shows saved text from getFieldValue type 4 and keeps the saved number
            // (type 2, selectno) as the entry content, with the shown text as showName.
            View formView = inflater.inflate(R.layout.custom_form_selection_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            
            String selectionText = getFieldValue(position, cv.getTdname(), 4);
            
            String dataNo = getFieldValue(position, cv.getTdname(), 2);
            
            String setTag = cv.getTdname();
            
            TextView textShow = (TextView) formView.findViewById(R.id.edit);
            // SelectionClick receives itemIndex, the key this row's entry is stored under below.
            textShow.setOnClickListener(new SelectionClick(this, itemIndex, items));
            textShow.setText(selectionText);
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "value");
            item.put("content", dataNo);
            item.put("showName", selectionText);
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", setTag);
            items.put(itemIndex++, item);
        }else if(cv.getModuleType().equals("select")){  //select
            // "select" is a drop-down built from the option list; its entry stores the saved
            // 1-based index string and the saved name.
            View formView = inflater.inflate(R.layout.custom_form_dropdown_item, null);
            final TextView must = (TextView) formView.findViewById(R.id.must);
            int ism = cv.getIsMust();
            must.setVisibility((ism == 1) ? View.VISIBLE: View.INVISIBLE);
            
            TextView text = (TextView) formView.findViewById(R.id.text);
            text.setText(Html.fromHtml(cv.getName()));
            // 解析 value 下拉数据
            List<Map<String, String>> listMap = parseOptions(cv.getDefaultvalue());
            
            CharSequence[] itemNames = new CharSequence[listMap.size()];
            String []objValues = new String[listMap.size()];
            
            TextView textShow = (TextView) formView.findViewById(R.id.textShow);
            String selectString = "";
            for (int i = 0; i < listMap.size(); i++) {
                itemNames[i] = listMap.get(i).get("objName");
                objValues[i] = listMap.get(i).get("objValue");
                if ("true".equals(listMap.get(i).get("selected"))) {
                    selectString = itemNames[i].toString();
                }
            }
            
            String setTag = cv.getTdname();
            // 上一次选择
            String customJason = getFieldValue(position, cv.getTdname(), 3);
            if (!customJason.equals("")) {
                // The saved selectvalue is a 1-based index: "2" shows itemNames[1]. An empty value
                // falls back to the option marked "selected".
                textShow.setText(itemNames[Integer.parseInt(customJason)-1].toString());
            }else {
                textShow.setText(selectString);
            }
            // Unlike compound, DropClick here gets itemIndex itself, since this row has a single
            // value entry.
            textShow.setOnClickListener(new DropClick(this, itemIndex, position, itemNames, objValues, textShow, cv, items));
            container.addView(formView);
            
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", "value");
            item.put("content", customJason);
            item.put("showName", getFieldValue(position, cv.getTdname(), 0));
            item.put("required", cv.getIsMust());
            item.put("showText", cv.getName());
            item.put("tdName", cv.getTdname());
            items.put(itemIndex++, item);
        }
    }

    /**
     * 解析 下拉式 或 值
     *@param optionJSON
     *@return
     */
    @SuppressWarnings("static-access")
    private static List<Map<String, String>> parseOptions(String optionJSON){
        // Expects a JSON array of objects with optional objName, objValue and selected keys; names
        // and values are HTML-decoded, so "&amp;" becomes "&". A missing key is simply left out of
        // the map, so get returns null for it.
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(optionJSON);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsono = array.getJSONObject(i);
                
                Map<String, String> map = new HashMap<String, String>();
                if (jsono.has("objName")) {
                    String string = jsono.getString("objName");
                    Spanned sapnned = Html.fromHtml(string);
                    String string2 = sapnned.toString();
                    map.put("objName", string2);
                }
                if (jsono.has("objValue")) {
                    String string = jsono.getString("objValue");
                    Spanned sapnned = Html.fromHtml(string);
                    String string2 = sapnned.toString();
                    map.put("objValue", string2);
                }
                if (jsono.has("selected")) {
                    map.put("selected", jsono.getString("selected"));
                }
                listMap.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }                       
        return listMap;
    }
    
    /**
     * 透明或显示(附件)
     * @param currentViewListener
     */
    public final void setCurrentViewListener(CurrentViewListener currentViewListener){
        this.currentViewListener = currentViewListener;
    }
    
    /**
     * 选择附件上传
     */
    public final void showUploadDialog(){
            // Without external storage only a toast is shown and no dialog opens.
            if(!ExternalStorageUtil.isSdcardExists()){
                    Toast.makeText(context, R.string.NOEXITSTSDCARD, Toast.LENGTH_SHORT).show();
            }else{
                    final CharSequence[] items = {"照片上传","拍照上传", "文件上传", "取消"};
                    final int itemCount = items.length;
                    // UploadDialogListener receives this instance and the entry count (4) along
                    // with the choices.
                    AlertDialog dlg = new AlertDialog.Builder(context).setTitle(context.getString(R.string.UPLOADATTATCMMENT))
                            .setItems(items, new UploadDialogListener(this, itemCount)) .create();  
                    dlg.show(); 
            }
    }
    
    /**
     * 判断是否是客户补充类型吗
     * @param requestCode
     * @return
     */
    public static Boolean isCustomerRequestCode(int requestCode){
        
        // Inclusive range check: 100 and 103 return true, 99 and 104 return false.
        return 100 <= requestCode && requestCode <= 103? true : false;
    }
    
    /**
     * Returns the showText of the first required entry ("required" equal to "1") whose content
     * counts as empty, or "" when every required entry passes. Each map must hold non-null
     * "required" and "content", as the maps from collectFormValues do.
     */
    public static String verification(List<Map<String, String>> listMap){
        for (int i = 0; i < listMap.size(); i++) {
            Map<String, String> customMap = listMap.get(i);
            if (customMap.get("required").equals("1")) {
                String content = customMap.get("content");
                // Whitespace-only content counts as empty.
                if (TextUtils.isEmpty(content.trim())) {
                    return customMap.get("showText");
                } 
                // Catches date-time fields whose date and time were both blank: " :00" trims to
                // ":00".
                if (content.trim().equals(":00")) {
                    return customMap.get("showText");
                }
                // Only contents with exactly one space are checked as date plus time; " 09:30:00"
                // fails for its empty date, and "d :00" fails for its empty time.
                String[] date = content.split(" ");
                if (date.length == 2) {
                    if (date[0].equals("")) {
                        return customMap.get("showText");
                    }
                    if (date[1].equals(":00")) {
                        return customMap.get("showText");
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * 获取客户补充字段值 String --> [0]-&-showName, [1]-&-content, [2]-&-selectno, [3]-&-selectvalue, [4]-&-content, 
     */
    final String getFieldValue(int position, String tdName, int type){
        // Returns the first saved field whose tdname matches. The type code picks the value: 1 and
        // 4 give content, 0 gives name, 3 gives selectvalue (or "" when null), and 2 gives
        // selectno only when it is non-empty, otherwise the search goes on to later fields with
        // the same tdname. No match gives "".
        if (hasData && feilds != null) {
            // position selects which saved list to search; it must be a valid index into feilds.
            for (CustomFeild customFeild : feilds[position]) {
                if (customFeild.tdname.equals(tdName)) {
                    if (type == 1 || type == 4) {
                        return customFeild.content;
                    }
                    else if (type == 0) {
                        return customFeild.name;
                    }
                    else if (type == 3) {
                        String selectvalue = customFeild.selectvalue;
                        if (selectvalue == null) {
                            selectvalue = "";
                        }
                        return selectvalue;
                    }
                    else if (type == 2) {
                        if (!TextUtils.isEmpty(customFeild.selectno)) {
                            return customFeild.selectno;
                        }
                    }
                }
            }
            return "";
        }else if (isReadOnly && feilds != null) {
            for (CustomFeild customFeild : feilds[position]) {
                if (customFeild.tdname.equals(tdName)) {
                    if (type == 1 || type == 2 || type == 3) {
                        return customFeild.content;
                    }
                    else if (type == 0 || type == 4) {
                        if (!TextUtils.isEmpty(customFeild.selectno)) {
                            return customFeild.name;
                        }
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * Formatting data collection into order to save or submit
     *@param items
     *@return List<Map<String, String>>
     */
    public final List<Map<String, String>> collectFormValues(final Map<Integer, Map<String, Object>> items) {
        // Converts each registered entry into a map with name, content, required and showText
        // ("value" entries also carry showName); the output follows the iteration order of the
        // given map. Entry types that match no branch are skipped.
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map.Entry<Integer, Map<String, Object>> entry : items.entrySet()) {
            Map<String, Object> item = entry.getValue();
            
            String tdName = (String)item.get("tdName");
            
            String itemType = (String) item.get("type");
            if (itemType.equals("EditText")){
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                EditText edit = (EditText) item.get("content");
                // Line breaks become "<br>", so "a\nb" is saved as "a<br>b".
                String content = edit.getText().toString().replaceAll("\n", "<br>");
                customMapTrue.put("content", content);
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }else if(!TextUtils.isEmpty(tdName) && itemType.equals("value")){
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                customMapTrue.put("content", String.valueOf(item.get("content")));
                customMapTrue.put("showName", item.get("showName").toString());
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }else if (itemType.equals("TextView")) {
                TextView edit = (TextView) item.get("content");
                String content = edit.getText().toString();
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                customMapTrue.put("content", content);
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }else if (itemType.equals("date_2")) {
                String data = ((TextView) item.get("content")).getText().toString();
                String time = ((TextView) item.get("content2")).getText().toString();
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                // For example date "d" and time "09:30" give "d 09:30:00"; two blank views give "
                // :00", which verification treats as empty.
                customMapTrue.put("content", data+" "+time+":00");
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }else if (itemType.equals("date_1_1")) {
                // The start and end entries of a range are handled separately, each joining its
                // date, a space, its time text and ":00".
                String content = ((TextView) item.get("content")).getText().toString()+" "+((TextView) item.get("content2")).getText().toString()
                +":00";
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                customMapTrue.put("content", content);
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }else if (itemType.equals("date_2_1")) {
                String content = ((TextView) item.get("content")).getText().toString()+" "+((TextView) item.get("content2")).getText().toString()
                +":00";
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                customMapTrue.put("content", content);
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }else if (itemType.equals("attachment")) {// 获取附件值
                
                Map<String, String> customMapTrue = new HashMap<String, String>();
                customMapTrue.put("name", tdName);
                
                // Attachment content is a comma-separated id list; empty pieces are dropped, ids
                // listed in removeAtts are left out and the rest are rejoined without a trailing
                // comma. For example "a,b,,c," with removeAtts holding "b" gives "a,c".
                String value = String.valueOf(item.get("content"));
                String[] attValues = value.split(",");
                String attString = "";
                for (String attValue : attValues) {
                    if (!TextUtils.isEmpty(attValue)) {
                        if (removeAtts != null) {
                            if (removeAtts.size() > 0) {
                                if (!removeAtts.contains(attValue)) {
                                    attString += attValue+",";     
                                }
                            }else {
                                attString += attValue+",";
                            }
                        }else {
                            attString += attValue+",";
                        }
                        
                    }
                }
                // Drops the trailing comma, or leaves "" when no id remained.
                attString = TextUtils.isEmpty(attString) ? "" : attString.substring(0, attString.length()-1);
                customMapTrue.put("content", attString);
                customMapTrue.put("required", item.get("required").toString());
                customMapTrue.put("showText", item.get("showText").toString());
                list.add(customMapTrue);
            }
        }
        return list;
    }
    
}
