/*
 * Title bar view that inflates its own layout, then configures a title, one left button and three
 * indexed right buttons from PageHeadBar_SDK XML attributes. Right buttons are addressed by index
 * 0 to 2 through getRightButton and getRightLayout; any other index maps to null, and every
 * right-button setter then does nothing. Visibility, enabled state and click listeners go on the
 * wrapping RelativeLayout, while image, text and text colour go on the PageHeadBarButton inside
 * it. setRightBtnEnabled recolours button text from the pair stored by setButtonTextColors.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;

public class PageHeadBar extends RelativeLayout {
	private Context context = null;

	private TextView titleView = null;
	
	private ImageView leftIcon = null;

	private PageHeadBarButton rightButton1 = null;
	private PageHeadBarButton rightButton2 = null;
	private PageHeadBarButton rightButton3 = null;

	private RelativeLayout leftLayout = null;
	private RelativeLayout rightLayout1 = null;
	private RelativeLayout rightLayout2 = null;
	private RelativeLayout rightLayout3 = null;
	
	private int enabledTextColor = 0;
	private int disabledTextColor = 0;

	public PageHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sdk_page_head_bar, this);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageHeadBar_SDK);
		applyAttributes(a);
		
		// Light white becomes the disabled colour and white the enabled one; neither is applied
		// until setRightBtnEnabled is called.
		setButtonTextColors(this.context.getResources().getColor(R.color.sdk_light_white), this.context.getResources().getColor(R.color.sdk_white));
	}

	/**
	 * All child views are looked up first, since every setter called below dereferences these
	 * fields.
	 */
	private void applyAttributes(TypedArray a)
	{
		leftIcon = (ImageView)findViewById(R.id.left_button);

		titleView = (TextView)findViewById(R.id.title);

		rightButton1 = (PageHeadBarButton)findViewById(R.id.right_button_1);
		rightButton2 = (PageHeadBarButton)findViewById(R.id.right_button_2);
		rightButton3 = (PageHeadBarButton)findViewById(R.id.right_button_3);

		leftLayout = (RelativeLayout)findViewById(R.id.rl_left_button);
		rightLayout1 = (RelativeLayout)findViewById(R.id.rl_right_button_1);
		rightLayout2 = (RelativeLayout)findViewById(R.id.rl_right_button_2);
		rightLayout3 = (RelativeLayout)findViewById(R.id.rl_right_button_3);
		
		setTitle(a.getString(R.styleable.PageHeadBar_SDK_sdkTitleText));

		// Defaults when an attribute is absent: the left button is shown with the return icon, and
		// each right button is hidden, uses image style, has no image resource, has empty text and
		// has white text.
		setLeftBtnVisibility(a.getBoolean(R.styleable.PageHeadBar_SDK_sdkLeftBtnVisible, true));
		setLeftBtnResource(a.getResourceId(R.styleable.PageHeadBar_SDK_sdkLeftBtnSrc, R.drawable.sdk_btn_return_nor2));

		setRightBtnVisibility(0, a.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn1Visible, false));
		setRightBtnImageStyle(0, a.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn1ImageStyle, true));
		setRightBtnResource(0, a.getResourceId(R.styleable.PageHeadBar_SDK_sdkRightBtn1Src, 0));
		setRightBtnText(0, a.getString(R.styleable.PageHeadBar_SDK_sdkRightBtn1Text));
		setRightBtnTextColor(0, a.getColor(R.styleable.PageHeadBar_SDK_sdkRightBtn1TextColor, context.getResources().getColor(R.color.sdk_white)));
		
		setRightBtnVisibility(1, a.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn2Visible, false));
		setRightBtnImageStyle(1, a.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn2ImageStyle, true));
		setRightBtnResource(1, a.getResourceId(R.styleable.PageHeadBar_SDK_sdkRightBtn2Src, 0));
		setRightBtnText(1, a.getString(R.styleable.PageHeadBar_SDK_sdkRightBtn2Text));
		setRightBtnTextColor(1, a.getColor(R.styleable.PageHeadBar_SDK_sdkRightBtn2TextColor, context.getResources().getColor(R.color.sdk_white)));

		setRightBtnVisibility(2, a.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn3Visible, false));
		setRightBtnImageStyle(2, a.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn3ImageStyle, true));
		setRightBtnResource(2, a.getResourceId(R.styleable.PageHeadBar_SDK_sdkRightBtn3Src, 0));
		setRightBtnText(2, a.getString(R.styleable.PageHeadBar_SDK_sdkRightBtn3Text));
		setRightBtnTextColor(2, a.getColor(R.styleable.PageHeadBar_SDK_sdkRightBtn3TextColor, context.getResources().getColor(R.color.sdk_white)));
	}

	private PageHeadBarButton getRightButton(int index)
	{
		switch (index)
		{
		case 0:
			return rightButton1;
		case 1:
			return rightButton2;
		case 2:
			return rightButton3;
		default:
			return null;
		}
	}

	private RelativeLayout getRightLayout(int index)
	{
		switch (index)
		{
		case 0:
			return rightLayout1;
		case 1:
			return rightLayout2;
		case 2:
			return rightLayout3;
		default:
			return null;
		}
	}
	/**
	 * Stores grayColor as the disabled and blackColor as the enabled text colour for
	 * setRightBtnEnabled; nothing is recoloured until that is called.
	 */
	public void setButtonTextColors(int grayColor, int blackColor) {
		enabledTextColor = blackColor;
		disabledTextColor = grayColor;
	}

	//************************************************************
	//* 设置标题
	//* @param: text - 标题文字
	//************************************************************
	public void setTitle(String text)
	{
		// A missing sdkTitleText attribute arrives here as null and is shown as empty text.
		if (text == null) {
			text = "";
		}

		titleView.setText(text);
	}

	public void setLeftBtnVisibility(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
		leftLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightBtnVisibility(int index, boolean visible) {
		RelativeLayout layout = getRightLayout(index);
		if (layout != null)
		{
			layout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setRightBtnImageStyle(int index, boolean imageStyle) {
		PageHeadBarButton button = getRightButton(index);
		if (button != null)
		{
			button.showImage(imageStyle);
			// Exactly one of image or text is shown: true shows the image and hides the text, and
			// false does the reverse.
			button.showText((imageStyle ? false : true));
		}
	}
	
	public void setLeftBtnResource(final int resourceID) {
		leftIcon.setImageResource(resourceID);
	}

	public void setRightBtnResource(int index, final int resourceID) {
		PageHeadBarButton button = getRightButton(index);
		if (button != null)
		{
			button.setImageResource(resourceID);
		}
	}

	public void setRightBtnText(int index, String text) {
		PageHeadBarButton button = getRightButton(index);
		if (button != null)
		{
			if (text == null) {
				text = "";
			}
			button.setText(text);
		}
	}

	public void setRightBtnTextColor(int index, int color) {
		PageHeadBarButton button = getRightButton(index);
		if (button != null)
		{
			button.setTextColor(color);
		}
	}

	/**
	 * Enables or disables the tappable layout and swaps the button's text colour, overriding any
	 * colour set through setRightBtnTextColor or the TextColor attribute.
	 */
	public void setRightBtnEnabled(int index, boolean enabled)
	{
		RelativeLayout layoutButton = getRightLayout(index);
		if (layoutButton != null)
		{
			layoutButton.setEnabled(enabled);
		}
		
		PageHeadBarButton button = getRightButton(index);
		if (button != null)
		{
			if (enabled)
			{
				button.setTextColor(enabledTextColor);
			}
			else
			{
				button.setTextColor(disabledTextColor);
			}
		}
	}
	
	public void setLeftBtnOnClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	/**
	 * The listener goes on the wrapping layout, so a tap anywhere in that button's area triggers
	 * it; an out-of-range index is ignored.
	 */
	public void setRightBtnOnClickListener(int index, OnClickListener listener) {
		RelativeLayout layout = getRightLayout(index);
		if (layout != null)
		{
			layout.setOnClickListener(listener);
		}
	}

}
