/*
 * Wraps a native text-entry widget (InputBox) in a single static instance so engine code can drive
 * it through static calls. Each setter posts its work to the Android main thread through
 * runOnMainThread, because the views may only be touched there. Each widget callback is forwarded
 * to the GL thread through postToGlThread, where a native method handles it. For insert, remove
 * and replace edits, native code accepts or rejects the change: a rejection restores the old text,
 * and an acceptance updates the cached currentText that getString returns. createInputBox must run
 * first, buttons are added with addBtn and then laid out with doneLayout, and releaseInputBox
 * tears everything down.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zallarix.inputbox.HideTranslateListener;
import com.zallarix.inputbox.InputBox;
import com.zallarix.inputbox.InputListener;
import com.zallarix.inputbox.ShowTranslateListener;
import com.zallarix.inputbox.SlotClickListener;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

public class DYInputBox {
	/**
	 * Height passed to the last createInputBox call. addEditor uses it as the upper bound for the
	 * editor height. It is written before editorView exists, so any addEditor call that passes its
	 * editorView guard sees the current value.
	 */
	private static float boxHeight;
	
	/**
	 * Null until createInputBox finishes building the widget, and null again after
	 * releaseInputBox. Every main-thread setter returns early while it is null.
	 */
	private InputBox editorView = null;
	/**
	 * Taken from Cocos2dxHelper in the constructor. If it is null, container and layout stay null,
	 * creation stops early and no widget is built.
	 */
	private Activity activity = null;
	private FrameLayout container = null;
	/**
	 * Full-screen RelativeLayout that holds the widget. releaseInputBox removes it from container
	 * as a single view, so the widget's views go with it.
	 */
	private RelativeLayout layout = null;

	private DYInputBox() {
		activity = Cocos2dxHelper.getActivity();
		if (activity != null) {
			container = ((Cocos2dxActivity) activity).getContentLayout();
			layout = new RelativeLayout(activity);
		}

		instance = this;
	}

	/**
	 * The one live wrapper. It is written by both the constructor and createInputBox, and cleared
	 * only by releaseInputBox.
	 */
	private static DYInputBox instance = null;
	
	/**
	 * Snapshot of the edit text that getString returns without touching the view. It is refreshed
	 * on accepted edits, on Done, on hideKeyboard and on setString. Each failed read resets it to
	 * "".
	 */
	private static String currentText = "";

	/**********************************************************************************************************
	 * 功能：创建输入框
	 * 参数描述：boxHeight---输入框后面背景的高度
	 *         buttonWidth---输入框最右面按钮的宽度
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void createInputBox(final float boxHeight, final float buttonWidth) {
		// Any existing box is released first. Because release is itself posted to the main thread,
		// the old layout's removal is queued before the new box's creation runnable.
		Log.d("DYInputBox", "createInputBox hight:" + boxHeight);
		if (instance != null) {
			DYInputBox.releaseInputBox();
		}

		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// instance is replaced before the checks below. If activity, container or layout
				// is null, instance is left with a null editorView, so the later setters do
				// nothing.
				instance = new DYInputBox();
				if(instance.activity == null) {
					return ;
				}
				
				DYInputBox.boxHeight = boxHeight;
				
				if (instance.container == null)
					return;
				if (instance.layout == null)
					return;

				// MATCH_PARENT on both axes makes the layout cover the whole content frame. The
				// widget then positions itself inside it using the given box height and button
				// width.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				instance.container.addView(instance.layout, lp);

				// Both sizes are truncated to ints. For example, a boxHeight of 96.8 becomes 96.
				instance.editorView = new InputBox(instance.activity, instance.layout, (int) (boxHeight), (int) buttonWidth);
				instance.editorView.setSlotClickListener(new SlotClickListener() {

					// A button press reports its slot number to native code on the GL thread. The
					// instance and activity check skips the post once the box has been released.
					@Override
					public void onSlotClicked(final int slot) {
						Log.d("DYInputBox", "onPressedButton" + slot);
						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								nativeOnPressedButton(slot);
							}
						});
						

					}
				});

				// Keyboard hide: the widget reports the previous and current rectangles as ints,
				// and they are widened to the native float parameters with a duration of 0. Focus
				// is given back to the GL surface view on the calling thread before native code is
				// told.
				instance.editorView.setHideTranslateListener(new HideTranslateListener() {

					@Override
					public void translate(final int preX, final int preY, final int preW, final int preH, final int x, final int y, final int w, final int h) {
						Log.d("DYInputBox", "onKeyboardWillHide" + " preX=" + preX + ",preY=" + preY + ", preW=" + preW + ",preH=" + preH + ",x=" + x + ",y=" + y + ",w=" + w + ",H=" + h);
						if(instance == null || instance.activity == null) {
							return ;
						}
						Cocos2dxActivity.getGLSurfaceView().requestFocus();
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								nativeOnKeyboardWillHide(preX, preY, preW, preH, x, y, w, h, 0);
							}
						});
						
					}
				});

				// Keyboard show: the same rectangle pair as the hide callback is forwarded, also
				// with a duration of 0, but focus is not moved.
				instance.editorView.setShowTranslateListener(new ShowTranslateListener() {
					@Override
					public void translate(final int preX, final int preY, final int preW, final int preH, final int x, final int y, final int w, final int h) {
						Log.d("DYInputBox", "onKeyboardWillShow" + " preX=" + preX + ",preY=" + preY + ", preW=" + preW + ",preH=" + preH + ",x=" + x + ",y=" + y + ",w=" + w + ",H=" + h);
						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								nativeOnKeyboardWillShow(preX, preY, preW, preH, x, y, w, h, 0);
							}
						});
					}
				});

				instance.editorView.setInputListener(new InputListener() {

					// A replacement sends newText with its start and both counts to native code.
					// The native boolean result decides whether the change stands.
					@Override
					public void onTextReplaced(final String oldText, final String newText, final int start, final int oldCount, final int newCount) {
						
						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								// A false result triggers setString(oldText). That call re-posts
								// the restore to the main thread and sets currentText to oldText
								// at once. A true result instead re-reads the view into
								// currentText.
								boolean insert = nativeOnModifyText(newText, start, oldCount, newCount);
								if (!insert) {
									// 引擎拒绝修改时恢复原来的文本
									DYInputBox.setString(oldText);
								} else {
									try{
										currentText = instance.editorView.getInputEditText().getText().toString();
									}catch(Exception ex){
										Cocos2dxHelper.nativeLogToEngine("Exception->onModifyText:" + ex.getMessage());
										currentText = "";
									}
								}
							}
						});
						
					}

					// On Done, currentText is read from the view first, so native code handling
					// the return sees the final text through getString.
					@Override
					public void onDonePressed() {

						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								try{
									currentText = instance.editorView.getInputEditText().getText().toString();
								}catch(Exception ex){
									Cocos2dxHelper.nativeLogToEngine("Exception->editTextOnReturn:" + ex.getMessage());
									currentText = "";
								}
								nativeOnEditReturn();
							}
						});
					}

					// Signals only that editing changed. No text or positions are passed, so
					// native code must call getString to see the current text.
					@Override
					public void onTextChangeFinished() {
						
						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								nativeOnEditChanged();
							}
						});
					}

					// Removal follows the same accept-or-restore pattern as replacement and
					// insertion.
					@Override
					public void onTextRemoved(final String oldText, final int start, final int oldCount) {
						
						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								// An empty string is passed as the text, because a removal has no
								// new characters. Only start and oldCount describe the deleted
								// range.
								boolean removed = nativeOnRemoveText("", start, oldCount);
								if (!removed) {
									DYInputBox.setString(oldText);
								} else {
									try{
										currentText = instance.editorView.getInputEditText().getText().toString();
									}catch(Exception ex){
										Cocos2dxHelper.nativeLogToEngine("Exception->onRemoveText:" + ex.getMessage());
										currentText = "";
									}
								}
							}
						});
					}

					// Insertion sends the inserted text, its start and its length. Rejection
					// restores oldText exactly as in the other two text callbacks.
					@Override
					public void onTextInserted(final String oldText, final String newText, final int start, final int newCount) {
						
						if(instance == null || instance.activity == null) {
							return ;
						}
						
						((Cocos2dxActivity) instance.activity).postToGlThread(new Runnable() {
							
							@Override
							public void run() {
								boolean insert = nativeOnInsertText(newText, start, newCount);
								if (!insert) {
									DYInputBox.setString(oldText);
								} else {
									try{
										currentText = instance.editorView.getInputEditText().getText().toString();
									}catch(Exception ex){
										Cocos2dxHelper.nativeLogToEngine("Exception->onInsertText:" + ex.getMessage());
										currentText = "";
									}
								}
							}
						});
					}
				});

				// Forces the content frame to measure and lay out again so the newly added layout
				// appears.
				instance.container.requestLayout();
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：释放输入框资源
	 * 参数描述：空
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void releaseInputBox() {
		// Teardown order: the layout is detached from container, the widget's timer is stopped,
		// and then both references are cleared. Running on the main thread keeps this in order
		// with the setters queued there. currentText is not cleared here.
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null)
					return;

				if (instance.container != null) {
					instance.container.removeView(instance.layout);
					instance.container.requestLayout();
				}
				if (instance.editorView != null) {
					instance.editorView.stopTimer();
					instance.editorView = null;
				}
				instance = null;
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：改变输入框的背景颜色
	 * 参数描述：red---红色值
	 *         green---绿色值
	 *         blue---蓝色值
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void setBackgroundColor(final int red, final int green, final int blue) {
		Log.d("DYInputBox", "setBackgroundColor");
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;
				// The three channel values go to the widget unchanged. Any range checking is left
				// to InputBox.
				instance.editorView.setBackgroundColor(red, green, blue);
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：改变输入框的背景样式
	 * 参数描述：data---图片数据
	 *         hasAlpha---图片是否有alpha通道
	 *         width---图片宽度
	 *         height---图片高度
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void changeEditorBackground(final byte[] data, final boolean hasAlpha, final int width, final int height) {
		Log.d("DYInputBox", "changeEditorBackground");
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;

				Bitmap bmp;
				// hasAlpha picks the decoding path: true treats data as raw pixels of width by
				// height, and false decodes data as an encoded image and ignores width and height.
				// If decoding yields null, the background is left unchanged.
				if (hasAlpha) {
					bmp = ExtendUtility.createBitmapFromPixels(width, height, data);
				} else {
					bmp = ExtendUtility.decodeBitmapFromBytes(data);
				}
				if (bmp != null)
					instance.editorView.setInputBackground(bmp);
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：给输入框添加输入区域
	 * 参数描述：offset---距离输入框背景左边的距离
	 *         hint---提示字符串
	 *         editorHeight---输入区域的高度
	 *         fontSize---输入区域文字的大小
	 *         password---输入的文字是否为密码样式
	 *         fontColor---文字的颜色
	 *         border---边框样式
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void addEditor(final int offset, final String hint, final float editorHeight, final float fontSize, final boolean password, final int fontColor, final int border) {
		Log.d("DYInputBox", "addEditor, height:" + editorHeight + ";fontsize:" + fontSize);
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;

				// The editor height is capped at boxHeight and then truncated. For example, an
				// editorHeight of 60.5 with a boxHeight of 48 gives 48, and 30.7 gives 30.
				// fontSize is also truncated to an int.
				instance.editorView.configureInput(offset, hint, (int)(editorHeight < DYInputBox.boxHeight?editorHeight:DYInputBox.boxHeight), (int) fontSize, password, fontColor, border);
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：移除指定的按钮
	 * 参数描述：slot---按钮的槽位
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void removeButtonBySlot(final int slot) {
		Log.d("DYInputBox", "removeButtonBySlot-->slot:" + slot);
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;
				instance.editorView.removeButton(slot);
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：添加按钮
	 * 参数描述：slot---按钮的槽位
	 *         btnWidth---按钮的宽度
	 *         data---图片数据
	 *         hasAlpha---图片是否有alpha通道
	 *         width---图片宽度
	 *         height---图片高度
	 *         scaleY---按钮高度相对图片高度的缩放
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void addBtn(final int slot, final int btnWidth, final byte[] data, final boolean hasAlpha, final int width, final int height, final float scaleY) {
		Log.d("DYInputBox", "addBtn-->slot:" + slot + ";btnWidth:" + btnWidth + ";scaleY:" + scaleY);
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;
				
				Bitmap bmp;
				// The bitmap is decoded with the same hasAlpha rule as changeEditorBackground. A
				// null bitmap means no button is added for this slot.
				if (hasAlpha) {
					bmp = ExtendUtility.createBitmapFromPixels(width, height, data);
				} else {
					bmp = ExtendUtility.decodeBitmapFromBytes(data);
				}
				if (bmp == null)
					return;
				
				int h = bmp.getHeight();
				
				// The button height is derived from the decoded bitmap, not from the height
				// argument. For example, a bitmap 64 pixels tall with a scaleY of 0.75 gives
				// (int)48.0 = 48. btnWidth is used as given.
				instance.editorView.addButton(slot, btnWidth, (int)(h * scaleY), bmp);

			}
		});
	}

	/**********************************************************************************************************
	 * 功能：所有按钮设置完之后调用此函数
	 * 参数描述：
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void doneLayout() {
		Log.d("DYInputBox", "doneLayout");
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;
				// Meant to run after all addBtn calls. Since it is queued on the same main thread,
				// it runs after any addBtn runnables posted before it.
				instance.editorView.layoutButtons();
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：显示键盘
	 * 参数描述：
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void showKeyboard() {
		Log.d("DYInputBox", "showKeyboard");
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;
				instance.editorView.showInputBox();
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：隐藏键盘
	 * 参数描述：
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void hideKeyboard() {
		Log.d("DYInputBox", "hideKeyboard");
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null)
					return;
				
				//在隐藏键盘之前，先将InputBox的Text赋值给currentText，保证currentText获取最新的Text
				try{
	                currentText = instance.editorView.getInputEditText().getText().toString();
	            }catch(Exception ex){
	                Cocos2dxHelper.nativeLogToEngine("Exception->editTextOnReturn:" + ex.getMessage());
	                currentText = "";
	            }

				// The text snapshot above is taken before hiding, so getString reflects what was
				// typed even if hiding changes focus or input state.
				instance.editorView.hideInputBox();
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：设置输入框的文本
	 * 参数描述：setString---要设置的字符串
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void setString(final String setString) {
		// The view update is posted, but currentText is assigned below on the caller's thread.
		// getString therefore returns the new value at once, even before the EditText shows it.
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null) {
					return;
				}

				InputBox inputBox = instance.editorView;
				EditText editText = inputBox.getInputEditText();
				if (editText != null) {
					editText.setText(setString);
					// The cursor moves to the end of the new text. For example, setting "hello"
					// puts the selection at 5.
					editText.setSelection(setString.length());
				}
			}
		});

		currentText = setString;
	}

	/**********************************************************************************************************
	 * 功能：获取输入框的文本
	 * 参数描述：
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static String getString() {
		return currentText;
	}

	/**********************************************************************************************************
	 * 功能：设置输入框光标的位置
	 * 参数描述：pos---输入框光标的位置
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void setCursorPos(final int pos) {
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null) {
					return;
				}

				InputBox inputBox = instance.editorView;
				EditText editText = inputBox.getInputEditText();
				if (editText != null) {
					// The position is clamped to the range 0 to the text length. With "abc", a pos
					// of -2 gives 0, 1 gives 1, and 7 gives 3. Empty text always gives 0.
					int position = pos;
					if (position < 0) {
						position = 0;
					}

					int len = editText.getText().length();
					if (len > 0) {
						if (position < len) {
							editText.setSelection(position);
						} else {
							editText.setSelection(len);
						}
					} else {
						editText.setSelection(0);
					}
				}
			}
		});

	}

	/**********************************************************************************************************
	 * 功能：获取输入框光标的位置
	 * 参数描述：
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static int getCursorPos() {
		// Unlike the setters, this reads the view directly on the calling thread instead of
		// posting. It returns -1 when there is no instance, widget or EditText.
		if (instance != null && instance.editorView != null) {
			InputBox inputBox = instance.editorView;
			EditText editText = inputBox.getInputEditText();
			if (editText != null) {
				return editText.getSelectionStart();
			}
		}

		return -1;
	}

	/**********************************************************************************************************
	 * 功能：设置输入框的提示
	 * 参数描述：setString---要设置的字符串
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void setPrompt(final String setString) {
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null) {
					return;
				}

				InputBox inputBox = instance.editorView;
				EditText editText = inputBox.getInputEditText();
				if (editText != null) {
					// Sets only the hint shown while the field is empty. The current text and
					// currentText are left unchanged.
					editText.setHint(setString);
				}
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：替换按钮的图片
	 * 参数描述：slot---要替换按钮的槽位
	 *         data---图片数据
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void replaceBtnImage(final int slot, final byte[] data) {
		Log.d("DYInputBox", "replaceBtnImage->slot:" + slot);
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null) {
					return;
				}

				// A slot with no button is ignored. Unlike addBtn, data is always decoded as an
				// encoded image here, and no raw-pixel path exists.
				Button btn = instance.editorView.getButton(slot);
				if (btn != null) {

					Bitmap bmp = ExtendUtility.decodeBitmapFromBytes(data);

					if (bmp != null) {
						// The decoded bitmap replaces the button's background at whatever size the
						// button already has. Its height is not rescaled.
						BitmapDrawable bd = new BitmapDrawable(bmp);
						btn.setBackgroundDrawable(bd);
					}
				}
			}
		});
	}

	/**********************************************************************************************************
	 * 功能：设置输入框最大的字符个数
	 * 参数描述：maxLength---最大的字符个数
	 * 参数：
	 * 返回值：
	 **********************************************************************************************************/
	public static void setLimit(final int maxLength) {
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (instance == null || instance.editorView == null) {
					return;
				}
				EditText editText = instance.editorView.getInputEditText();
				if (editText != null) {
					// setFilters replaces the whole filter list. A positive maxLength installs a
					// single length filter, for example capping input at 10 characters. Zero or a
					// negative value installs an empty array, which removes every filter,
					// including any added elsewhere.
					if (maxLength > 0) {
						InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
						editText.setFilters(filters);
					} else {
						InputFilter[] filters = {};
						editText.setFilters(filters);
					}
				}
			}
		});
	}

	/**
	 * Receives the slot number given to addBtn for the pressed button. It is called only from the
	 * GL thread runnable.
	 */
	private static native void nativeOnPressedButton(final int position);

	/**
	 * The return value decides the outcome: true keeps the inserted text and false makes the
	 * caller restore the previous string.
	 */
	private static native boolean nativeOnInsertText(final String newText, final int start, final int insertCount);

	/**
	 * newText is always "" from the removal callback. start and removeCount give the deleted
	 * range, and a false result restores the old text.
	 */
	private static native boolean nativeOnRemoveText(final String newText, final int start, final int removeCount);

	/**
	 * Called for replacements with both the removed count and the inserted count. The result is
	 * handled the same way as for insert and remove.
	 */
	private static native boolean nativeOnModifyText(final String newText, final int start, final int oldCount, final int newCount);

	/**
	 * The eight rectangle values arrive as ints widened to float, and duration is always 0 from
	 * this class.
	 */
	private static native void nativeOnKeyboardWillShow(final float preX, final float preY, final float preW, final float preH, final float curX, final float curY, final float curW, final float curH, final float duration);

	private static native void nativeOnKeyboardWillHide(final float preX, final float preY, final float preW, final float preH, final float curX, final float curY, final float curW, final float curH, final float duration);

	/**
	 * Triggered by Done after currentText has been refreshed. It takes no arguments, so the text
	 * is read through getString.
	 */
	private static native void nativeOnEditReturn();

	private static native void nativeOnEditChanged();
}
