/*
 * Lazy span that turns an emoji number into an image. createSpan parses imageName as an integer
 * key into the EmojiPool map and decodes that entry's image bytes into a bitmap. It then scales
 * the bitmap by the screen scale times 0.5 and wraps it in a bottom-aligned ImageSpan.
 */
package com.renletra.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.style.ImageSpan;

import com.renletra.emoji.EmojiPool;
import com.renletra.misc.BitmapScaler;
import com.renletra.misc.ScreenUtil;
import com.renletra.emotion.ImageRecord;

/**
 * 表情类型Span
 */
public class EmojiSpan extends LazySpan {

	/**
	 * 图片文件名称
	 */
	private String imageName = "";

	/**
	 * 图片文本表示
	 */
	private String altText = "";

	/**
	 * 图片对应的文字
	 */
	private String label = "";

	private boolean enabled2 = false;

	private float scale = 0.5f;

	public EmojiSpan(boolean enabled2) {
		super(0);
		this.enabled2 = enabled2;
	}

	public void setImageName(String imageName) {
		// Any "gif" substring is swapped for "png" before the name is stored.
		if (imageName.indexOf("gif") != -1)
			this.imageName = imageName.replace("gif",	"png");
		else
			this.imageName = imageName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		if (label == null)
			return "";
		else
			return label;
	}

	@Override
	protected Object createSpan(Context context) {
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeByteArray(EmojiPool.getInstance(context).getEmojiMap().get(Integer.valueOf(imageName)).getImage().data, 0, EmojiPool.getInstance(context).getEmojiMap().get(Integer.valueOf(imageName)).getImage().data.length);
		} catch (Exception e) {
			return null;
		}
		if (bm == null) {
			return null;
		}

		// 按屏幕比例缩放
		float scale = ScreenUtil.getScale() * this.scale;
		if (scale != 1.0f) {
			bm = BitmapScaler.scaleBitmap(bm, scale);
		}

		ImageSpan iSpan = new ImageSpan(context, bm, ImageSpan.ALIGN_BOTTOM);

		return iSpan;
	}
}
