/*
 * Swaps the text view's typeface for a Sansation font loaded from the app assets, picking the bold
 * file when the typeface already set by the super constructor is bold, and the regular file
 * otherwise.
 */
package com.melrono.eyevega.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSansation extends TextView {
	private final String BOLD = "bold";

	public TextViewSansation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextViewSansation(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		Typeface myType = getTypeface();
		
		String fontTypeFile = "Sansation_Regular.ttf";
		// A null typeface keeps the regular file.
		if (myType != null) {
			if (myType.isBold()) {
				fontTypeFile = "Sansation_Bold.ttf";
			}
		}
		
		Typeface customFont = Typeface.createFromAsset(context.getAssets(),
				fontTypeFile);
		setTypeface(customFont);

	}
}
