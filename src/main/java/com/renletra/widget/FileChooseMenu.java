/*
 * Pops up a menu offering to pick an existing image or take a photo, and reports the choice
 * through OnSelectListener only after the popup closes. show() resets the selection, then
 * setAcceptType decides which rows are visible and derives menuHeight from their count before the
 * popup opens with dismissListener. A row click stores its option and dismisses, so the dismiss
 * callback is the single place that reports; closing without a click reports SELECT_NONE.
 */
package com.renletra.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.misc.SdkLog;

public class FileChooseMenu extends BasePopup {
	/**
	 * Reported when the menu closes without a row being tapped.
	 */
	private static final int SELECT_NONE = -1;
	private static final int SELECT_FILE = 1;
	private static final int SELECT_CAMERA = 2;

	private int menuHeight = 0;
	
	private TextView photoSelectView = null;
	private TextView takePhotoView = null;

	private PopupWindow.OnDismissListener dismissListener = null;
	
	private String acceptType = "";

	/**
	 * Written by the click handler and read by dismissListener; reset on every show() so a choice
	 * from an earlier opening is not reported again.
	 */
	private int selectedOption = SELECT_NONE;
	
	private OnSelectListener selectListener = null;
	
	public interface OnSelectListener
	{
		public void onSelected(int option);
	}

	public FileChooseMenu(Context context, OnSelectListener listener, int width) {
		super(context, width);

		selectListener = listener;

		photoSelectView = (TextView)contentView.findViewById(R.id.photo_select);
		takePhotoView = (TextView)contentView.findViewById(R.id.take_photo);

		// Reports the chosen option once the menu is closed
		dismissListener = new PopupWindow.OnDismissListener() {	
			@Override
			public void onDismiss() {
				if (selectListener != null)
					selectListener.onSelected(selectedOption);
			}
		};

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == photoSelectView)
				{
					selectedOption = SELECT_FILE;
				}
				else if (v == takePhotoView)
				{
					selectedOption = SELECT_CAMERA;
				}
				else
				{
					selectedOption = SELECT_NONE;
				}
				
				// Must follow the assignment above, because dismissing fires onDismiss, which
				// reads selectedOption.
				dismiss();
			}
		};

		photoSelectView.setOnClickListener(clickListener);
		takePhotoView.setOnClickListener(clickListener);
		
	}

	public void show(String acceptType, View v)
	{
		selectedOption = SELECT_NONE;
		
		setAcceptType(acceptType);
		
		SdkLog.debug("WebBrowser", "WebViewFileChooseMenu(showMenu): Height=" + menuHeight);

		showWithListener(v, menuHeight, dismissListener);
	}

	public String getAcceptType()
	{
		return acceptType;
	}
	
	private void setAcceptType(String type)
	{
		if (type == null || type.length() == 0)
		{
			type = "*/*";
		}
		
		acceptType = type;

		int buttonCount = 0;
		
		boolean photoSelectButton = type.contains("image");
		photoSelectView.setVisibility(photoSelectButton ? View.VISIBLE : View.GONE);
		buttonCount += (photoSelectButton ? 1 : 0);

		boolean takePhotoButton = type.contains("image");
		takePhotoView.setVisibility(takePhotoButton ? View.VISIBLE : View.GONE);
		buttonCount += (takePhotoButton ? 1 : 0);

		menuHeight = calculateWidth(buttonCount);
	}

}
