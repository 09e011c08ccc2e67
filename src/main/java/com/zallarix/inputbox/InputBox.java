/*
 * Places an input bar, an EditText flanked by rows of slot-numbered buttons, inside a
 * RelativeLayout and keeps it just above the soft keyboard. showInputBox makes the bar visible,
 * opens the keyboard and sets waitingForLayout. The global layout listener then measures the
 * keyboard as the gap between screen height and the visible window frame, moves the bar's top
 * margin and fires any deferred show callback. A one-second timer posts to the handler as a
 * fallback when that never happens, and the listener calls hideInputBox once the keyboard gap
 * vanishes. configureInput must run before showing, hiding or setInputBackground because it
 * assigns inputEditText, and added buttons appear only after layoutButtons.
 */
package com.zallarix.inputbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.R;

public class InputBox {
	
	//输入框背景
	private View rootView = null;
	/**
	 * Supplies the display, the input method service and the resources for bitmaps and buttons.
	 */
	private Activity activity = null;
	
	//按钮槽
	private LinkedList<ButtonSlot> buttons = null;
	
	/**
	 * Hold the buttons whose slot is below (left) or above (right) inputSlot; layoutButtons fills
	 * them.
	 */
	private LinearLayout leftLayout = null;
	private LinearLayout rightLayout = null;
	//输入框
	private EditText inputEditText = null;
	
	/**
	 * Optional; onButtonClicked checks it for null.
	 */
	private SlotClickListener slotListener = null;
	/**
	 * Called without a null check by the text watcher and the editor action handler, so it must be
	 * set before the user edits text.
	 */
	private InputListener inputListener = null;
	private HideTranslateListener hideListener = null;
	private ShowTranslateListener showListener = null;
	
	/**
	 * Last measured keyboard height in pixels, 0 until first measured; it sets the bar's top
	 * margin and the offsets passed to the translate callbacks.
	 */
	private int keyboardHeight = 0;
	/**
	 * Set once the layout listener has placed the bar; the timer fallback posts only while this is
	 * false or no keyboard height is known.
	 */
	private boolean layoutReady = false;
	
	//要输入监听的槽id
	private int inputSlot = -1;
	
	private RelativeLayout parentLayout = null;
	
	/**
	 * True from showInputBox until the layout listener places the bar or the timer gives up.
	 */
	private boolean waitingForLayout = false;
	
	private int barHeight = 0;
	
	/**
	 * Created in the constructor, so it handles messages on the constructing thread's looper; the
	 * Timer thread sends its view work through it.
	 */
	private Handler handler = null;
	
	private int screenHeight = 0;
	private int screenWidth = 0;
	
	/**
	 * Daemon timer reused across shows; stopTimer cancels it and clears the field so the next show
	 * creates a fresh one, since a cancelled Timer rejects new tasks.
	 */
	private Timer timer = null;
	/**
	 * Marks a show callback deferred until a keyboard height is known.
	 */
	private boolean pendingShow = false;
	
	//按钮边距
	private int buttonMargin = 0;
	
	/**
	 * When true, editor actions are left unhandled.
	 */
	private boolean multiLine = false;
	
	/**
	 * Runs on every layout pass of the bar's tree and derives h, the screen height hidden from the
	 * visible window frame. A gap over 50 px counts as keyboard height. A gap of 1 to 49 px sets
	 * shouldHide: it counts as no keyboard but still lets a waiting show place the bar. A gap of 0
	 * or less with a known keyboard means the keyboard closed.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		private int statusBarHeight = 0;
		
		@Override
		public void onGlobalLayout() {
			if(rootView == null)
			{
				return;
			}
			if(statusBarHeight==0){
				// Cached only once nonzero, so a failed reflective lookup is retried on the next
				// pass.
				statusBarHeight = getStatusBarHeight(activity);
			}
			KeyboardUtils.isFullScreen(activity);
			boolean hasTranslucentStatusBar = KeyboardUtils.hasTranslucentStatusBar(activity);
			KeyboardUtils.isContentFitsSystemWindows(activity);
			// Measured lazily if still zero; later passes reuse the cached height.
			if(screenHeight==0){
				Display display = activity.getWindowManager().getDefaultDisplay();
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
					Point screenSize = new Point();
					display.getSize(screenSize);
				  screenHeight = screenSize.y;
				} else{
					screenHeight = display.getHeight();
				}	
	
			}
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			// This local shadows the screenWidth field, so the width update at the end of the
			// listener uses the visible frame's width.
			int screenWidth = r.right-r.left;
			
			int n = r.bottom - r.top;
			// With a translucent status bar the frame top may sit below the status bar; its height
			// is added back unless the frame already spans the full screen height.
			if(hasTranslucentStatusBar){
				int dh = com.evtevel.extend.NotchScreenHelper.getStatusBarHeight(activity);
				Rect rc = r;
				int height = rc.bottom-rc.top;
				
				boolean fillScreen = (height == screenHeight) ? true : false;
				if(!fillScreen){
					n += dh;
				}
			}
			boolean shouldHide = false;
			// Example: screen 1920 and visible 1100 give h = 820, a keyboard; visible 1900 gives h
			// = 20, which sets shouldHide.
			int h = screenHeight-n;
			
			if(h>0&& h <50){
				shouldHide = true;
			}
			
			// Since shouldHide covers 1 to 49, this branch sees only h of 0 or less: a keyboard
			// measured earlier has gone while the bar is shown and no show is pending, so the bar
			// hides.
			if(keyboardHeight!=0&&!waitingForLayout &&h<50&&rootView.getVisibility() == View.VISIBLE&&!shouldHide){
				hideInputBox();
				return;
			}
			
			// An h of exactly 50 is neither stored here nor treated as shouldHide.
			if(h>50&&keyboardHeight!=h){
				keyboardHeight=h;
			}
			// Still waiting with no gap at all: keep waiting for a later pass or the timer.
			if(waitingForLayout&&h<50&&!shouldHide){
				return;
			}
			// The condition reduces to (h > 50 or shouldHide) while waiting and visible.
			if((!(h<=50&&!shouldHide))&&waitingForLayout&&rootView.getVisibility() == View.VISIBLE){	
				waitingForLayout = false;
				MarginLayoutParams mlp = new MarginLayoutParams(rootView.getLayoutParams());
				
				// Small gap and no keyboard height yet: pin the bar to the bottom of the visible
				// frame.
				if(shouldHide && keyboardHeight < 50){
					mlp.topMargin = n - barHeight;
				}
				else{
					// Example: screen 1920, keyboard 820 and bar 100 give top margin 1000,
					// directly above the keyboard.
					mlp.topMargin = screenHeight - keyboardHeight - barHeight;
				}
				// Copying the margin params keeps the new top margin; the width follows the
				// visible frame.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
				lp.width = r.right-r.left;
				rootView.setLayoutParams(lp);
				parentLayout.requestLayout();
	    		
	    		// The deferred show animation runs the y offset from -keyboardHeight to 0 now that
	    		// the height is known.
	    		if(pendingShow){
	    			pendingShow = false;
	    			if(showListener!=null){
	    				showListener.translate(0, -keyboardHeight, rootView.getWidth(), keyboardHeight, 0, 0, rootView.getWidth(), keyboardHeight);
	    			}
	    		}
				layoutReady = true;
				return;
			}
			// Any other pass only keeps the bar as wide as the visible frame.
			ViewGroup.LayoutParams lp = rootView.getLayoutParams();
			lp.width = screenWidth;
			
			rootView.setLayoutParams(lp);

		}
	};
	
	/**
	 * barHeight and margin are in pixels. The bar starts off-screen and invisible, and the layout
	 * listener is attached before the view is added so it sees the first pass.
	 */
	public InputBox(Activity activity, RelativeLayout layout, int barHeight, int margin){
		buttonMargin = margin;
		Display display = activity.getWindowManager().getDefaultDisplay();
	    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			Point screenSize = new Point();
			display.getSize(screenSize);
		  screenHeight = screenSize.y;
		  screenWidth = screenSize.x;
		} else{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
	    // When the display width equals the activity's trueScreenWidth on the one brand checked,
	    // the navigation bar height is taken off the width if the platform config reports that bar
	    // as shown.
	    if (screenWidth==Cocos2dxActivity.trueScreenWidth) {
			String brand = Build.BRAND.toLowerCase();
			if(brand.equals("samsung")){
				boolean hasMenu = false;
	            
	            int id = 0;
	            Resources resources = activity.getResources();

	            // getIdentifier returns 0 for an unknown name, hence the id > 0 guards.
	            id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
	        	if (id > 0) {
	        		hasMenu = resources.getBoolean(id);
	            }
	        	if(hasMenu){

		        	id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		        	if(id > 0){
		        		int btnHeigth = (int)resources.getDimension(id);
		        		screenWidth -= btnHeigth;
		        	}
	        	}
			}
		}

		
		
		this.barHeight = barHeight;
		
		parentLayout = layout;
		this.activity = activity;
	    
		buttons = new LinkedList<ButtonSlot>();
		
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 0;
		// Example: barHeight 100 gives top margin -120, so the bar sits fully above the visible
		// area until the listener moves it.
		lp.topMargin = -barHeight -20;
		lp.height = barHeight;
		lp.width = screenWidth;
		rootView = View.inflate(activity, R.layout.inputbox_input_bar, null);
		rootView.setLayoutParams(lp);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		parentLayout.addView(rootView);
		parentLayout.requestLayout();
		
		//自动布局容器
		leftLayout = (LinearLayout) rootView.findViewById(R.id.left_layout);
		
		rightLayout = (LinearLayout) rootView.findViewById(R.id.right_layout);
		
		// Consumes every touch on the bar so touches do not reach views behind it.
		rootView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rootView.setVisibility(View.INVISIBLE);
		// Message 0 is the timer fallback. It measures the keyboard as screen height minus visible
		// frame height, puts the bar's top at the bottom of the visible frame, then fires any
		// deferred show callback. Example: screen 1920, visible 1100 and bar 100 give
		// keyboardHeight 820 and top margin 1000.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:{
						if(screenHeight==0){
							Display display = InputBox.this.activity.getWindowManager().getDefaultDisplay();
							if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
								Point screenSize = new Point();
								display.getSize(screenSize);
							  screenHeight = screenSize.y;
							} else{
								screenHeight = display.getHeight();
							}
						}
						
						if(rootView.getVisibility() == View.VISIBLE){
				    		Rect r = new Rect();
				    		rootView.getWindowVisibleDisplayFrame(r);
				    		
				    		int n = r.bottom - r.top;
				    		
				    		keyboardHeight = screenHeight - n;
				    		
				    		MarginLayoutParams mlp = new MarginLayoutParams(rootView.getLayoutParams());
				    		mlp.topMargin = n - barHeight;
				    		// Unlike the listener path, the width is left as in the copied params.
				    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
				    		rootView.setLayoutParams(lp);
				    		parentLayout.requestLayout();
				    	}
			    		
			    		if(pendingShow){
			    			pendingShow = false;
			    			if(showListener!=null){
			    				showListener.translate(0, -keyboardHeight, rootView.getWidth(), keyboardHeight, 0, 0, rootView.getWidth(), keyboardHeight);
			    			}
			    		}
					}
					break;
				default:
					break;
				}
			};
		};
    	
		
		
	}
	
	/**
	 * Does nothing when no timer exists.
	 */
	public void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * Channels are 0 to 255, and the colour is fully opaque.
	 */
	public void setBackgroundColor(int r, int g, int b){
		if(rootView!=null){
			rootView.setBackgroundColor(Color.rgb(r,g,b));
		}
	}
	
	/**
	 * Finds the EditText and sets its pixel height, hint and pixel text size. It attaches the text
	 * watcher and editor action handler, then maps the inputType and returnType codes to an
	 * Android input type and IME action. Each call adds another watcher but replaces the action
	 * handler.
	 */
	public void configureInput(int slot, String hintStr, int inputHeight, int textSize, boolean multiLine, int inputType, int returnType){
		this.multiLine = multiLine; 
		inputSlot = slot;
		inputEditText = (EditText) rootView.findViewById(R.id.input_et);
		ViewGroup.LayoutParams lp = inputEditText.getLayoutParams();
    	lp.height = inputHeight;
    	inputEditText.setLayoutParams(lp);
    	inputEditText.setHint(hintStr);
    	inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	// Captures the old text in beforeTextChanged, classifies the edit in onTextChanged and
    	// reports it from afterTextChanged, so each edit yields one callback plus
    	// onTextChangeFinished.
    	inputEditText.addTextChangedListener(new TextWatcher() {
    		// These tags only need to differ from each other.
    		private final int CHANGE_NONE = 0x78;
    		private final int CHANGE_REMOVED = 0x79;
    		private final int CHANGE_INSERTED = 0x7A;
    		private final int CHANGE_REPLACED = 0x7B;
    		private int changeKind = CHANGE_NONE;
			private String previousText = "";
			private int start = 0;
			private int before = 0;
			private int count = 0;
    		
			public void afterTextChanged(Editable txt) {
				if(changeKind == CHANGE_REMOVED){
					inputListener.onTextRemoved(previousText, start, before);
					inputListener.onTextChangeFinished();
				}
				else if(changeKind == CHANGE_INSERTED){
					// The inserted text is read back from the final text. Example: "ab" with "c"
					// typed at index 1 gives start 1, count 1 and newText "c".
					String newText = txt.toString().substring(start, start+count);
					inputListener.onTextInserted(previousText, newText, start, count);
					inputListener.onTextChangeFinished();
				}
				else if(changeKind == CHANGE_REPLACED){
					String newText = txt.toString().substring(start, start+count);
					// before is the replaced length and count the new length, passed as the last
					// two arguments.
					inputListener.onTextReplaced(previousText, newText, start, before, count);
					inputListener.onTextChangeFinished();
				}
				start = 0;
				before = 0;
				count = 0;
				
				previousText = txt.toString();
			}

			public void beforeTextChanged(CharSequence chSeq, int start, int count, int after) {
				previousText = chSeq.toString();
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count 0 means characters were only removed. Example: deleting two characters at
				// index 3 gives start 3, before 2 and count 0.
				if(count == 0){
					changeKind = CHANGE_REMOVED;
				}
				else{
					if(before == 0){
						changeKind = CHANGE_INSERTED;
					}
					else{
						changeKind = CHANGE_REPLACED;
					}
				}
				this.start = start;
				this.before = before;
				this.count = count;
			}
		});
    	
    	inputEditText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Multi-line fields leave every action unconsumed.
				if(multiLine){
					return false;
				}
				
				// GO, NEXT, DONE, SEARCH and SEND all report onDonePressed; returning false still
				// lets the default action run.
				switch(actionId){
				case EditorInfo.IME_ACTION_NONE:
					//TODO 没有定义
					break;
				case EditorInfo.IME_ACTION_GO:
					inputListener.onDonePressed();
					break;
				case EditorInfo.IME_ACTION_NEXT:
					inputListener.onDonePressed();
					break;
				case EditorInfo.IME_ACTION_DONE:
					inputListener.onDonePressed();
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					inputListener.onDonePressed();
					break;
				case EditorInfo.IME_ACTION_SEND:
					inputListener.onDonePressed();
					break;
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					//TODO 没有定义
					break;
				}
				return false;
			}
		});
    	
    	// Codes 3, 7, 5, 2 or 4, and 8 select URI, email, phone, signed number and signed decimal
    	// input; any other code gives plain text.
    	int inputtypeValue = InputType.TYPE_CLASS_TEXT;
    	switch (inputType) {
		case 3:
			inputtypeValue = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case 7:
			inputtypeValue = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 5:
			inputtypeValue = InputType.TYPE_CLASS_PHONE;
			break;
		case 2:
		case 4:
			inputtypeValue = InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case 8:
			inputtypeValue = InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		default:
			break;
		}
    	// The multi-line flag is ORed onto whichever class was chosen.
    	if(multiLine){
    		inputtypeValue |= EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
    	}
    	
    	inputEditText.setInputType(inputtypeValue);
    	
    	
    	int imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED;
    	// Unlisted codes keep IME_ACTION_UNSPECIFIED, which the action handler ignores.
    	switch(returnType){
    	case 0:
    	case 1:
    	case 3:
    	case 5:
    	case 10:
    		imeOptions = EditorInfo.IME_ACTION_GO;
    		break;
    	case 2:
    	case 6:
    	case 8:
    		imeOptions = EditorInfo.IME_ACTION_SEARCH;
    		break;
    	case 4:
    		imeOptions = EditorInfo.IME_ACTION_NEXT;
    		break;
    	case 7:
    		imeOptions = EditorInfo.IME_ACTION_SEND;
    		break;
    	case 9:
    		imeOptions = EditorInfo.IME_ACTION_DONE;
    		break;
    	}
    	// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor.
    	inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|imeOptions);
	}
	
	/**
	 * Needs configureInput to have run, since inputEditText starts null.
	 */
	public void setInputBackground(Bitmap bmp){
		inputEditText.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bmp));
	}
	
	/**
	 * 
	 * @param context
	 * @return 获取手机状态栏高度
	 */
	private static int getStatusBarHeight(Context context){
		// Reads the status bar dimension from the internal resource class by reflection; any
		// failure is logged and 0 is returned.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object dimens = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(dimens).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return statusBarHeight;
	}
	
	/**
	 * Slots 0 and 2 get the margin on both sides, all others only on the right. The button is only
	 * stored and shows after layoutButtons. A repeated slot adds a second entry, and getButton and
	 * removeButton act on the first entry for a slot.
	 */
	public void addButton(int slot, int width, int height, Bitmap bmp){
		Button button = new Button(this.activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		if(slot == 0 || slot == 2)
		{
			lp.leftMargin = lp.rightMargin = buttonMargin;
		}
		else
		{
			lp.rightMargin = buttonMargin;
		}
		
		button.setLayoutParams(lp);
		button.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bmp));
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The slot parameter is captured, so each button reports its own slot.
				InputBox.this.onButtonClicked(slot);
			}
		});
		buttons.add(new ButtonSlot(slot, button));
	}
	
	public void removeButton(int slot){
		Log.d("CInputBox","removeButtonBySlot");
		for(ButtonSlot bs : buttons){
			if(bs.getSlot() == slot){
				// Breaking right after removal is needed, since continuing the for-each over a
				// changed list throws ConcurrentModificationException. The button stays on screen
				// until layoutButtons runs again.
				buttons.remove(bs);
				break;
			}
		}
	}
	
	/**
	 * Bubble-sorts the entries by ascending slot, then rebuilds both rows: slots below inputSlot
	 * go left, slots above go right, and a slot equal to inputSlot is placed nowhere. Example:
	 * inputSlot 1 and slots 2, 0, 3 sort to 0, 2, 3; 0 goes left, 2 and 3 go right. With inputSlot
	 * still -1, every non-negative slot goes right.
	 */
	public void layoutButtons(){
		//冒泡排序
		for(int i=0; i<buttons.size()-1;++i){
			for(int j=0; j<buttons.size()-1-i;++j){
				if(buttons.get(j).getSlot()>buttons.get(j+1).getSlot()){
					ButtonSlot tmp = buttons.get(j);
					buttons.set(j, buttons.get(j+1));
					buttons.set(j+1, tmp);
				}
			}
		}
		
		
		// Clearing both rows first lets buttons already placed be added again without already
		// having a parent.
		leftLayout.removeAllViews();
		rightLayout.removeAllViews();
		
		for(ButtonSlot btsl : buttons){
			int slot = btsl.getSlot();
			if(slot < inputSlot){
				leftLayout.addView(btsl.getButton());
			}
			else if(slot > inputSlot){
				Button button = btsl.getButton();
				rightLayout.addView(button);
			}
		}
		Log.d("CInputBox","OnGlobalLayoutListener. doneLayout");
		
	}
	
	public EditText getInputEditText(){
		return inputEditText;
	}
	
	/**
	 * Returns the first entry's button for the slot, or null.
	 */
	public Button getButton(int slot){
		for(ButtonSlot bs : buttons){
			if(bs.getSlot() == slot){
				return bs.getButton();
			}
		}
		return null;
	}
	
	/**
	 * Does nothing if already visible. It fires the show callback at once when a keyboard height
	 * is known from an earlier show. Otherwise it defers the callback through pendingShow to the
	 * layout listener or the handler.
	 */
	public void showInputBox(){
		if(rootView.getVisibility()==View.VISIBLE)
		{
			return;
		}
		rootView.setVisibility(View.VISIBLE);
		
		inputEditText.requestFocus();
		parentLayout.requestLayout();
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEditText, 0);
		
		//触发layout前，  showListener不应该被触发
    	if(showListener!=null){
	    	if(keyboardHeight!=0){
	    		showListener.translate(0, -keyboardHeight, rootView.getWidth(), keyboardHeight, 0, 0, rootView.getWidth(), keyboardHeight);
	    	}
	    	else{
	    		pendingShow = true;
	    	}
    	}
		
    	
    	// Arms the one-second fallback: if the listener has not placed the bar by then, the Timer
    	// thread clears waitingForLayout. It posts message 0 when no keyboard height is known or
    	// layout never completed.
    	waitingForLayout = true;
    	if(timer == null){
    		timer = new Timer(true);
    	}
		timer.schedule(new TimerTask() {
			public void run() {
				if(waitingForLayout){
					Log.e("inputbox_dev","Exception:can not calculate height of inputbox,!");
					waitingForLayout = false;
					
		    		if(keyboardHeight==0 || !layoutReady)
		    		{
			    		Message msg = new Message();
			    		msg.what = 0;
			    		handler.sendMessage(msg);
		    		}
				}
			}
		}, 1000);
		
		
	}
	
	/**
	 * Does nothing if already invisible. It closes the keyboard, hides the bar, reports a slide
	 * from 0 to -keyboardHeight and returns focus to the Cocos2dxActivity GL surface view.
	 */
	public void hideInputBox(){
		if(rootView.getVisibility()==View.INVISIBLE)
		{
			return;
		}
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		rootView.setVisibility(View.INVISIBLE);
		if(hideListener!=null){
			hideListener.translate(0, 0, rootView.getWidth(), keyboardHeight, 0, -keyboardHeight, rootView.getWidth(), keyboardHeight);
		}
		Cocos2dxActivity.getGLSurfaceView().requestFocus();
	}
	
	private void onButtonClicked(int slot){
		if(slotListener!=null){
			slotListener.onSlotClicked(slot);
		}
	}
	
	public void setSlotClickListener(SlotClickListener listener){
		slotListener = listener;
	}
	
	public void setInputListener(InputListener listener){
		inputListener = listener;
	}
	
	public void setShowTranslateListener(ShowTranslateListener listener){
		showListener = listener;
	}
	
	public void setHideTranslateListener(HideTranslateListener listener){
		hideListener = listener;
	}
}
