/*
 * A ViewPager that pages through months using a sliding window of five month pages centred on
 * index 2. Each page has a header with back and forward arrows and the month name, plus a
 * seven-column GridView filled by a CalendarBaseAdapter. When paging settles on index 1 or 3, the
 * window shifts by one month and the pager jumps back to index 2 without animation, so swiping can
 * go on in both directions. The adapters report day selections through onDaySelected, which passes
 * them to an OnCalendarDaySelectedListener and clears the selection on the neighbouring pages.
 */
package com.dalsadex.citas.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.MonthRelativeLayout;
import com.dalsadex.citas.model.citas.Cita;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
* Custom view to handle the calendar and the gestures to move between months.
*/
public class AgendaCalendarView extends ViewPager implements CalendarBaseAdapter.SelectDayListener{

    protected static final String TAG = "AgendaCalendarView";
    public static final int NO_GESTURE = 0x00, LEFT_RIGHT_GESTURE = 0x01, UP_DOWN_GESTURE = 0x02;

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private Context mContext;

    private int gestureType = 1;

    private RelativeLayout base;
    private TextView month;
    private ImageView next, prev;

    /**
     * createCalendarView reads its month from cal, so cal must be set to the wanted month before
     * each call.
     */
    private Calendar cal;
    private GridView calendar;
    private ListView list;
    private CalendarBaseAdapter mAdapter;

    private CalendarClickListener mClickListener;
    private OnCalendarDaySelectedListener mCallback;


    /**
     * Five pages in month order; index 2 is the page meant to be shown, and getBaseAdapter and
     * updateView depend on that.
     */
    private ArrayList<MonthRelativeLayout> mMonths;
    private int mMounthCounter;
    private boolean mLastViewed, mFirstViewed;
    /**
     * The month the window is built around; init puts it at index 2.
     */
    private Date mFechaInicial;

    public interface OnCalendarDaySelectedListener {
        void onCalendarDaySelected(ArrayList<Cita> citas);
    }

    /**
     * Constructor for Activity
     *
     * @param context The context for the View
     */
    public AgendaCalendarView(Context context) {
        super(context);

        mContext = context;
        cal = Calendar.getInstance();
        mFechaInicial = cal.getTime();
        init();
    }

    /**
     * Constructor for XML
     *
     * @param context The context for the View
     * @param attrs   The attributes from the XML
     */
    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        cal = Calendar.getInstance();
        mFechaInicial = cal.getTime();
        init();
    }


    private void init(){
        mMounthCounter = 0;
        mMonths = new ArrayList<MonthRelativeLayout>();
        mClickListener = new CalendarClickListener();

        // cal is reset each pass because add changes it. For a start in May, i from -2 to 2 builds
        // March to July, with May at index 2.
        for (int i = -2; i < 3; i++) {
            cal.setTime(mFechaInicial);
            cal.add(Calendar.MONTH, i);
            mMonths.add(createCalendarView());
            mMounthCounter = i;
        }

        setAdapter(new CalendarPagerAdapter());
        // Opens on the centre month with no animation.
        setCurrentItem(2, false);
        mFirstViewed = mLastViewed = false;
    }

    public void setListener(OnCalendarDaySelectedListener mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Create the View for Building Calendar
     *
     * @return view The View created
     */
    private MonthRelativeLayout createCalendarView() {

        // The page stores cal's date, and getFecha later reads it back to find the months next to
        // it.
        MonthRelativeLayout view = new MonthRelativeLayout(mContext, cal.getTime());

        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.min_height_calendar) + 40));

        base = new RelativeLayout(mContext);
        base.setLayoutParams(new RelativeLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT));
        base.setBackgroundColor(getResources().getColor(R.color.azul_secundario));
        // The ids let the BELOW rule for the grid refer to this header, and let
        // CalendarClickListener tell the arrows apart.
        base.setId(R.id.base);

        RelativeLayout.LayoutParams prevParams = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        prevParams.leftMargin = 16;
        prevParams.topMargin = 16;
        prevParams.bottomMargin = 16;
        prevParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevParams.addRule(RelativeLayout.CENTER_VERTICAL);

        prev = new ImageView(mContext);
        prev.setId(R.id.prev);
        prev.setLayoutParams(prevParams);
        prev.setImageResource(R.drawable.ic_arrow_back);
        prev.setOnClickListener(mClickListener);
        base.addView(prev);

        RelativeLayout.LayoutParams monthParams = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        monthParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        monthParams.addRule(RelativeLayout.CENTER_VERTICAL);

        month = new TextView(mContext);
        month.setId(R.id.month);
        month.setLayoutParams(monthParams);
        String mesCorto = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase();
        month.setText( mesCorto + " " + cal.get(Calendar.YEAR));
        month.setTextSize(18);
        base.addView(month);

        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        nextParams.rightMargin = 16;
        nextParams.topMargin = 16;
        nextParams.bottomMargin = 16;
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        next = new ImageView(mContext);
        next.setImageResource(R.drawable.ic_arrow_forward);
        next.setLayoutParams(nextParams);
        next.setId(R.id.next);
        next.setOnClickListener(mClickListener);
        base.addView(next);
        // The header is added first and the grid second; onDaySelected and getBaseAdapter read
        // getChildAt(1) as the GridView, so this order must stay.
        view.addView(base);

        RelativeLayout.LayoutParams calendarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.min_height_calendar));
        calendarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        calendarParams.addRule(RelativeLayout.BELOW, base.getId());
        calendar = new GridView(mContext);
        calendar.setLayoutParams(calendarParams);
        calendar.setBackgroundColor(getResources().getColor(android.R.color.white));
        calendar.setVerticalSpacing(0);
        calendar.setHorizontalSpacing(0);
        calendar.setNumColumns(7);
        calendar.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        calendar.setDrawSelectorOnTop(true);
        calendar.setId(R.id.calendar);

        // Gets the cal of the month being built, and this view as its day-selection listener.
        mAdapter = new CalendarBaseAdapter(mContext, cal, "", this);
        calendar.setAdapter(mAdapter);
        view.addView(calendar);

        return view;
    }

    @Override
    public void onDaySelected(ArrayList<Cita> citas) {

        if(mCallback != null)
            mCallback.onCalendarDaySelected(citas);

        // Clears the selected day on the pages on each side of the centre (indexes 1 and 3); pages
        // 0 and 4 are not touched.
        CalendarBaseAdapter adapter = (CalendarBaseAdapter) ((GridView) mMonths.get(1).getChildAt(1)).getAdapter();
        adapter.clearSelectedDay(adapter.getSelectedDay(), adapter.getSelectedDayTextColor());
        adapter = (CalendarBaseAdapter) ((GridView) mMonths.get(3).getChildAt(1)).getAdapter();
        adapter.clearSelectedDay(adapter.getSelectedDay(), adapter.getSelectedDayTextColor());

    }

    private class CalendarClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
           switch (v.getId()){
               // Animates to a neighbour page; when the scroll settles, onPageScrolled shifts the
               // window.
               case R.id.prev: setCurrentItem(1);  break;
               case R.id.next: setCurrentItem(3); break;
            }
        }
    }


    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

        // An offset of 0 means the page has fully settled. With March to July shown and June
        // (index 3) settled, loadNextMonth adds August and drops March; June is then back at index
        // 2.
        if(offset == 0.0) {
            switch (position) {
                case 1: loadPreviousMonth(); break;
                case 3: loadNextMonth();     break;
            }
        }
    }

    private void loadNextMonth(){

        if(mMounthCounter == Integer.MAX_VALUE)
            return;

        mFirstViewed = false;
        mLastViewed = true;
        // A new Calendar set one month past the last page's date, which createCalendarView then
        // reads.
        cal = Calendar.getInstance();
        cal.setTime(mMonths.get(mMonths.size()-1).getFecha());
        cal.add(Calendar.MONTH, 1);
        mMonths.add(createCalendarView());
        // Adding then removing keeps exactly five pages.
        mMonths.remove(0);
        // This makes the pager call getItemPosition: pages that remain move to their new index,
        // and the dropped page is destroyed.
        getAdapter().notifyDataSetChanged();
        // The jump back to the centre happens without animation, so the month on screen does not
        // change.
        setCurrentItem(2, false);
    }

    private void loadPreviousMonth(){

        if(mMounthCounter == Integer.MAX_VALUE)
            return;

        mLastViewed = false;
        mFirstViewed = true;
        cal = Calendar.getInstance();
        cal.setTime(mMonths.get(0).getFecha());
        cal.add(Calendar.MONTH, -1);
        mMonths.add(0, createCalendarView());
        mMonths.remove(mMonths.size()-1);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(2, false);
    }

    public class CalendarPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() { return mMonths.size(); }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are built once in mMonths; this only attaches an existing page, and
            // destroyItem detaches it.
            container.addView(mMonths.get(position));
            return mMonths.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((RelativeLayout)obj);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page still in the window reports its current index; a page no longer in mMonths
            // gets POSITION_NONE and is removed.
            int index = mMonths.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The grid adapter of the centre page, which is child 1 of that page.
     */
    public CalendarBaseAdapter getBaseAdapter(){ return (CalendarBaseAdapter) ((GridView) mMonths.get(2).getChildAt(1)).getAdapter(); }

    /**
     * Metodo para actualizar el view;
     */
    public void updateView(){
        // Rebuilds all five pages and a new pager adapter around the month shown now; the listener
        // set with setListener is kept.
        mFechaInicial = mMonths.get(2).getFecha();
        init();
    }
}
