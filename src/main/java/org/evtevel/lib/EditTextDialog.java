/*
 * A full-screen translucent dialog that shows a title above one text field and passes the typed
 * text to Cocos2dxHelper.setEditTextDialogResult when an IME action or Enter is used. The
 * constructor only stores its arguments. onCreate builds the views, turns the integer codes
 * inputKind, inputClass and imeAction into Android input-type and IME-option flags, and applies a
 * length limit. A task posted from onCreate then focuses the field, puts the cursor at the end and
 * shows the soft keyboard. On submit the keyboard is hidden and the dialog dismissed.
 */
package org.evtevel.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Modal dialog for input text.
 *
 */
public class EditTextDialog extends Dialog {
	
	//编辑框中输入区的模式
	private final int modeMultiLine = 0; //多行模式
	private final int modeEmail = 1; //邮箱
	private final int modeNumber = 2; //带符号的数字
	private final int modePhone = 3; //电话
	private final int modeUri = 4; //url
	private final int modePassword = 5; //带符号的小数
	private final int modeText = 6; //默认普通型文本类型
	
	//输入区附加属性
	private final int capNone = 0; //密码
	
	private final int capNoSuggest = 1; //不显示候选字
	
	private final int capWords = 2; //每个单词第一个字母大写
	
	private final int capSentences = 3; //每句的第一个字母大写
	
	private final int capCharacters = 4; //所有字符大写
	
	//键盘右下角按钮属性
	private final int actionNext = 0; //无动作
	
	private final int actionDone = 1; //完成
	
	private final int actionGo = 2; //发送
	
	private final int actionSearch = 3; //搜索
	
	private final int actionSend = 4; //跳转
	
	private final String title;
	private final String initialText;
	/**
	 * inputKind takes the mode codes 0 to 6, inputClass the cap codes 0 to 4 and imeAction the
	 * action codes 0 to 4; onCreate maps each to Android flags.
	 */
	private final int inputKind;
	private final int inputClass;
	private final int imeAction;
	/**
	 * A value of zero or below means no length filter is set.
	 */
	private final int maxLength;
	
	//实际生成的mask
	private int inputTypeFlags;
	private boolean multiLine;
	/**
	 * Starts at 0 and is only assigned by the inputClass switch in onCreate.
	 */
	private int inputClassFlags;

	private EditText editText;
	private TextView titleView;
		
	public EditTextDialog(final Context context, final String title, final String initialText,
		final int inputKind, final int inputClass, final int imeAction, final int maxLength) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		this.title = title;
		this.initialText = initialText;
		this.inputKind = inputKind;
		this.inputClass = inputClass;
		this.imeAction = imeAction;
		this.maxLength = maxLength;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ARGB colour with alpha 0x80, which is black at about half opacity, dimming whatever lies
		// behind the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
		
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		
		titleView = new TextView(getContext());
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewParams.leftMargin = titleViewParams.rightMargin = com.evtevel.extend.ExtendUtility.dpToPx(getContext(), 10);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(titleView, titleViewParams);
		
		editText = new EditText(getContext());
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		editTextParams.leftMargin = editTextParams.rightMargin = com.evtevel.extend.ExtendUtility.dpToPx(getContext(), 10);
		layout.addView(editText, editTextParams);
		
		setContentView(layout, layoutParams);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		titleView.setText(this.title);
		editText.setText(this.initialText);
		
		int editTextImeOptions = editText.getImeOptions();
		// EditorInfo.IME_FLAG_NO_EXTRACT_UI keeps the IME from covering the
		// dialog with its own fullscreen editor.
		final int flagNoExtractUi = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		editText.setImeOptions(editTextImeOptions | flagNoExtractUi);
		// Read back so each later setImeOptions call ORs its action onto the no-extract flag
		// instead of dropping it.
		editTextImeOptions = editText.getImeOptions();
			
		// Maps the kind code to an input type. modePassword gives a signed decimal number. Any
		// unlisted kind leaves inputTypeFlags at its current value, which is 0 on a first create.
		switch (inputKind)
		{
		case modeMultiLine:
			inputTypeFlags = InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case modeEmail:
			inputTypeFlags = InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case modeNumber:
			inputTypeFlags = InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case modePhone:
			inputTypeFlags = InputType.TYPE_CLASS_PHONE;
			break;
		case modeUri:
			inputTypeFlags = InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case modePassword:
			inputTypeFlags = InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case modeText:
			inputTypeFlags = InputType.TYPE_CLASS_TEXT;
			break;
		default:
			break;
		}
			
		if (multiLine)
			inputTypeFlags |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		// At this point inputClassFlags still holds its earlier value, 0 on a first create, so
		// this call applies the kind alone. The call after the next switch applies kind and class
		// together.
		editText.setInputType(inputTypeFlags | inputClassFlags);
			
		// Any inputClass value not listed leaves inputClassFlags unchanged. capNone adds the
		// password variation: the number one for number kinds, else the text class and variation.
		switch(inputClass)
		{
		case capCharacters:
			inputClassFlags = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		case capNone:
			inputClassFlags = (inputTypeFlags & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
				? InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case capNoSuggest:
			inputClassFlags = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case capSentences:
			inputClassFlags = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case capWords:
			inputClassFlags = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		}
		editText.setInputType(inputTypeFlags | inputClassFlags);
			
		// Codes map as follows: actionDone to DONE, actionGo to SEND, actionSend to GO, and
		// actionSearch to SEARCH. actionNext and any unlisted code map to NONE.
		switch(imeAction) {
		case actionDone:
			editText.setImeOptions(editTextImeOptions | EditorInfo.IME_ACTION_DONE);
			break;
		case actionGo:
			editText.setImeOptions(editTextImeOptions | EditorInfo.IME_ACTION_SEND);
			break;
		case actionNext:
			editText.setImeOptions(editTextImeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		case actionSearch:
			editText.setImeOptions(editTextImeOptions | EditorInfo.IME_ACTION_SEARCH);
			break;
		case actionSend:
			editText.setImeOptions(editTextImeOptions | EditorInfo.IME_ACTION_GO);
			break;
		default:
			editText.setImeOptions(editTextImeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		}
			
		// Limit input length
		if (maxLength > 0)
		{
			InputFilter filter = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(new InputFilter[] {filter});
		}
		
		// new Handler() binds to the looper of the thread running onCreate, so the task runs on
		// that thread about 200 ms later.
		Handler handleIme = new Handler();
		Runnable result = new Runnable(){
			public void run(){
				editText.requestFocus();
				// Moves the cursor after the last character; for an initial text "abc" the
				// selection index is 3.
				editText.setSelection(editText.length());				
				showKeyboard();
			}
		};
		handleIme.postDelayed(result, 200);			

		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The condition reduces to this: return false only for IME_NULL with a null event
				// or a non-ACTION_DOWN event. Any real action id submits, and Enter submits on
				// key-down only, so one press submits once.
				if (actionId == EditorInfo.IME_NULL &&
					(actionId != EditorInfo.IME_NULL || event == null ||
					event.getAction() != KeyEvent.ACTION_DOWN))
					return false;
				
				// The result is passed on before the keyboard is hidden and the dialog dismissed,
				// while editText still holds the text.
				Cocos2dxHelper.setEditTextDialogResult(editText.getText().toString());
				hideKeyboard();
				dismiss();
				return true;
			}
		});		
	}
	
	private void showKeyboard() {
	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.showSoftInput(editText, 0);
	}
	
	private void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	// Uses the field's window token, so it must run before dismiss removes the window.
	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
