/*
 * Hosts the OpenGL ES 2 surface for the engine and bridges Android input to native code. Touch,
 * key, controller and sensor events are copied on the UI thread and replayed on the GL thread
 * through queueEvent, where the renderer or native methods consume them. It also drives one
 * invisible EditText held in static fields. Static setters pack their arguments into Messages for
 * messageHandler, which applies them on the thread that built the view. While the field has focus,
 * EditTextWatcher classifies each edit as an insert, removal or replacement and forwards it to
 * native code on the GL thread, and a refused edit is restored by sending the old text back
 * through the handler. Static state, including the last constructed instance, is shared by all
 * instances, so initView must have run before the message-sending static methods, and message 111
 * must have created the field before the messages that touch it.
 */
package org.evtevel.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

import org.evtevel.lib.compat.EditTextMenuCompat;

public class Cocos2dxGLSurfaceView extends DYGLSurfaceView {
	/**
	 * Shows each character of the source as '*' while keeping its length, so a field drawn through
	 * it shows one asterisk per character; subSequence passes the source through.
	 */
	class MaskedCharSequence implements CharSequence {
		private CharSequence source;

		public MaskedCharSequence(CharSequence a_source) {
			source = a_source;
		}

		public int length() {
			return source.length();
		}

		public CharSequence subSequence(int a_start, int a_end) {
			return source.subSequence(a_start, a_end);
		}

		public char charAt(int i) {
			return '*';
		}
	}

	/**
	 * Swaps in MaskedCharSequence for display; setEditTextFocusUIThread compares against this
	 * exact class to decide whether the field is already masked.
	 */
	class MaskingTransformation extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence a_source, View a_view) {
			return new MaskedCharSequence(a_source);
		}
	}

	/**
	 * Attached to the shared field only while it has focus. It records each edit from the
	 * TextWatcher callbacks and, in afterTextChanged, reports it through insertText, removeText or
	 * modifyText, then onTextChanged2. It also ends single-line editing on an IME action.
	 */
	class EditTextWatcher implements TextWatcher, TextView.OnEditorActionListener {
		/**
		 * Edit kind: 121 is a pure removal, 122 a pure insertion and 123 a replacement. The
		 * starting 120 matches none of these, so afterTextChanged reports nothing until
		 * onTextChanged has run.
		 */
		private int changeType = 120;
		private String previousText = "";
		private String originalText;
		private int changeStart = 0;
		private int replacedLength = 0;
		private int insertedLength = 0;

		public void setOriginalText(String originalText) {
			this.originalText = originalText;
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count,
				final int after) {
			// Captured before the edit applies, so it is the text a refused edit is restored to.
			previousText = s.toString();
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before,
				final int count) {
			// count is the number of characters inserted and before the number replaced. Deleting
			// the last char of "abc" gives start 2, before 1, count 0, so 121; typing "c" after
			// "ab" gives start 2, before 0, count 1, so 122; selecting "b" in "abc" and typing "x"
			// gives start 1, before 1, count 1, so 123.
			if (count == 0) {
				this.changeType = 121;
			} else if (before == 0) {
				this.changeType = 122;
			} else {
				this.changeType = 123;
			}

			// Kept for afterTextChanged, which reads the final text; all three are reset to zero
			// after each report.
			this.changeStart = start;
			this.replacedLength = before;
			this.insertedLength = count;
		}

		@Override
		public void afterTextChanged(final Editable s) {
			String oldText = previousText;
			String newText = s.toString();

			// A rollback of a refused edit is not reported back to native.
			if (Cocos2dxGLSurfaceView.rollingBack) {
				// setText from a rollback runs these callbacks synchronously while the flag is
				// true; previousText still follows the restored text so the next edit starts from
				// the right base.
				changeStart = 0;
				replacedLength = 0;
				insertedLength = 0;
				previousText = newText;
				return;
			}

			if (changeType == 121) {
				// Only the position and length go on; the removed characters are not taken from
				// oldText.
				removeText(oldText, changeStart, replacedLength);
				onTextChanged2();
			} else if (changeType == 122) {
				// The inserted run is cut from the new text: for "ab" becoming "abc", start 2 and
				// length 1 give substring(2, 3) = "c".
				String insertText = s.toString().substring(changeStart, changeStart + insertedLength);
				insertText(oldText, insertText, changeStart, insertedLength);
				onTextChanged2();
			} else if (changeType == 123) {
				if (oldText != newText) {
					// For "abc" becoming "axc", start 1 and insertedLength 1 give "x", which
					// replaces replacedLength 1 character at position 1.
					String modifyText = s.toString().substring(changeStart, changeStart + insertedLength);
					modifyText(oldText, modifyText, changeStart, replacedLength, insertedLength);
					onTextChanged2();
				}
			}

			// Clears the edit record so that a later callback without onTextChanged does not reuse
			// stale positions.
			changeStart = 0;
			replacedLength = 0;
			insertedLength = 0;
			previousText = newText;
		}

		// textview onEditorActionListener
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Multi-line fields keep focus on IME actions; returning false leaves the action to
			// the default handling.
			if (multiline) {
				return false;
			}

			// Any listed action ends editing. The field loses focus without the reason-2 detach,
			// because needDetach is false, and onTextReturn then snapshots the text and reports
			// the detach with reason 1 on the GL thread.
			if (EditorInfo.IME_ACTION_DONE == actionId
					|| EditorInfo.IME_ACTION_GO == actionId
					|| EditorInfo.IME_ACTION_NEXT == actionId
					|| EditorInfo.IME_ACTION_SEARCH == actionId
					|| EditorInfo.IME_ACTION_SEND == actionId
					|| EditorInfo.IME_ACTION_UNSPECIFIED == actionId) {
				Cocos2dxGLSurfaceView.this.setEditTextFocusUIThread(false, false, false);
				Cocos2dxGLSurfaceView.this.onTextReturn();
			}

			return false;
		}
	}

	/**
	 * Implemented in native code; in this class they are called only from runnables queued to the
	 * GL thread. A false return from the three edit callbacks marks the edit as refused and
	 * triggers a rollback.
	 */
	public native boolean nativeOnInsertText(final String a_text, final int a_insertPos, int a_lengthAfterInsert);

	public native boolean nativeOnRemoveText(final String a_text, final int a_removePos,
			int a_lengthAfterRemove);

	public native boolean nativeOnModifyText(final String a_text, final int a_removePos,
			int a_replaceLength, int a_lengthAfterModify);

	public native void nativeOnTextChanged();

	public native void nativeOnAttachWithIME();

	/**
	 * Reason 1 is sent after an IME return action, and reason 2 when focus is dropped with
	 * needDetach set.
	 */
	public native void nativeOnDetachWithIME(int a_reason);

	private static final String TAG = "Cocos2dxGLSurfaceView";

	/**
	 * Last constructed view; static entry points such as queueAccelerometer, restartGame and
	 * openIMEKeyboard go through it, so a view must exist first.
	 */
	private static Cocos2dxGLSurfaceView instance;
	private Cocos2dxRenderer renderer;
	/**
	 * Field used by the older IME path (messages 2 and 3), separate from sharedEditText.
	 */
	private Cocos2dxEditText editText;
	/**
	 * One overlay field for the whole process, created by message 111 and rebuilt by message 124;
	 * most other field messages dereference it, so they need it to exist.
	 */
	private static EditText sharedEditText;
	private static EditTextWatcher textWatcher;
	private static TextInputHandler editTextListener;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * called initView; messages are handled in the order they are sent.
	 */
	private static Handler messageHandler;
	/**
	 * Set when focus is gained and read by EditTextWatcher.onEditorAction.
	 */
	private static boolean multiline = false;
	/**
	 * Written by setEditTextSecurity on the calling thread and read each time focus is gained.
	 */
	private static boolean passwordMode = false;
	/**
	 * Cached text returned by getEditTextString; it is written from the calling thread, the GL
	 * thread or the handler thread.
	 */
	private static String editTextContent = "";
	/**
	 * True only while a rollback setText runs, so EditTextWatcher skips reporting that change.
	 */
	private static boolean rollingBack = false;
	/**
	 * Raw codes mapped to input types and IME actions in setEditTextFocusUIThread; a change takes
	 * effect only at the next focus.
	 */
	private static int keyboardType;
	private static int returnKeyType;
	/**
	 * Weak, so the view does not keep the activity alive; creating the field is skipped once it
	 * has been cleared.
	 */
	private WeakReference<Cocos2dxActivity> activityRef = null;
	private RelativeLayout layout = null;

	public static void queueAccelerometer(final float a_x, final float a_y, final float a_z,
			final double a_timestamp) {
		// Sensor values are captured as finals so the runnable can replay them later on the GL
		// thread.
		instance.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAccelerometer.onSensorChanged(a_x, a_y, a_z, a_timestamp);
			}
		});
	}

	public static void queueGyroscope(final float a_x, final float a_y, final float a_z,
			final double a_timestamp) {
		instance.queueEvent(new Runnable() {
			@Override
			public void run() {
				DYGyroscope.onSensorChanged(a_x, a_y, a_z, a_timestamp);
			}
		});
	}

	public Cocos2dxGLSurfaceView(final Context a_context) {
		super(a_context);
		this.initView();
	}

	public Cocos2dxGLSurfaceView(final Context a_context, final AttributeSet a_attrs) {
		super(a_context, a_attrs);
		this.initView();
	}

	protected void initView() {
		// The GLES 2 context version must be set before the renderer is attached in
		// setCocos2dxRenderer.
		this.setEGLContextClientVersion(2);
		this.setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);

		// The last view built takes over the static instance, listener and handler.
		instance = this;
		editTextListener = new TextInputHandler(this);

		messageHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 2:
					// Proceeds only if editText takes focus. The listener is detached while the
					// text is cleared and refilled with the renderer's content, so those changes
					// do not reach it, and is reattached afterwards.
					if ((Cocos2dxGLSurfaceView.this.editText != null) && Cocos2dxGLSurfaceView.this.editText.requestFocus()) {
						Cocos2dxGLSurfaceView.this.editText.removeTextChangedListener(Cocos2dxGLSurfaceView.editTextListener);
						Cocos2dxGLSurfaceView.this.editText.setText("");
						final String text = (String) msg.obj;
						Cocos2dxGLSurfaceView.this.editText.append(text);
						Cocos2dxGLSurfaceView.editTextListener.setPendingText(text);
						Cocos2dxGLSurfaceView.this.editText.addTextChangedListener(Cocos2dxGLSurfaceView.editTextListener);
						final InputMethodManager imm = (InputMethodManager) Cocos2dxGLSurfaceView.instance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(Cocos2dxGLSurfaceView.this.editText, 0);
						Log.d("GLSurfaceView", "showSoftInput");
					}
					break;
				case 3:
					// Hides the keyboard, returns focus to the GL view and hides navigation.
					if (Cocos2dxGLSurfaceView.this.editText != null) {
						Cocos2dxGLSurfaceView.this.editText.removeTextChangedListener(Cocos2dxGLSurfaceView.editTextListener);
						final InputMethodManager imm = (InputMethodManager) Cocos2dxGLSurfaceView.instance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Cocos2dxGLSurfaceView.this.editText.getWindowToken(), 0);
						Cocos2dxGLSurfaceView.this.requestFocus();
						Log.d("GLSurfaceView", "HideSoftInput");

						Cocos2dxActivity.hideNavigation();
					}
					break;
				case 101:
					final int maxLength = msg.arg1;
					// Zero or a negative value removes every filter, leaving the length unlimited;
					// 10 installs a LengthFilter of 10.
					if (maxLength > 0) {
						Cocos2dxGLSurfaceView.sharedEditText.setFilters(new InputFilter[] {
							new InputFilter.LengthFilter(maxLength)
						});
					} else {
						Cocos2dxGLSurfaceView.sharedEditText.setFilters(new InputFilter[0]);
					}
					break;
				case 102:
					Cocos2dxGLSurfaceView.sharedEditText.setText((String) msg.obj);
					break;
				case 103:
					Typeface tf = null;
					try {
						final String fontName = (String) msg.obj;

						// Only .ttf or .TTF names are treated as files, and a relative name such
						// as "fonts/a.ttf" gets Cocos2dxHelper.sResourcePath as a prefix. Other
						// names are used as a family name for Typeface.create. A missing file or
						// an exception leaves tf null, so the current typeface is kept.
						if (fontName.endsWith(".ttf") || fontName.endsWith(".TTF")) {
							final String fontPath = fontName.startsWith("/") ? fontName : Cocos2dxHelper.sResourcePath + fontName;
							if (new File(fontPath).exists() == false) {
								Cocos2dxHelper.nativeLogToEngine("Error: font file not exist!:" + fontPath);
							} else {
								tf = TypefaceCache.loadTypeface(fontPath);
							}
						} else {
							tf = Typeface.create(fontName, Typeface.NORMAL);
						}
					} catch (final Exception e) {
						Cocos2dxHelper.nativeLogToEngine("Set font Exception:" + e.getMessage());
					}
					if (tf != null) {
						Cocos2dxGLSurfaceView.sharedEditText.setTypeface(tf);
					}
					break;
				case 104:
					final int fontSize = msg.arg1;
					// The size is in raw pixels, with no scaling.
					Cocos2dxGLSurfaceView.sharedEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					break;
				case 105:
					final int fontColor = msg.arg1;
					// arg1 holds the packed ARGB value from setEditTextColor.
					Cocos2dxGLSurfaceView.sharedEditText.setTextColor(fontColor);
					break;
				case 106:
					Bundle b = msg.getData();
					final boolean isFocus = b.getBoolean("focus");
					final boolean multiline = b.getBoolean("multiline");
					final boolean needDetach = b.getBoolean("needDetach");
					Cocos2dxGLSurfaceView.this.setEditTextFocusUIThread(isFocus, multiline, needDetach);
					break;
				case 107:
					int horizontalAlign = Gravity.NO_GRAVITY;
					final int align = msg.arg1;
					switch (align) {
					// 0, 1 and 2 map to left, center and right; align 1 with valign 2 gives
					// CENTER_HORIZONTAL | BOTTOM.
					case 0:
						horizontalAlign = Gravity.LEFT;
						break;
					case 1:
						horizontalAlign = Gravity.CENTER_HORIZONTAL;
						break;
					case 2:
						horizontalAlign = Gravity.RIGHT;
						break;
					default:
						// unknown values are passed on as raw gravity
						horizontalAlign = align;
						break;
					}

					int verticalAlign = Gravity.CENTER_VERTICAL;
					final int valign = msg.arg2;
					switch (valign) {
					case 0:
						verticalAlign = Gravity.TOP;
						break;
					case 1:
						verticalAlign = Gravity.CENTER_VERTICAL;
						break;
					case 2:
						verticalAlign = Gravity.BOTTOM;
						break;
					default:
						verticalAlign = valign;
						break;
					}

					Cocos2dxGLSurfaceView.sharedEditText.setGravity(horizontalAlign | verticalAlign);
					break;
				case 108:
					final boolean isPassword = msg.arg1 ==  1;
					if (isPassword) {
						// Any non-null method counts as masked here; setEditTextFocusUIThread
						// later checks the exact class.
						if (Cocos2dxGLSurfaceView.sharedEditText.getTransformationMethod() ==  null) {
							Cocos2dxGLSurfaceView.sharedEditText.setTransformationMethod(new MaskingTransformation());
						}
					} else {
						if (Cocos2dxGLSurfaceView.sharedEditText.getTransformationMethod() != null) {
							Cocos2dxGLSurfaceView.sharedEditText.setTransformationMethod(null);
						}
					}
					break;
				case 109:
					b = msg.getData();
					final int posX = b.getInt("posX");
					final int posY = b.getInt("posY");
					// The existing width and height params are copied so that only the margins
					// change, placing the field's top-left corner at (posX, posY) inside layout.
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(Cocos2dxGLSurfaceView.sharedEditText.getLayoutParams());
					margin.leftMargin = posX;
					margin.topMargin = posY;
					RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(margin);
					Cocos2dxGLSurfaceView.sharedEditText.setLayoutParams(currentParams);

					final int width = b.getInt("width");
					final int height = b.getInt("height");
					Cocos2dxGLSurfaceView.sharedEditText.setWidth(width);
					Cocos2dxGLSurfaceView.sharedEditText.setHeight(height);
					Cocos2dxGLSurfaceView.sharedEditText.requestLayout();
					break;
				case 110:
					final String hint = msg.obj.toString();
					Cocos2dxGLSurfaceView.sharedEditText.setHint(hint);
					break;
				case 111:
					// The field is created only once; a repeated 111 does nothing, since
					// createEditText can send several before the first is handled.
					if (Cocos2dxGLSurfaceView.sharedEditText == null) {
						final Cocos2dxActivity activity = Cocos2dxGLSurfaceView.this.activityRef.get();
						if (activity !=  null) {
							Cocos2dxGLSurfaceView.sharedEditText = new EditText(activity);
							// Starts at 32x32, transparent, unpadded and invisible; it becomes
							// visible only on focus.
							Cocos2dxGLSurfaceView.sharedEditText.setWidth(32);
							Cocos2dxGLSurfaceView.sharedEditText.setHeight(32);
							Cocos2dxGLSurfaceView.sharedEditText.setBackgroundColor(Color.argb(0, 0, 0, 0));
							Cocos2dxGLSurfaceView.sharedEditText.setPadding(0, 0, 0, 0);
							Cocos2dxGLSurfaceView.sharedEditText.requestLayout();
							Cocos2dxGLSurfaceView.sharedEditText.setEnabled(true);

							Cocos2dxGLSurfaceView.this.layout.addView(Cocos2dxGLSurfaceView.sharedEditText);
							Cocos2dxGLSurfaceView.sharedEditText.setVisibility(View.INVISIBLE);
							// Back moves focus to the GL view and is consumed, so the field itself
							// never acts on it.
							Cocos2dxGLSurfaceView.sharedEditText.setOnKeyListener(new OnKeyListener() {
								@Override
								public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										Cocos2dxGLSurfaceView.this.requestFocus();
										return true;
									}
									return false;
								}
							});

							// The watcher is built together with the field;
							// setEditTextFocusUIThread attaches it on focus.
							Cocos2dxGLSurfaceView.textWatcher = new EditTextWatcher();
						}
					}
					break;
				case 112:
					final int pos = msg.arg1;
					int cursorPos = Cocos2dxGLSurfaceView.sharedEditText.getText() == null ? 0 : Cocos2dxGLSurfaceView.sharedEditText.getText().length();
					// Out-of-range positions go to the end: with 5 chars, pos 9 or -1 gives 5, and
					// pos 3 stays 3.
					cursorPos = (pos < 0 || pos > cursorPos) ? cursorPos : pos;
					Cocos2dxGLSurfaceView.sharedEditText.setSelection(cursorPos);
					break;
				case 113:
					int extStart = msg.arg1;
					int extEnd = msg.arg2;
					int extMaxLen = Cocos2dxGLSurfaceView.sharedEditText.getText() == null ? 0 : Cocos2dxGLSurfaceView.sharedEditText.getText().length();
					// An invalid start falls back to 0 and an invalid end to the length: with 5
					// chars, (-2, 7) becomes (0, 5).
					extStart = (extStart < 0 || extStart > extMaxLen) ? 0 : extStart;
					extEnd = (extEnd < 0 || extEnd > extMaxLen) ? extMaxLen : extEnd;
					Cocos2dxGLSurfaceView.sharedEditText.setSelection(extStart, extEnd);
					break;
				case 124:
					// Unlike 111, this runs only when a field already exists. It builds a new one
					// with the same setup and a new watcher, and the static reference then points
					// to the new field.
					if (Cocos2dxGLSurfaceView.sharedEditText !=  null) {
						final Cocos2dxActivity activity = Cocos2dxGLSurfaceView.this.activityRef.get();
						if (activity !=  null) {
							Cocos2dxGLSurfaceView.sharedEditText = new EditText(activity);
							Cocos2dxGLSurfaceView.sharedEditText.setWidth(32);
							Cocos2dxGLSurfaceView.sharedEditText.setHeight(32);
							Cocos2dxGLSurfaceView.sharedEditText.setBackgroundColor(Color.argb(0, 0, 0, 0));
							Cocos2dxGLSurfaceView.sharedEditText.setPadding(0, 0, 0, 0);
							Cocos2dxGLSurfaceView.sharedEditText.requestLayout();
							Cocos2dxGLSurfaceView.sharedEditText.setEnabled(true);

							Cocos2dxGLSurfaceView.this.layout.addView(Cocos2dxGLSurfaceView.sharedEditText);
							Cocos2dxGLSurfaceView.sharedEditText.setVisibility(View.INVISIBLE);
							Cocos2dxGLSurfaceView.sharedEditText.setOnKeyListener(new OnKeyListener() {
								@Override
								public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										Cocos2dxGLSurfaceView.this.requestFocus();
										return true;
									}
									return false;
								}
							});

							Cocos2dxGLSurfaceView.textWatcher = new EditTextWatcher();
						}
					}
					break;
				case 125:
					final int menuVisible = msg.arg1;
					// EditTextMenuCompat is called only above GINGERBREAD_MR1; older levels only
					// toggle long-click.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						if (menuVisible == 1) {
							sharedEditText.setLongClickable(true);
							EditTextMenuCompat.setSelectionMenuEnabled(sharedEditText, true);
						} else {
							sharedEditText.setLongClickable(false);
							EditTextMenuCompat.setSelectionMenuEnabled(sharedEditText, false);
						}
					} else {
						if (menuVisible == 1) {
							sharedEditText.setLongClickable(true);
						} else {
							sharedEditText.setLongClickable(false);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return Cocos2dxGLSurfaceView.instance;
	}

	public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
		// The renderer is kept for the runnables that are queued to the GL thread.
		this.renderer = renderer;
		this.setRenderer(this.renderer);
	}

	private String getContentText() {
		// openIMEKeyboard sends this content as the text of message 2.
		return this.renderer.getContentText();
	}

	public Cocos2dxEditText getCocos2dxEditText() {
		return this.editText;
	}

	public void setCocos2dxEditText(final Cocos2dxEditText pCocos2dxEditText) {
		this.editText = pCocos2dxEditText;
		// Connects only when both the field and the static listener exist; the field gets a
		// back-reference to this view, and focus returns here.
		if ((this.editText != null) && (Cocos2dxGLSurfaceView.editTextListener != null)) {
			this.editText.setOnEditorActionListener(Cocos2dxGLSurfaceView.editTextListener);
			this.editText.setCocos2dxGLSurfaceView(this);
			this.requestFocus();
		}
	}

	public void setActivity(Cocos2dxActivity Activity) {
		this.activityRef = new WeakReference<Cocos2dxActivity>(Activity);
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onResume() {
		// super.onResume restarts the GL thread before continuous rendering is set and
		// handleOnResume is queued; the null check covers a resume before setCocos2dxRenderer.
		super.onResume();
		// 渲染模式: CONTINUOUSLY 不断渲染; WHEN_DIRTY 按需渲染
		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (Cocos2dxGLSurfaceView.this.renderer !=  null)
					Cocos2dxGLSurfaceView.this.renderer.handleOnResume(true);
			}
		});
	}

	@Override
	public void onPause() {
		// The pause is queued to the renderer before rendering drops to on-demand and
		// super.onPause pauses the surface.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.this.renderer.handleOnPause();
			}
		});

		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		super.onPause();
	}

	public static void recreateEditText() {
		// Sends message 124 to rebuild the shared field.
		final Message sdkEvent = new Message();
		sdkEvent.what = 124;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(sdkEvent);
	}

	public static void restartGame() {
		Cocos2dxGLSurfaceView.instance.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.instance.renderer.restartGame();
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent a_event) {
		// Pointer ids and coordinates are copied into arrays now, because the runnables read them
		// later on the GL thread.
		final int pointerNumber = a_event.getPointerCount();
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];

		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = a_event.getPointerId(i);
			xs[i] = a_event.getX(i);
			ys[i] = a_event.getY(i);
		}

		// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (a_event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN always refers to the first pointer, at index 0.
			final int idDown = a_event.getPointerId(0);
			final float xDown = xs[0];
			final float yDown = ys[0];

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleActionDown(idDown, xDown, yDown);
				}
			});
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// The index of the finger that changed sits in the action's upper bits; a second
			// finger touching down gives index 1, so its id and coordinates are read at index 1.
			final int idPointerDown = a_event.getPointerId(a_event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			final float xPointerDown = a_event.getX(a_event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			final float yPointerDown = a_event.getY(a_event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleActionDown(idPointerDown, xPointerDown, yPointerDown);
				}
			});
			break;

		case MotionEvent.ACTION_MOVE:
			// Move and cancel pass every pointer at once.
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleActionMove(ids, xs, ys);
				}
			});
			break;

		case MotionEvent.ACTION_POINTER_UP:
			final int idPointerUp = a_event.getPointerId(a_event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			final float xPointerUp = a_event.getX(a_event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			final float yPointerUp = a_event.getY(a_event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleActionUp(idPointerUp, xPointerUp, yPointerUp);
				}
			});
			break;

		case MotionEvent.ACTION_UP:
			final int idUp = a_event.getPointerId(0);
			final float xUp = xs[0];
			final float yUp = ys[0];

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleActionUp(idUp, xUp, yUp);
				}
			});
			break;

		case MotionEvent.ACTION_CANCEL:
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		}

		// The raw event also goes to native code synchronously on the UI thread, after queueing;
		// returning true consumes every touch.
		Cocos2dxHelper.nativeSetCurrentMotionEvent(a_event);

		return true;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int ow, final int oh) {
		// Skipped in layout-editor edit mode; super is not called.
		if (!this.isInEditMode())
			Cocos2dxGLSurfaceView.this.renderer.handleSizeChanged(w, h);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onGenericMotionEvent(final MotionEvent event) {
		boolean processed = GameControllerActivity.onMotionEvent(event);
		// The non-short-circuit | makes super run even when the controller handled the event.
		return super.onGenericMotionEvent(event) | processed;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean processed = false;

		// These keys go to the renderer on the GL thread; every key is also offered to the
		// controller handler, and super always runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleKeyUp(keyCode);
				}
			});
			processed = true;
			break;
		default:
			break;
		}
		processed |= GameControllerActivity.onKeyEvent(event);
		return super.onKeyUp(keyCode, event) | processed;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean processed = false;

		switch (keyCode) {
		// handle back, menu and dpad keys
		case KeyEvent.KEYCODE_BACK:
			// Back also sends message 1000 to the video helper before reaching the renderer like
			// the other keys.
			Cocos2dxVideoHelper.handler.sendEmptyMessage(1000);
			// falls through
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_ENTER:
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.this.renderer.handleKeyDown(keyCode);
				}
			});
			processed = true;
			break;
		default:
			break;
		}
		processed |= GameControllerActivity.onKeyEvent(event);
		return super.onKeyDown(keyCode, event) | processed;
	}

	public static void openIMEKeyboard() {
		final Message msg = new Message();
		msg.what = 2;
		// Reads the content text on the calling thread through the instance, then leaves the UI
		// work to message 2.
		msg.obj = instance.getContentText();
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void closeIMEKeyboard() {
		final Message msg = new Message();
		msg.what = 3;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public void commitText(final String a_pText) {
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.this.renderer.handleCommitText(a_pText);
			}
		});
	}

	public void onEditDone() {
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.this.renderer.handleEditDone();
			}
		});
	}

	public void setRendererNotUpdateWhenSizeChanged(final boolean notUpdate) {
		// Called directly, not queued, so it runs on the caller's thread.
		this.renderer.setNotUpdateWhenSizeChanged(notUpdate);
	}

	public static void createEditText() {
		// This null check runs on the calling thread; message 111 checks again before creating the
		// field.
		if (Cocos2dxGLSurfaceView.sharedEditText !=  null) {
			return;
		}

		final Message msg = new Message();
		msg.what = 111;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextFrame(final int a_x, final int a_y, final int a_width,
			final int a_height) {
		final Message msg = new Message();
		msg.what = 109;
		// Position and size travel in a Bundle; message 109 applies them as margins within layout.
		Bundle b = new Bundle();
		b.putInt("posX", a_x);
		b.putInt("posY", a_y);
		b.putInt("width", a_width);
		b.putInt("height", a_height);
		msg.setData(b);

		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public void setEditTextFocusUIThread(final boolean a_isFocus, final boolean a_multiline,
			final boolean a_needDetach) {
		// Runs on the handler thread, from message 106 or directly from onEditorAction, and needs
		// sharedEditText and textWatcher from message 111. Gaining focus applies keyboard, masking
		// and return-key settings, shows the field and keyboard, attaches the watcher and tells
		// native code. Losing focus stores the text, detaches the watcher and hides the field.
		if (a_isFocus) {
			int fieldType = 0x01;  // text

			// Maps keyboardType codes to input-type bits; 7 gives 0x21, and 0x20021 for a
			// multi-line field.
			switch (keyboardType) {
			case 0:
			case 1:
			case 6:
				fieldType = 0x01;  // text
				break;
			case 2:
			case 4:
				fieldType = 0x1002;  // signed number
				break;
			case 3:
				fieldType = 0x11;  // text, uri
				break;
			case 5:
				fieldType = 0x03;  // phone
				break;
			case 7:
				fieldType = 0x21;  // text, email address
				break;
			case 8:
				fieldType = 0x3002;  // signed decimal number
				break;
			default:
				fieldType = 0x01;
				break;
			}
			// Stored in the static field so that onEditorAction does not end multi-line editing.
			multiline = a_multiline;
			if (multiline == true) {
				fieldType |= 0x20000;
			}
			// setInputType is called only when the type differs.
			if (Cocos2dxGLSurfaceView.sharedEditText.getInputType() != fieldType) {
				Cocos2dxGLSurfaceView.sharedEditText.setInputType(fieldType);
			}

			if (passwordMode) {
				// Any method that is not exactly MaskingTransformation is replaced, so the mask
				// follows passwordMode on every focus.
				if (Cocos2dxGLSurfaceView.sharedEditText.getTransformationMethod() == null ||
						Cocos2dxGLSurfaceView.sharedEditText.getTransformationMethod().getClass() != MaskingTransformation.class) {
					Cocos2dxGLSurfaceView.sharedEditText.setTransformationMethod(new MaskingTransformation());
				}
			} else {
				if (Cocos2dxGLSurfaceView.sharedEditText.getTransformationMethod() != null) {
					Cocos2dxGLSurfaceView.sharedEditText.setTransformationMethod(null);
				}
			}

			// returnKeyType selects the IME action: 7 keeps the send default and unknown codes
			// give 0; 9 gives 6 (done), which is combined with IME_FLAG_NO_EXTRACT_UI.
			int actionId = 4;  // send
			switch (returnKeyType) {
			case 0:
			case 1:
			case 3:
			case 5:
			case 10:
				actionId = 2;  // go
				break;
			case 2:
			case 6:
			case 8:
				actionId = 3;  // search
				break;
			case 4:
				actionId = 5;  // next
				break;
			case 7:
				break;
			case 9:
				actionId = 6;  // done
				break;
			default:
				actionId = 0;
				break;
			}
			Cocos2dxGLSurfaceView.sharedEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | actionId);

			Cocos2dxGLSurfaceView.sharedEditText.setVisibility(View.VISIBLE);
			Cocos2dxGLSurfaceView.sharedEditText.requestLayout();

			// The watcher and the action listener are attached after the field has focus, and the
			// native attach is queued after the keyboard request.
			Cocos2dxGLSurfaceView.sharedEditText.requestFocus();
			Cocos2dxGLSurfaceView.sharedEditText.addTextChangedListener(Cocos2dxGLSurfaceView.textWatcher);
			Cocos2dxGLSurfaceView.sharedEditText.setOnEditorActionListener(Cocos2dxGLSurfaceView.textWatcher);

			final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(Cocos2dxGLSurfaceView.sharedEditText, 0);

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeOnAttachWithIME();
				}
			});

			// Text at focus time, empty when getText is null, handed to the watcher.
			String original = "";
			if (Cocos2dxGLSurfaceView.sharedEditText.getText() !=  null) {
				original = Cocos2dxGLSurfaceView.sharedEditText.getText().toString();
			}

			Cocos2dxGLSurfaceView.textWatcher.setOriginalText(original);
		} else { // removeFocus
			final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(Cocos2dxGLSurfaceView.sharedEditText.getWindowToken(), 0);

			try {
				// The text is stored before the watcher is detached and the field hidden, so
				// getEditTextString returns what was typed; after an exception it becomes empty.
				Cocos2dxGLSurfaceView.editTextContent = Cocos2dxGLSurfaceView.sharedEditText.getText().toString();
			} catch (Exception e) {
				Cocos2dxHelper.nativeLogErrToEngine("Exception->setEditTextFocusUIThread:" + e.getMessage());
				Cocos2dxGLSurfaceView.editTextContent = "";
			}

			Cocos2dxGLSurfaceView.sharedEditText.removeTextChangedListener(Cocos2dxGLSurfaceView.textWatcher);
			Cocos2dxGLSurfaceView.sharedEditText.setOnEditorActionListener(null);
			Cocos2dxGLSurfaceView.sharedEditText.setVisibility(View.INVISIBLE);
			this.requestFocus();

			// Reason 2 is sent only on request; the return-key path reports reason 1 itself.
			if (a_needDetach) {
				this.queueEvent(new Runnable() {
					@Override
					public void run() {
						nativeOnDetachWithIME(2);
					}
				});
			}
			
			Cocos2dxActivity.hideNavigation();
		}
	}

	public static void setEditTextFocus(final boolean a_isFocus, final boolean a_multiline, final boolean a_needDetach) {
		// Packs the flags into a Bundle for message 106, so the focus change runs on the handler
		// thread.
		final Message msg = new Message();
		msg.what = 106;
		Bundle b = new Bundle();
		b.putBoolean("focus", a_isFocus);
		b.putBoolean("multiline", a_multiline);
		b.putBoolean("needDetach", a_needDetach);
		msg.setData(b);
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextAlign(final int align, final int valign) {
		final Message msg = new Message();
		msg.what = 107;
		msg.arg1 = align;
		msg.arg2 = valign;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextLimit(final int a_maxLength) {
		final Message msg = new Message();
		msg.what = 101;
		msg.arg1 = a_maxLength;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextSecurity(final boolean a_isPassword) {
		final Message msg = new Message();
		msg.what = 108;
		msg.arg1 = a_isPassword ? 1 : 0;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
		// passwordMode is written at once on the calling thread, while the mask change waits for
		// message 108.
		passwordMode = a_isPassword;
	}

	public static void setMenuVisible(final boolean a_isVisible) {
		final Message msg = new Message();
		msg.what = 125;
		msg.arg1 = a_isVisible ? 1 : 0;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextFont(final String a_font) {
		final Message msg = new Message();
		msg.what = 103;
		msg.obj = a_font;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextFontSize(final int a_size) {
		final Message msg = new Message();
		msg.what = 104;
		msg.arg1 = a_size;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextColor(final int a, final int r, final int g, final int b) {
		// The components are packed into one ARGB int to fit in arg1; (255, 255, 0, 0) gives
		// opaque red.
		final int c = Color.argb(a, r, g, b);
		final Message msg = new Message();
		msg.what = 105;
		msg.arg1 = c;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static void setEditTextString(final String a_str) {
		final Message msg = new Message();
		msg.what = 102;
		msg.obj = a_str;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
		// editTextContent is updated at once, before message 102 sets the field's text.
		Cocos2dxGLSurfaceView.editTextContent = a_str;
	}

	public static void setEditTextPrompt(final String a_str) {
		final Message msg = new Message();
		msg.what = 110;
		msg.obj = a_str;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static String getEditTextString() {
		// Returns the cached copy, not the live field text.
		return Cocos2dxGLSurfaceView.editTextContent;
	}

	/**
	 * 设置光标位置，超出范围时移到末尾
	 * @param a_pos
	 */
	public static void setEditTextCursorPos(final int a_pos) {
		final Message msg = new Message();
		msg.what = 112;
		msg.arg1 = a_pos;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	/**
	 * 获取光标位置
	 */
	public static int getEditTextCursorPos() {
		// Read directly from the field on the calling thread, not through the handler.
		return Cocos2dxGLSurfaceView.sharedEditText.getSelectionStart();
	}

	public static float getEditTextHeight() {
		// ascent is negative above the baseline, so the difference is the line height; ascent -20
		// and descent 5 give 25 px.
		final float height = Cocos2dxGLSurfaceView.sharedEditText.getPaint().descent() - Cocos2dxGLSurfaceView.sharedEditText.getPaint().ascent();
		return height;
	}

	public static void setEditTextCursorPosExt(final int a_start, final int a_end) {
		final Message msg = new Message();
		msg.what = 113;
		msg.arg1 = a_start;
		msg.arg2 = a_end;
		Cocos2dxGLSurfaceView.messageHandler.sendMessage(msg);
	}

	public static int getEditTextCursorPosStart() {
		return Cocos2dxGLSurfaceView.sharedEditText.getSelectionStart();
	}

	public static int getEditTextCursorPosEnd() {
		return Cocos2dxGLSurfaceView.sharedEditText.getSelectionEnd();
	}

	public static void setEditTextKeyboardType(final int a_type) {
		// Stored only; it takes effect at the next focus.
		Cocos2dxGLSurfaceView.keyboardType = a_type;
	}

	public static void setEditTextReturnKeyType(final int a_type) {
		Cocos2dxGLSurfaceView.returnKeyType = a_type;
	}

	public void insertText(final String origin, final String a_text, final int a_insertPos, final int a_inserLength) {
		// Runs on the GL thread. If native accepts, the cache is refreshed from the field. If it
		// refuses, the cache is reset to origin and the field is restored on the handler thread
		// under rollingBack, so the watcher does not report the restore. The cursor message is
		// sent after the post, so the handler moves the cursor after the text is back.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (nativeOnInsertText(a_text, a_insertPos, a_inserLength)) {
					try {
						Cocos2dxGLSurfaceView.this.editTextContent = Cocos2dxGLSurfaceView.sharedEditText.getText().toString();
					} catch (Exception e) {
						Cocos2dxHelper.nativeLogErrToEngine("Exception->editTextInsertText:" + e.getMessage());
						Cocos2dxGLSurfaceView.this.editTextContent = "";
					}
				} else {
					Cocos2dxGLSurfaceView.editTextContent = origin;
					Cocos2dxGLSurfaceView.messageHandler.post(new Runnable() {
						@Override
						public void run() {
							Cocos2dxGLSurfaceView.rollingBack = true;
							try {
								Cocos2dxGLSurfaceView.sharedEditText.setText(origin);
							} finally {
								Cocos2dxGLSurfaceView.rollingBack = false;
							}
						}
					});
					Cocos2dxGLSurfaceView.setEditTextCursorPos(origin.length());
				}
			}
		});
	}

	public void removeText(final String origin, final int a_removePos, final int a_removeLength) {
		// Native gets an empty text with the position and removed length. On refusal,
		// setEditTextString sets the cache to origin at once, and messages 102 then 112 restore
		// the text and move the cursor to its end.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (nativeOnRemoveText("", a_removePos, a_removeLength)) {
					try {
						Cocos2dxGLSurfaceView.this.editTextContent = Cocos2dxGLSurfaceView.sharedEditText.getText().toString();
					} catch (Exception e) {
						Cocos2dxHelper.nativeLogErrToEngine("Exception->editTextRemoveText:" + e.getMessage());
						Cocos2dxGLSurfaceView.this.editTextContent = "";
					}
				} else {
					Cocos2dxGLSurfaceView.setEditTextString(origin);
					Cocos2dxGLSurfaceView.setEditTextCursorPos(origin.length());
				}
			}
		});
	}

	public void modifyText(final String origin, final String a_text, final int a_insertPos, final int a_replaceLength, final int a_lengthAfterModify) {
		// Same accept and refuse flow as removeText, passing the new run, its position, the
		// replaced length and the inserted length.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (nativeOnModifyText(a_text, a_insertPos, a_replaceLength, a_lengthAfterModify)) {
					try {
						Cocos2dxGLSurfaceView.this.editTextContent = Cocos2dxGLSurfaceView.sharedEditText.getText().toString();
					} catch (Exception e) {
						Cocos2dxHelper.nativeLogErrToEngine("Exception->editTextModifyText:" + e.getMessage());
						Cocos2dxGLSurfaceView.this.editTextContent = "";
					}
				} else {
					Cocos2dxGLSurfaceView.setEditTextString(origin);
					Cocos2dxGLSurfaceView.setEditTextCursorPos(origin.length());
				}
			}
		});
	}

	public void onTextChanged2() {
		// Queued after the edit callback, so native code receives it after the edit on the GL
		// thread.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnTextChanged();
			}
		});
	}

	public void onTextReturn() {
		// Snapshots the field on the GL thread, then reports the detach with reason 1.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxGLSurfaceView.this.editTextContent = Cocos2dxGLSurfaceView.sharedEditText.getText().toString();
				} catch (Exception e) {
					Cocos2dxHelper.nativeLogErrToEngine("Exception->editTextOnReturn:" + e.getMessage());
					Cocos2dxGLSurfaceView.this.editTextContent = "";
				}
				Cocos2dxGLSurfaceView.this.nativeOnDetachWithIME(1);
			}
		});
	}

}
