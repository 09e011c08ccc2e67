/*
 * Input filter that limits what an edit field accepts. When the incoming text counts as emoji
 * input, it refuses the insertion once the field already holds maxCount pattern matches. Otherwise
 * it caps the encoded byte length of the field's text plus the insertion at maxBytes by trimming
 * the end of the insertion. Each rejection shows a toast.
 */
package com.renletra.misc;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.widget.CCEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 进行合法表情的匹配
 */
public class EmojiInputFilter implements InputFilter {
	private Context context	= null;
	private CCEditText editText	 = null;

	private final int maxCount;
	private final int maxBytes;

	private Pattern emojiPattern	 = null;

	// 进行替换用的
	private SpannableStringBuilder buffer = null;

	public EmojiInputFilter(Context context, CCEditText view, int maxCount, int maxBytes) {
		this.context = context;
		this.editText = view;
		this.maxCount = maxCount;
		this.maxBytes = maxBytes;

		emojiPattern = Pattern.compile("");

		buffer = new SpannableStringBuilder();
    }

	@Override
	public CharSequence filter(final CharSequence source,
			int start, int end, Spanned dest, int dstart,
			int dend) {

		// An empty source, as from a deletion, is passed through untouched, so the limits never
		// block removing text.
		if(source.toString().equals("")){
			return source;
		}

		Matcher emoMatcher = emojiPattern.matcher(source);

		if (emoMatcher.find() && ! emoMatcher.matches()) { // 存在表情，且含有除去表情外的文本
		} else {

			// buffer is reused across calls, so it must be cleared before it is rebuilt from the
			// current field text.
			buffer.clear();
			buffer.append(dest.toString().replaceAll("", ""));

			// 如果当前输入是表情
			if (source.toString().matches("")) {

				Matcher em2Matcher = emojiPattern.matcher(dest);
				int facenum = 0; // 已输入文本中的表情数量
				while (em2Matcher.find()) {
					facenum++;
				}

				if (facenum >= maxCount) {

					Toast.makeText(context, context.getString(R.string.web_sdk_face_num_greater_than_max), Toast.LENGTH_SHORT).show();

					return "";
				}

			} else {

				// The insertion is appended at the end rather than at dstart, and the range from
				// dstart to dend is not removed, so text being replaced still counts toward the
				// byte total.
				buffer.replace(buffer.length(), buffer.length(), source);

				try {
					int len = buffer.toString().getBytes("").length;
					int overflow = len - maxBytes;

					if (overflow > 0) {
						// cut starts at half the overflow rounded up, for example overflow 5 gives
						// 5/2 + 5%2 = 3, and the loop widens cut until the trimmed tail's bytes
						// reach the overflow.
						int cut = overflow/2 + overflow%2;

						int num = 0;
						while(num < overflow){
							String beRemoveStr = source.subSequence(end - cut, end).toString();
							num = beRemoveStr.getBytes("").length;
							if(num < overflow){
								cut += (overflow - num)/2 + (overflow - num)%2;
							}
						}

						Toast.makeText(context, context.getString(R.string.web_sdk_text_num_greater_than_max), Toast.LENGTH_SHORT).show();

						// Keeps the insertion minus its last cut characters.
						return source.subSequence(start, end - cut);
					}
				} catch (UnsupportedEncodingException e) {
					return "UnsupportedEncodingException";
				}
			}
		}


		return source;
	}
}
