/*
 * Text view that sets the bold Sansation font, loaded from the app assets, in both of its
 * constructors.
 */
package com.melrono.eyevega.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSansationBold extends TextView {

	public TextViewSansationBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after the super constructor, so it replaces any typeface that the layout attributes
		// applied.
		Typeface customFont = Typeface.createFromAsset(context.getAssets(),
				"Sansation_Bold.ttf");
		this.setTypeface(customFont);
	}

	public TextViewSansationBold(Context context) {
		super(context);
		Typeface customFont = Typeface.createFromAsset(context.getAssets(),
				"Sansation_Bold.ttf");
		this.setTypeface(customFont);
	}

}
