/*
 * RelativeLayout that carries the Date it shows; the one-argument constructor leaves that date
 * null.
 */
package com.dalsadex.citas.model;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Date;

public class MonthRelativeLayout extends RelativeLayout {
    private Date mFecha;

    public MonthRelativeLayout(Context context) {
        super(context);
    }

    public MonthRelativeLayout(Context context, Date fecha) {
        this(context);
        mFecha = fecha;
    }

    public Date getFecha() {
        return mFecha;
    }
}
