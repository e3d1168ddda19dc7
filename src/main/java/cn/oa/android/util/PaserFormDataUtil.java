/*
 * Builds an Android input form from a JSON array of field descriptors and records every
 * submittable field in the caller's fieldInfos map, keyed by parameter name, as a small map of
 * "type", "content" (a live widget or a fixed string) and "showText". buildForm walks the array,
 * dispatches on each item's "type" to a make*Item builder, appends the view and a divider to the
 * parent layout, and collects required parameter names in the caller's list. When the second
 * constructor supplies saved values, builders prefill from savedValues, and choice fields read the
 * chosen value from the companion key name + "_1". Numeric and formula fields share viewsByKey and
 * dependencies, so a text change clears dependent results and then recomputes them. bindUserInfo
 * reads infoViews, which only buildForm's "department" branch creates, so it must run after such a
 * form is built.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.cases.RunStringReg;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.TimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaserFormDataUtil {
	private LayoutInflater inflater;
	/**
	 * Set to true only by the second constructor; every prefill step tests it first because
	 * savedValues stays null with the first constructor.
	 */
	private boolean hasSavedValues;
	private HashMap<String, String> savedValues;
	MainApp app;
	Activity context;
	/**
	 * Per-instance counter starting at 1001; formatView gives each value view a distinct id, which
	 * the date click handlers pass to TimeDialog through v.getId().
	 */
	int nextViewId = 1001;
	/**
	 * Ways of adding an attachment, given by the second constructor; null with the first one.
	 */
	private List<Map<String, String>> attachmentOptions;
	/**
	 * Caller-owned map filled in place; a builder that reuses a key replaces the earlier entry.
	 */
	Map<String, Map<String, Object>> fieldInfos;
	/**
	 * Maps an operand key of the form "m:" + name to the TextView whose text is substituted for
	 * that operand when a formula is evaluated.
	 */
	HashMap<String, TextView> viewsByKey;
	/**
	 * Key is the normalized formula text, then "&", then the result field's key, for example
	 * "m:a+m:b&total"; the value is the operand list parsed from that formula.
	 */
	HashMap<String, List<String>> dependencies;
	PaserFormDataUtil$CurrentViewListener currentViewListener;
	private HashMap<String, ArrayList<AttachmentInfo>> savedAttachments;
	/**
	 * Set by bindUserInfo from the first UserInfo as a decimal string.
	 */
	String departmentIdText;
	String positionIdText;
	/**
	 * Created lazily in buildForm's department branch with the entries "canEdit", "depart",
	 * "position" and "name"; bindUserInfo fails on a null map if no department item was built.
	 */
	private Map<String, Object> infoViews;

	/**
	 * Form without saved data: savedValues, attachmentOptions and savedAttachments stay null, and
	 * no field is prefilled.
	 */
	public PaserFormDataUtil(Map<String, Map<String, Object>> fieldInfos,
			Activity context) {
		viewsByKey = new HashMap<String, TextView>();
		dependencies = new HashMap<String, List<String>>();
		this.fieldInfos = fieldInfos;
		this.context = context;
		this.app = (MainApp) context.getApplication();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Form with saved data: values supplies prefills, optionsList supplies attachment options,
	 * savedAttachments supplies existing attachments per parameter name.
	 */
	public PaserFormDataUtil(Map<String, Map<String, Object>> fieldInfos,
			Activity context, HashMap<String, String> values,
			List<Map<String, String>> optionsList, HashMap<String, ArrayList<AttachmentInfo>> savedAttachments) {
		viewsByKey = new HashMap<String, TextView>();
		dependencies = new HashMap<String, List<String>>();
		this.fieldInfos = fieldInfos;
		this.context = context;
		this.app = (MainApp) context.getApplication();
		this.inflater = LayoutInflater.from(context);
		this.savedValues = values;
		this.attachmentOptions = optionsList;
		this.hasSavedValues = true;
		this.savedAttachments = savedAttachments;
	}

	/**
	 * Ids come out in build order, 1001, 1002 and so on, one per call.
	 */
	private void formatView(View v) {
		v.setId(this.nextViewId);
		this.nextViewId += 1;
	}
	
	/**
	 * 文本填写
	 * @param isMust 是否必填
	 * @param showText 显示名称
	 * @param name 提交参数名
	 * @return View
	 */
	public final View makeInputItem(int isMust, String showText, String name) {
		NewItemView inputItem = new NewItemView(context, 2);
		formatView(inputItem.getEditText());
		inputItem.setMaxLength(20);
		inputItem.setTitle(showText);
		inputItem.setRequired(isMust);
	
		// Prefills only when a saved entry exists for this name; an empty saved string still
		// replaces the field's text.
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			inputItem.setContentText(this.savedValues.get(name));
		}
		// The EditText itself is stored, not its text, so whatever reads fieldInfos later gets
		// what the user typed, not the prefill.
		Map<String, Object> fieldInfo = new HashMap<String, Object>();
		fieldInfo.put("type", "EditText");
		fieldInfo.put("content", inputItem.getEditText());
		fieldInfo.put("showText", showText);
		fieldInfos.put(name, fieldInfo);
		return inputItem;
	}

	/**
	 * 文本域
	 * @param isMust 是否必填
	 * @param showText 显示名称
	 * @param name 提交参数名
	 * @return View
	 */
	public final View makeTextareaItem(int isMust, String showText, String name) {
		// The required mark uses INVISIBLE rather than GONE when isMust is not 1, so it keeps its
		// space and labels stay aligned.
		View v = this.inflater.inflate(R.layout.form_bz, null);
		((TextView) v.findViewById(R.id.item_label)).setText(showText);
		((TextView) v.findViewById(R.id.form_create_unnessasory_sign))
				.setVisibility(isMust == 1 ? View.VISIBLE : View.INVISIBLE);
		EditText value = (EditText) v.findViewById(R.id.form_value);
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			value.setText(this.savedValues.get(name));
		}

		Map<String, Object> fieldInfo = new HashMap<String, Object>();
		fieldInfo.put("type", "EditText");
		fieldInfo.put("content", value);
		fieldInfo.put("showText", showText);
		fieldInfos.put(name, fieldInfo);
		return v;
	}

	/**
	 * 日期，简单选择，操作选择器 ime_type:date_1
	 * @param isMust
	 * @param showText
	 * @param name
	 * @return
	 */
	public final View makeDateItem(int isMust, String showText, String name) {
		NewItemView dateitem = new NewItemView(this.context, 1);
		formatView(dateitem.getValueView());
		dateitem.setIcon(R.drawable.form_list_right_arrow);
		dateitem.setTitle(showText);
		dateitem.setRequired(isMust);
		// The DateClick handler is given the value view it belongs to, so a picked date can go
		// back to this row.
		dateitem.getValueView().setOnClickListener(
				new PaserFormDataUtil$DateClick(this, dateitem.getValueView()));
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			dateitem.setContentText(this.savedValues.get(name));
		}

		Map<String, Object> fieldInfo = new HashMap<String, Object>();
		fieldInfo.put("type", "TextView");
		fieldInfo.put("content", dateitem.getValueView());
		fieldInfo.put("showText", showText);
		fieldInfos.put(name, fieldInfo);
		return dateitem;
	}

	/**
	 * 日期 
	 * ime_type:date_2
	 * @param isMust
	 * @param showText
	 * @param name
	 * @return
	 */
	public final View makeDateDialogItem(int isMust, String showText,
			String name) {
		NewItemView dateitem = new NewItemView(this.context, 1);
		formatView(dateitem.getValueView());
		dateitem.setIcon(R.drawable.form_list_right_arrow);
		dateitem.setTitle(showText);
		dateitem.setRequired(isMust);
		// One TimeDialog per field, bound to this row's value view; the click passes the clicked
		// view's id, which formatView made unique.
		final TimeDialog t = new TimeDialog(dateitem.getValueView(),
				this.context);
		dateitem.getValueView().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						t.show();
						t.setCurrentViewId(v.getId());
					}
				});
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			dateitem.setContentText(this.savedValues.get(name));
		}

		Map<String, Object> fieldInfo = new HashMap<String, Object>();
		// Registered as "date_2" rather than "TextView", so code that reads fieldInfos can tell
		// dialog-picked dates from simple ones.
		fieldInfo.put("type", "date_2");
		fieldInfo.put("content", dateitem.getValueView());
		fieldInfo.put("showText", showText);
		fieldInfos.put(name, fieldInfo);
		return dateitem;
	}

	/**
	 * Layout params for a full-width divider one pixel high, with equal 10dp top and bottom
	 * margins converted to pixels.
	 */
	private LinearLayout.LayoutParams getLp() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.bottomMargin = (params.topMargin = UiUtil.dip2px(this.context, 10.0f));
		return params;
	}

	/**
	 * 日期范围（简单选择），操作选择器 ime_type:date_1_1
	 * @param isMust
	 * @param showText
	 * @param name
	 * @return
	 */
	public final View makeDateRangeItem(int isMust, String showText,
			String name) {
		// Two rows stacked vertically with a divider between them; only the start row carries the
		// title and the required mark, and the end row is labeled "至".
		LinearLayout dateitem = new LinearLayout(this.context);
		dateitem.setOrientation(LinearLayout.VERTICAL);
		NewItemView start = new NewItemView(this.context, 1);
		NewItemView end = new NewItemView(this.context, 1);
		start.setIcon(R.drawable.form_list_right_arrow);
		end.setIcon(R.drawable.form_list_right_arrow);
		start.getValueView().setOnClickListener(new PaserFormDataUtil$DateClick(this, start.getValueView()));
		end.getValueView().setOnClickListener(new PaserFormDataUtil$DateClick(this, end.getValueView()));
		start.setTitle(showText);
		start.setRequired(isMust);
		end.setRequired(0);
		end.setTitle("至");
		dateitem.addView(start);
		TextView f = new TextView(this.context);
		f.setBackgroundColor(-1842205);

		dateitem.addView(f, getLp());
		dateitem.addView(end);
		Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
		fieldInfo0.put("type", "TextView");
		fieldInfo0.put("content", start.getValueView());
		fieldInfo0.put("showText", "起始日期");

		// A saved range is one string joined by "至": "a至b" gives start "a" and end "b" (split + 1
		// skips the one-character separator); when the separator is missing or at index 0, the
		// whole string goes into the start row.
		if (this.hasSavedValues) {
			String time = this.savedValues.get(name);
			if (time != null) {
				int split = time.indexOf("至");
				if (split > 0) {
					String startTime = time.substring(0, split);
					String endTime = time.substring(split + 1);
					start.setContentText(startTime);
					end.setContentText(endTime);
				} else {
					start.setContentText(time);
				}
			}
		}
		// The start value view is registered under name and the end under name + "_1", each with a
		// fixed label in place of showText.
		fieldInfos.put(name, fieldInfo0);
		Map<String, Object> fieldInfo1 = new HashMap<String, Object>();
		fieldInfo1.put("type", "TextView");
		fieldInfo1.put("content", end.getValueView());
		fieldInfo1.put("showText", "结束日期");
		fieldInfos.put(name + "_1", fieldInfo1);

		return dateitem;
	}

	/**
	 * 日期范围
	 * ime_type:date_2_1
	 * @param isMust
	 * @param showText
	 * @param name
	 * @return
	 */
	public final View makeDateRangeListItem(int isMust, String showText,
			String name, List<String> mustList) {
		// Both rows share one TimeDialog built with both value views; setCurrentViewId tells it
		// which of the two was clicked.
		LinearLayout dateitem = new LinearLayout(this.context);
		dateitem.setOrientation(LinearLayout.VERTICAL);

		NewItemView start = new NewItemView(this.context, 1);
		NewItemView end = new NewItemView(this.context, 1);
		formatView(start.getValueView());
		formatView(end.getValueView());
		start.setIcon(R.drawable.form_list_right_arrow);
		end.setIcon(R.drawable.form_list_right_arrow);
		final TimeDialog pickerDialog = new TimeDialog(start.getValueView(),
				end.getValueView(), this.context);
		start.getValueView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickerDialog.show();
				pickerDialog.setCurrentViewId(v.getId());
			}
		});
		end.getValueView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickerDialog.show();
				pickerDialog.setCurrentViewId(v.getId());
			}
		});

		start.setTitle(showText);
		start.setRequired(isMust);
		// Unlike makeDateRangeItem, the end row is required whenever the start is.
		end.setRequired(isMust);
		if (isMust == 1) {
			// Only the "_1" key is added here; buildForm adds name itself after this returns, so
			// both halves end up in the required list.
			mustList.add(name + "_1");
		}
		end.setTitle("至");
		dateitem.addView(start);
		TextView f = new TextView(this.context);
		f.setBackgroundColor(-1842205);

		dateitem.addView(f, getLp());
		dateitem.addView(end);
		Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
		// Both halves carry the type "date_2_1" and the same showText, so a reader of fieldInfos
		// tells them apart only by the "_1" key suffix.
		fieldInfo0.put("type", "date_2_1");
		fieldInfo0.put("content", start.getValueView());
		fieldInfo0.put("showText", showText);

		if (this.hasSavedValues) {
			String time = this.savedValues.get(name);
			if (time != null) {
				int split = time.indexOf("至");
				if (split > 0) {
					String startTime = time.substring(0, split);
					String endTime = time.substring(split + 1);
					start.setContentText(startTime);
					end.setContentText(endTime);
				} else {
					start.setContentText(time);
				}
			}
		}

		Map<String, Object> fieldInfo1 = new HashMap<String, Object>();
		fieldInfo1.put("type", "date_2_1");
		fieldInfo1.put("content", end.getValueView());
		fieldInfo1.put("showText", showText);

		fieldInfos.put(name, fieldInfo0);
		fieldInfos.put(name + "_1", fieldInfo1);

		return dateitem;
	}

	/**
	 * 类型：compound 输入框加下拉选择
	 * @param isMust
	 * @param showText 显示名称，"@&@"之后的部分不显示
	 * @param name
	 * @param data 选项数据（JSON数组）
	 * @return
	 */
	public final View makeCompoundItem(int isMust, String showText,
			String name, String data) {
		// The typed amount goes under name as a live EditText, and the chosen option's value goes
		// under name + "_1" as a fixed string.
		NewItemView compoundmanagment = new NewItemView(this.context, 6);
		String text = showText;
		// Everything from the "@&@" marker on is cut from the label, for example "Price@&@x" shows
		// as "Price".
		int markerIndex = text.indexOf("@&@");
		if (markerIndex >= 0) {
			text = text.substring(0, markerIndex);
		}
		compoundmanagment.setTitle(text);
		compoundmanagment.setRequired(isMust);
		EditText valueEdit = compoundmanagment.getEditText();
		TextView choiceView = compoundmanagment.getValueView();
		// With empty data there is no choice list: no "_1" entry is registered and no click
		// handler is set.
		if (!TextUtils.isEmpty(data)) {
			String title = "";

			// The saved choice lives under name + "_1"; it may be null, and the TextUtils.isEmpty
			// check below treats that like "no saved choice".
			if (this.hasSavedValues && this.savedValues.containsKey(name)) {
				valueEdit.setText(this.savedValues.get(name));
				title = this.savedValues.get(name + "_1");
			}

			List<Map<String, String>> options = parseOptions(data);
			CharSequence[] objName = new CharSequence[options.size()];
			String[] objValue = new String[options.size()];
			boolean hasSavedChoice = false;
			if (!TextUtils.isEmpty(title)) {
				hasSavedChoice = true;
			}
			for (int i = 0; i < options.size(); i++) {
				objName[i] = options.get(i).get("objName");
				objValue[i] = options.get(i).get("objValue");
				// With a saved choice, the option whose objValue equals it is selected; without
				// one, options marked "selected" = "true" are. When several match, the last one
				// wins because each match overwrites the "_1" entry.
				if ((!hasSavedChoice && "true".equals(options.get(i).get("selected")))
						|| ((hasSavedChoice) && (title.equals(objValue[i])))) {
					choiceView.setText(objName[i]);
					Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
					fieldInfo0.put("type", "value");
					fieldInfo0.put("content", objValue[i]);
					fieldInfo0.put("showText", text);
					fieldInfos.put(
							name + "_1", fieldInfo0);
				}
			}
			// Makes sure a "_1" entry exists with empty content when no option matched, unless the
			// map already held one.
			if (!this.fieldInfos.containsKey(name + "_1")) {
				Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
				fieldInfo0.put("type", "value");
				fieldInfo0.put("content", "");
				fieldInfo0.put("showText", text);
				this.fieldInfos.put(
						name + "_1", fieldInfo0);
			}
			// The handler gets the "_1" key together with parallel arrays of labels and values,
			// index i in one matching index i in the other.
			choiceView.setOnClickListener(new PaserFormDataUtil$DropClick(this, name + "_1", objName,
					objValue, choiceView));
		}

		Map<String, Object> fieldInfo1 = new HashMap<String, Object>();
		fieldInfo1.put("type", "EditText");
		fieldInfo1.put("content", valueEdit);
		fieldInfo1.put("showText", text);
		this.fieldInfos.put(name, fieldInfo1);
		return compoundmanagment;
	}

	/**
	 * 数值类
	 * 						
	 * @param isMust：是否必填
	 * @param showText：显示名称
	 * @param name:：提交参数名
	 * @param relations：关联的参数名
	 * @return
	 */
	public final View makeNumericItem(int isMust, String showText, String name,String relations) {
		
		// buildForm always passes an empty relations string, so function is just "m:"; it is never
		// empty, so the watcher below is always attached.
		final String function = "m:" + relations;
		NewItemView itemView = new NewItemView(this.context, 2);
		formatView(itemView.getEditText());
		itemView.setTitle(showText);
		itemView.setRequired(isMust);

		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
		itemView.getEditText().setKeyListener(new DigitsKeyListener(false, true));
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			itemView.setContentText(this.savedValues.get(name));
		}
		if (!TextUtils.isEmpty(function)) {
			itemView.getEditText().addTextChangedListener(
					new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						// Dependent results are cleared first and then recomputed, so a result
						// whose operands are no longer all filled stays blank instead of keeping a
						// stale number.
						public void afterTextChanged(Editable s) {
							clearDependentViews(function);
							updateFormulaResults(function);
						}
					});
			// Registers this edit text as the operand for the key in function, so formulas naming
			// it read its text.
			viewsByKey.put(function, itemView.getEditText());
		}

		Map<String, Object> fieldInfo = new HashMap<String, Object>();
		fieldInfo.put("type", "EditText");
		fieldInfo.put("content", itemView.getEditText());
		fieldInfo.put("showText", showText);
		fieldInfos.put(name, fieldInfo);
		return itemView;
	}

	/**
	 * 清空依赖该参数的公式结果，并逐级向下清空
	 */
	private void clearDependentViews(String key) {
		// Each dependency key is "formula&resultKey"; a match counts only when key is found before
		// the "&", that is, inside the formula and not in the result name. For "m:a+m:b&c" and key
		// "m:a", keyPos 0 < splitPos, so c is blanked and the same check repeats with "c" to clear
		// anything built on c.
		for (Map.Entry<String, List<String>> e : dependencies.entrySet()) {
			String dependencie = e.getKey();
			int splitPos = dependencie.indexOf("&");
			int keyPos = dependencie.indexOf(key);
			if (keyPos >= 0 && keyPos < splitPos) {
				// Cleared this key.
				String formulaKey = dependencie.substring(splitPos + 1);
				((TextView) fieldInfos.get(formulaKey).get("content")).setText("");
				clearDependentViews(formulaKey);
			}
		}
	}

	/**
	 * 依赖参数全部有值时，重新计算公式结果
	 */
	private void updateFormulaResults(String key) {
		// Looks at every formula whose text contains key, anywhere in the string.
		for (Map.Entry<String, List<String>> e : dependencies.entrySet()) {
			String dependencie = e.getKey();
			if (dependencie.contains(key)) {
				List<String> operands = e.getValue();
				int size = operands.size();
				boolean allFilled = true;
				for (int i = 0; i < size; i++) {
					String operand = operands.get(i);
					// Operands with no registered view are left in the formula text unchanged;
					// only views with text are substituted.
					TextView view = viewsByKey.get(operand);
					if (view != null) {
						String text = view.getText().toString().trim();
						// One empty operand stops the loop and skips this formula, so partial
						// input never produces a result.
						if (TextUtils.isEmpty(text)) {
							allFilled = false;
							break;
						}
						// Substitutes the trimmed text for every occurrence of the operand:
						// "m:a*m:b&c" with a = "2" and b = "3" becomes "2*3&c".
						dependencie = dependencie.replaceAll(operand, text);
					}
				}
				if (allFilled) {
					int splitPos = dependencie.indexOf("&");
					if (splitPos > 0) {
						String formulaKey = dependencie.substring(splitPos + 1);
						// Only the part before "&" is evaluated, here "2*3", and its result is
						// written into c's view, which fires c's own watcher in turn.
						String result = RunStringReg.cacComplex(dependencie.substring(0, splitPos));
						((TextView) fieldInfos.get(formulaKey).get("content")).setText(result);
					}
				}
			}
		}
	}
	
	/**
	 * 表达式
	 * @param isMust 是否必填
	 * @param showText 显示名称
	 * @param key 提交参数名
	 * @param function 表达式
	 * @param value 依赖提交参数；
	 * @return
	 */
	public final View makeFormulaItem(int isMust, String showText, String key, String function,final String value) {
		
		// The result field is disabled for typing; it gets its text only from a prefill or from
		// updateFormulaResults.
		NewItemView formualManagment = new NewItemView(this.context, 2);
		formualManagment.setTitle(showText);
		formualManagment.setRequired(isMust);

		formualManagment.getEditText().setEnabled(false);

		if (this.hasSavedValues && this.savedValues.get(key) != null) {
			formualManagment.setContentText(this.savedValues.get(key));
		}
		Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
		fieldInfo0.put("type", "EditText");
		fieldInfo0.put("content", formualManagment.getEditText());
		fieldInfo0.put("showText", showText);
		this.fieldInfos.put(key, fieldInfo0);
		// Normalizes the formula by removing square brackets and changing "mc:" to "m:", so
		// "[m:a]+[mc:b]" becomes "m:a+m:b".
		String formula = function.replaceAll("[\\[\\]]", "")
				.replaceAll("mc:", "m:");
		String pattern = "[\\(\\)]";
		String operatorPattern = "[\\+\\-\\*\\/]";
		// Strips parentheses and turns each + - * / into a comma, so "(m:a+m:b)*m:c" becomes
		// "m:a,m:b,m:c" before it is split into operands.
		ArrayList<String> operands = StringUtil.subreadStringUsers(
				formula.replaceAll(pattern, "").replaceAll(operatorPattern, ","), 0);
		String keyFormula = formula + "&" + key;
		this.dependencies.put(keyFormula, operands);

		formualManagment.getEditText().setTag(1);
		// Registers this result under "m:" + value so other formulas can use it as an operand,
		// letting results chain.
		this.viewsByKey.put("m:" + value,
				formualManagment.getEditText());

		formualManagment.getEditText().addTextChangedListener(
				new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						// value is passed without the "m:" prefix; the substring searches in the
						// two methods still find it inside "m:" + value.
						clearDependentViews(value);
						updateFormulaResults(value);
					}
				});
		
		return formualManagment;
	}

	/**
	 * 单选
	 * @param isMust 是否必填
	 * @param showText 显示名称
	 * @param name 提交参数名
	 * @param data 数据
	 * @return
	 */
	public final View makeRadioItem(int isMust, String showText, String name,
			String data) {
		// The chosen option is stored as a fixed value under name; with no match, no entry is
		// registered for this field.
		NewItemView item = new NewItemView(this.context, 3);
		item.setTitle(showText);
		item.setRequired(isMust);
		LinearLayout redioView = item.getItemLayout();
		String selectedName = "";
		// The saved choice is read from name + "_1", but only when a saved value also exists under
		// name itself.
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			selectedName = this.savedValues.get(name + "_1");
		}
		if (!TextUtils.isEmpty(data)) {
			List<Map<String, String>> optionsList = parseOptions(data);
			for (int i = 0; i < optionsList.size(); i++) {
				View redioItem = this.inflater.inflate(
						R.layout.form_list_item_repair, null);

				RadioButton redioButton = (RadioButton) redioItem
						.findViewById(R.id.form_list_item_button);
				redioButton.setVisibility(View.VISIBLE);
				TextView redioText = (TextView) redioItem
						.findViewById(R.id.form_list_item_text);
				redioText.setText(optionsList.get(i).get("objName"));
				String objValue = optionsList.get(i).get("objValue");

				// The label and the button get separate handler instances with the same arguments,
				// so tapping either one selects this option within redioView.
				redioText.setOnClickListener(new PaserFormDataUtil$RadioClick(this, name,
						redioButton, redioView, objValue));
				redioButton.setOnClickListener(new PaserFormDataUtil$RadioClick(this, name,
						redioButton, redioView, objValue));

				// Same rule as the compound field: a non-empty saved choice matches on objValue;
				// otherwise the "selected" = "true" flag decides.
				if (((!TextUtils.isEmpty(selectedName)) && (selectedName
						.equals(objValue)))
						|| ((TextUtils.isEmpty(selectedName))
								&& (optionsList.get(i).containsKey("selected")) && (optionsList
								.get(i).get("selected").equals("true")))) {
					redioButton.setChecked(true);
					Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
					fieldInfo0.put("type", "value");
					fieldInfo0.put("content", objValue);
					fieldInfo0.put("showText", showText);
					this.fieldInfos.put(name, fieldInfo0);
				}

				redioView.addView(redioItem);
			}
		}
		return item;
	}

	
	/**
	 * 复选
	 * @param isMust 是否必填
	 * @param showText 显示名称
	 * @param name 提交参数名
	 * @param data 数据
	 * @return
	 */
	public final View makeCheckboxItem(int isMust, String showText,
			String name, String data) {
		// No fieldInfos entry is made here; each CheckBox carries its objValue as its tag, and the
		// CheckChange handler gets name and the whole layout.
		NewItemView item = new NewItemView(this.context, 5);
		item.setTitle(showText);
		item.setRequired(isMust);
		LinearLayout checkBoxsView = item.getItemLayout();
		List<String> userValues = null;
		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			String key = name + "_1";
			// Saved checked values come from name + "_1" and are split into a list by
			// StringUtil.subreadStringUsers.
			userValues = StringUtil
					.subreadStringUsers(this.savedValues.get(key), 0);
		}

		if (!TextUtils.isEmpty(data)) {
			List<Map<String, String>> optionsList = parseOptions(data);
			for (int i = 0; i < optionsList.size(); i++) {
				View redioItem = this.inflater.inflate(
						R.layout.form_list_item_repair, null);

				CheckBox button = (CheckBox) redioItem
						.findViewById(R.id.checkbox);
				button.setVisibility(View.VISIBLE);
				String objValue = optionsList.get(i).get("objValue");
				button.setTag(objValue);
				button.setOnCheckedChangeListener(new PaserFormDataUtil$CheckChange(this, name,
						checkBoxsView));
				TextView redioText = (TextView) redioItem
						.findViewById(R.id.form_list_item_text);
				redioText.setText(optionsList.get(i).get("objName"));
				redioText.setOnClickListener(new PaserFormDataUtil$CheckClick(this, button));

				// The row is in checkBoxsView and its listener attached before setChecked runs, so
				// CheckChange also fires for these initial states.
				checkBoxsView.addView(redioItem);

				if ((userValues != null) && (userValues.size() > 0)
						&& (userValues.contains(objValue))) {
					button.setChecked(true);
				}
				// Applied on top of saved values, so an option flagged "selected" is checked even
				// if the saved list leaves it out.
				if ("true".equals(optionsList.get(i).get("selected"))) {
					button.setChecked(true);
				}

			}

		}

		return item;
	}

	//下拉选择
	public final View makeSelectItem(int isMust, String showText, String name,
			String data, boolean isMultiselectable) {
		// Nothing is registered in fieldInfos unless an option matches the saved value or the
		// selected flag.
		NewItemView item = new NewItemView(this.context, 1);
		item.setIcon(R.drawable.form_list_right_arrow);
		item.setTitle(showText);
		item.setRequired(isMust);

		if (!TextUtils.isEmpty(data)) {
			List<Map<String, String>> optionsList = parseOptions(data);
			String[] objName = new String[optionsList.size()];
			String title = "";
			// Unlike the compound and radio fields, the saved choice is read from name itself, not
			// from name + "_1".
			if (this.hasSavedValues && this.savedValues.get(name) != null) {
				title = this.savedValues.get(name);
			}
			String[] objValue;
			// buildForm passes true for "select" and false for "selectnew"; only the true branch
			// builds values, preselects and prefills.
			if (isMultiselectable) {
				objValue = new String[optionsList.size()];
				for (int i = 0; i < optionsList.size(); i++) {
					objName[i] = optionsList.get(i).get("objName");
					objValue[i] = optionsList.get(i).get("objValue");
					if (((TextUtils.isEmpty(title)) && ("true".equals(optionsList.get(i).get(
							"selected"))))
							|| ((!TextUtils.isEmpty(title)) && (title
									.equals(objValue[i])))) {
						item.setContentText(objName[i]);
						Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
						fieldInfo0.put("type", "value");
						fieldInfo0.put("content", objValue[i]);
						fieldInfo0.put("showText", showText);
						this.fieldInfos.put(name, fieldInfo0);
					}

				}

				item.getValueView().setOnClickListener(new PaserFormDataUtil$DropClick(this, name, objName, objValue, item.getValueView()));
			} else {
				for (int i = 0; i < optionsList.size(); i++) {
					objName[i] = optionsList.get(i).get("objName");
				}

				// With a null values array, DropClick gets only the labels, and no initial choice
				// is shown.
				item.getValueView().setOnClickListener(new PaserFormDataUtil$DropClick(this, name, objName, null, item.getValueView()));
			}

		}

		return item;
	}
	
	//同事选择
	public final View makeColleagueItem(int isMust, String showText, String name) {
		NewItemView colleagueManagment = new NewItemView(this.context, 1);
		colleagueManagment.setIcon(R.drawable.form_info_add);
		colleagueManagment.setTitle(showText);
		colleagueManagment.setRequired(isMust);

		// AttachAdd is given the value view and name, so it can write the picked colleague back to
		// this row.
		colleagueManagment.getValueView().setOnClickListener(
				new PaserFormDataUtil$AttachAdd(this, colleagueManagment.getValueView(), name));

		// With no saved colleague id under name + "_1", the row is returned empty and
		// unregistered.
		if (!this.hasSavedValues
				|| this.savedValues.get(name + "_1") == null) {
			return colleagueManagment;
		}
		String colleagueId = this.savedValues.get(name + "_1");

		Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
		fieldInfo0.put("type", "value");
		fieldInfo0.put("content", colleagueId);
		// Only "type" and "content" are set, with no "showText", unlike most other entries.
		this.fieldInfos.put(name, fieldInfo0);

		// The saved id is registered at once; the displayed name is filled in asynchronously by
		// GetColleagueInfo.
		PaserFormDataUtil$GetColleagueInfo getColleague = new PaserFormDataUtil$GetColleagueInfo(this,
				this.context, colleagueId, colleagueManagment.getValueView());
		getColleague.execute();

		return colleagueManagment;
	}

	/**
	 * Expects a non-empty group and infoViews set up by buildForm; the first UserInfo fills the
	 * department and position rows, and later entries feed the chooser.
	 */
	public final void bindUserInfo(Group<UserInfo> userInfos) {
		TextView departView = (TextView) this.infoViews.get("depart");
		TextView positionView = (TextView) this.infoViews.get("position");
		boolean canEdit = (Boolean) this.infoViews.get("canEdit");
		UserInfo userInfo = userInfos.get(0);
		// Only saved forms overwrite the name with employeeName; new forms already show the
		// current user's userName from buildForm.
		if (this.hasSavedValues) {
			((TextView) this.infoViews.get("name"))
					.setText(userInfo.employeeName);
		}
		// A missing department comes as the text "null"; editable forms show values as hints,
		// read-only forms as text, falling back to "无部门".
		if (!"null".equals(userInfo.getDepartment())) {
			if (canEdit)
				departView.setHint(userInfo.getDepartment());
			else
				departView.setText(userInfo.getDepartment());
		} else if (canEdit)
			departView.setHint("无部门");
		else {
			departView.setText("无部门");
		}
		this.departmentIdText = (userInfo.departmentId + "");
		if (!userInfo.getPosition().equals("null")) {
			if (canEdit)
				positionView.setHint(userInfo.getPosition());
			else
				positionView.setText(userInfo.getPosition());
		} else if (canEdit)
			positionView.setHint("无职位");
		else {
			positionView.setText("无职位");
		}
		this.positionIdText = (userInfo.positionId + "");
		// No chooser is built for a single user, or when the first user's department is null.
		if ((userInfo.getDepartment() == null) || (userInfos.size() <= 1))
			return;
		int size = userInfos.size();
		CharSequence[] departs = new CharSequence[size];
		String[] departIds = new String[size];

		// Builds parallel label and id arrays, one slot per user, replacing "null" labels with the
		// placeholders used above.
		for (int i = 0; i < size; i++) {
			departs[i] = userInfos.get(i).getDepartment();
			UserInfo user = userInfos.get(i);
			departIds[i] = (user.departmentId + "");
			if ("null".equals(departs[i])) {
				departs[i] = "无部门";
			}
		}
		CharSequence[] positions = new CharSequence[size];
		String[] positionIds = new String[size];
		for (int j = 0; j < size; j++) {
			positions[j] = userInfos.get(j).getPosition();
			UserInfo user = userInfos.get(j);
			positionIds[j] = (user.positionId + "");
			if ("null".equals(positions[j])) {
				positions[j] = "无职位";
			}
		}
		// Only editable forms get the chooser; it gets both label/id array pairs and both views,
		// so picking a department can update the position too.
		if ((canEdit) && (userInfos.size() > 1)) {
			departView.setOnClickListener(new PaserFormDataUtil$ApplicateListen(this, departs,
					departIds, departView, positions, positionIds, positionView));
		}
	}

	/**
	 * Returns one map per array element with keys "objName", "objValue" and "selected"; a key
	 * absent from the JSON is absent from the map.
	 */
	private static List<Map<String, String>> parseOptions(String data) {
		List<Map<String, String>> options = new ArrayList<Map<String, String>>();
		try {
			// HTML entities are decoded first; a leading single quote means the text is quoted,
			// and both the first and last characters are removed.
			String json = Html.fromHtml(data).toString();
			if (json.startsWith("'"))
				json = json.substring(1, json.length() - 1);
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject option = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				if (option.has("objName")) {
					map.put("objName", option.getString("objName"));
				}
				if (option.has("objValue")) {
					map.put("objValue", option.getString("objValue"));
				}
				if (option.has("selected")) {
					map.put("selected", option.getString("selected"));
				}
				// "select" is read after "selected", so when an option has both, the value of
				// "select" wins.
				if (option.has("select")) {
					map.put("selected", option.getString("select"));
				}
				options.add(map);
			}
			return options;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return options;
	}

	/**
	 * CurrentViewListener
	 *
	 * @param currentViewListener
	 */
	public final void setCurrentViewListener(
			PaserFormDataUtil$CurrentViewListener currentViewListener) {
		this.currentViewListener = currentViewListener;
	}

	/**
	 * 构建表单
	 *
	 * @param json 服务器json
	 * @param numericViews 必填字段的参数名
	 * @param parentLayout 全部父容器
	 * @throws JSONException 
	 */
	public final void buildForm(String json, List<String> numericViews,
			LinearLayout parentLayout) throws JSONException {
		// Divider params, equivalent to getLp(), shared by all dividers this call adds.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);      
		lp.bottomMargin = (lp.topMargin = UiUtil.dip2px(this.context, 10.0F));      
		
		JSONArray dataJsonArray = new JSONArray(json);
		for (int i = 0; i < dataJsonArray.length(); i++) {
			JSONObject item = dataJsonArray.getJSONObject(i);

			// "type" is read with getString, so an item without it throws JSONException and aborts
			// the rest of the build.
			String type = item.getString("type");

			// Entities are decoded twice. For example, "&amp;amp;" becomes "&amp;" and then "&".
			String showText = Html.fromHtml(
					Html.fromHtml(JSONUtils.getString(item, "name", ""))
							.toString()).toString().trim();

			// require defaults to 0 and nameid to an empty string when missing.
			int isMust = JSONUtils.getInt(item, "require", 0);

			String name = JSONUtils.getString(item, "nameid", "");

			View itemView = null;
			if (type.equals("newredtitle")) {
				itemView = makeRedHeadItem(name, item.getString("data"));
			} else if ((type.equals("input")) || (type.equals("title"))) {
				if (type.equals("title")) {
					// A "title" item is built as a normal text input, but its label is always
					// "标题", whatever name the item gives.
					showText = "标题";
				}
				itemView = makeInputItem(isMust, showText, name);
			} else if ((type.equals("textarea"))) {
				itemView = makeTextareaItem(isMust, showText, name);
			} else if ((type.equals("date_1")) || (type.equals("date"))) {
				itemView = makeDateItem(isMust, showText, name);
			} else if ((type.equals("date_2"))) {
				itemView = makeDateDialogItem(isMust, showText, name);
			} else if ((type.equals("date_1_1"))) {
				itemView = makeDateRangeItem(isMust, showText, name);
			} else if ((type.equals("date_2_1"))) {
				itemView = makeDateRangeListItem(isMust, showText, name,
						numericViews);
			} else if ((type.equals("compound"))) {
				itemView = makeCompoundItem(isMust, showText, name,
						item.getString("data"));
			} else if ((type.equals("numeric"))) {
				// Numeric fields always get an empty relations string, so each is keyed "m:" in
				// viewsByKey and the last one built wins.
				String relations = "";
				itemView = makeNumericItem(isMust, showText, name, relations);
			} else if ((type.equals("radio"))) {
				itemView = makeRadioItem(isMust, showText, name,
						item.getString("data"));
			} else if ((type.equals("checkbox"))) {
				itemView = makeCheckboxItem(isMust, showText, name,
						item.getString("data"));
			} else if ((type.equals("selection"))) {
				itemView = makeColleagueItem(isMust, showText, name);
			} else if ((type.equals("select"))) {
				itemView = makeSelectItem(isMust, showText, name,
						item.getString("data"), true);
			} else if ((type.equals("selectnew"))) {
				itemView = makeSelectItem(isMust, showText, name,
						item.getString("data"), false);
			} else if ((type.equals("attachment"))) {
				itemView = makeAttachmentItem(isMust, showText, name,
						this.attachmentOptions);
			} else if (type.equals("department")) {
				itemView = LayoutInflater.from(this.context).inflate(
						R.layout.form_create_info_header, null);
				TextView positionView = (TextView) itemView
						.findViewById(R.id.form_create_info_position);
				TextView departView = (TextView) itemView
						.findViewById(R.id.form_create_info_depart);

				TextView nameView = (TextView) itemView
						.findViewById(R.id.form_value);
				// Each department item replaces the view entries in infoViews, so bindUserInfo
				// uses the last one built.
				if (this.infoViews == null) {
					this.infoViews = new HashMap<String, Object>();
				}
				this.infoViews.put("canEdit", true);
				this.infoViews.put("depart", departView);
				this.infoViews.put("position", positionView);
				this.infoViews.put("name", nameView);
				if (!this.hasSavedValues) {
					nameView.setText(this.app.getUserInfo().userName);
				}
				((TextView) itemView.findViewById(R.id.form_create_info_time))
						.setText(StringUtil.getNowTimeByDF5());
				// A placeholder entry with empty type and content, so the department key is
				// present in fieldInfos.
				Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
				fieldInfo0.put("type", "");
				fieldInfo0.put("content", "");
				this.fieldInfos.put(name, fieldInfo0);
				if ((this.hasSavedValues)
						&& (!TextUtils.isEmpty(this.savedValues
								.get(name)))) {
					// The saved value must be a decimal user number; Integer.parseInt throws on
					// anything else and aborts the build.
					int userNo = Integer.parseInt(this.savedValues
							.get(name));
					new PaserFormDataUtil$getUserInfoTask(this).execute(userNo, this.app.getEnterpriseNo());
				} else {
					new PaserFormDataUtil$getUserInfoTask(this).execute(this.app.getUserNo(), this.app.getEnterpriseNo());
				}
			}

			// Unknown types produce no view and no divider, but the required check below still
			// runs for them.
			if (itemView != null) {
				parentLayout.addView(itemView);
				TextView line = new TextView(this.context);
				line.setBackgroundColor(-1842205);
				parentLayout.addView(line, lp);
			}
			// nameid is re-read with getString here, so a required item with no nameid throws,
			// though name defaulted to "".
			if (isMust == 1)
				numericViews.add(item.getString("nameid"));
		}
	}

	/**
	 * 附件
	 * @param isMust 是否必填
	 * @param showText 显示名称
	 * @param name 提交参数名
	 * @param optionsList 添加方式选项
	 * @return
	 */
	public final View makeAttachmentItem(int isMust, String showText, String name,
			List<Map<String, String>> optionsList) {
		// No fieldInfos entry is made; AddAtt gets the attachment list layout, name and the
		// options passed in.
		View item = this.inflater.inflate(R.layout.form_job, null);

		((TextView) item.findViewById(R.id.item_label)).setText(showText);

		((TextView) item.findViewById(R.id.form_create_unnessasory_sign))
				.setVisibility(isMust == 1 ? View.VISIBLE : View.INVISIBLE);
		
		LinearLayout attLayout = (LinearLayout) item
				.findViewById(R.id.form_job_afterList);
		Button buttonAdd = (Button) item.findViewById(R.id.form_job_add);
		buttonAdd.setOnClickListener(new PaserFormDataUtil$AddAtt(this, attLayout, name, this.context, optionsList));

		if ((this.hasSavedValues) && (this.savedAttachments != null)
				&& (this.savedAttachments.containsKey(name))) {
			ArrayList<AttachmentInfo> attachmentInfoList = this.savedAttachments.get(name);
			// Saved attachments are shown using this.attachmentOptions, not the optionsList
			// parameter; buildForm passes the same list, so the two agree there.
			FileUtils.addAttView(this.attachmentOptions, attLayout, this.context,
					attachmentInfoList, name);
		}
		return item;
	}
	
	/**
	 *  自定义类型：红头文件编号
	 * @param name 提交参数名
	 * @param text 显示名称
	 * @return
	 */
	public final View makeRedHeadItem(String name, String text) {
		// The data text from the JSON becomes both the displayed label and showText; the entry
		// also carries a fixed "name" entry, "红头文件编号", which no other builder sets.
		View item = this.inflater.inflate(R.layout.form_red_title, null);

		TextView view = (TextView) item.findViewById(R.id.form_red_title_name);
		view.setText(text);
		view.setTextSize(Skin.titleTextSize);

		EditText value = (EditText) item.findViewById(R.id.form_red_title_value);
		value.setHintTextColor(Skin.hintTextColor);
		value.setTextSize(Skin.valueTextSize);
		value.setTextColor(Skin.textColor);
		value.setSingleLine(true);

		if (this.hasSavedValues && this.savedValues.get(name) != null) {
			value.setText(this.savedValues.get(name));
		}
		Map<String, Object> fieldInfo0 = new HashMap<String, Object>();
		fieldInfo0.put("type", "EditText");
		fieldInfo0.put("content", value);
		fieldInfo0.put("showText", text);
		fieldInfo0.put("name", "红头文件编号");
		this.fieldInfos.put(name, fieldInfo0);
		return item;
	}
}
