package cn.oa.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;

/**
 * One row of a "new item" form: a title, a required mark and the row's content. Type 1 is a picker
 * (a value text and an arrow), 2 an input, 3 and 5 a radio or check group (options go into
 * getItemLayout), 6 an input with a picker text beside it.
 */
public class NewItemView extends LinearLayout {
	private int type;
	private TextView titleView;
	private TextView requiredView;
	private EditText editText;
	private TextView valueView;
	private ImageView pickButton;
	private LinearLayout itemLayout;

	public NewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewItemView);
		init(a.getInt(R.styleable.NewItemView_itemType, 2));
		setTitle(a.getString(R.styleable.NewItemView_itemTitle));
		a.recycle();
	}

	public NewItemView(Context context, int type) {
		super(context);
		init(type);
	}

	private void init(int type) {
		this.type = type;
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.new_item_view, this, true);
		titleView = (TextView) findViewById(R.id.niv_title);
		requiredView = (TextView) findViewById(R.id.new_item_required);
		editText = (EditText) findViewById(R.id.niv_edit);
		valueView = (TextView) findViewById(R.id.new_item_value);
		pickButton = (ImageView) findViewById(R.id.new_item_pick);
		itemLayout = (LinearLayout) findViewById(R.id.new_item_options);
		titleView.setTextSize(Skin.itemTextSize);
		titleView.setTextColor(Skin.textColor);
		for (TextView view : new TextView[] { editText, valueView }) {
			view.setTextSize(Skin.itemTextSize);
			view.setTextColor(Skin.textColor);
			view.setHintTextColor(Skin.hintTextColor);
		}
		if (type == 2 || type == 6) {
			editText.setVisibility(VISIBLE);
		}
		if (type == 1 || type == 6) {
			valueView.setVisibility(VISIBLE);
		}
		if (type == 1) {
			pickButton.setVisibility(VISIBLE);
		}
		if (type == 3 || type == 5) {
			itemLayout.setVisibility(VISIBLE);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** 1 shows the required mark. */
	public void setRequired(int required) {
		requiredView.setVisibility(required == 1 ? VISIBLE : INVISIBLE);
	}

	public void setIcon(int resId) {
		pickButton.setImageResource(resId);
		pickButton.setVisibility(VISIBLE);
	}

	public void hideArrow() {
		pickButton.setVisibility(GONE);
	}

	/** Style 0 is a text area of several lines. */
	public void setStyle(int style) {
		editText.setSingleLine(style != 0);
		if (style == 0) {
			editText.setMinLines(3);
		}
	}

	public void setMaxLength(int max) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}

	/** The row's text: the picked value of a picker row, the typed text otherwise. */
	public void setContentText(String text) {
		(type == 1 ? valueView : editText).setText(text);
	}

	public String getContentText() {
		return (type == 1 ? valueView : editText).getText().toString();
	}

	public EditText getEditText() {
		return editText;
	}

	public TextView getValueView() {
		return valueView;
	}

	/** Shows the row's button (an arrow on pickers) and returns it. */
	public ImageView getPickButton() {
		pickButton.setVisibility(VISIBLE);
		return pickButton;
	}

	public LinearLayout getItemLayout() {
		return itemLayout;
	}
}
