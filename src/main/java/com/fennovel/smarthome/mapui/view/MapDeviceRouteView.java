/*
 * Shows a paged strip of date buttons for picking a day, plus a "recently" toggle. The
 * constructors build a newest-first list of "year-month-day" strings. It covers the current month
 * up to today and the five months before it. After inflation, a posted runnable sizes five buttons
 * per page and hands three RadioGroup pages and the date list to ScrollerCalendarAdapter. Page
 * swipes, button picks, the toggle and picks made in the hosting activity's calendar all update
 * the month title and report the chosen date through OntimeRefreshCompletedListener. The shared
 * checkedId and isRecentlyDateRequired fields decide whether a page change reports a date.
 */
package com.fennovel.smarthome.mapui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.mapui.MapDeviceRouteActivity;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.mapui.adapter.ScrollerCalendarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors cast the context to MapDeviceRouteActivity, so this view must be created
 * inside that activity or the cast throws ClassCastException.
 */
public class MapDeviceRouteView extends LinearLayout implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, ScrollerCalendarAdapter.OnTimeSelectedListener {

    private FrameLayout calendarIcon;
    private TextView calendarTitle;
    private RadioButton calendarRecently;
    private ViewPager viewPager;
    private LineView lineView;

    /**
     * Year and month used by initChildDate for months that fall in the previous year; lastMonth
     * starts at 12 and is decremented once per such month.
     */
    private int lastYear;
    private int lastMonth = 12;

    private ScrollerCalendarAdapter scrollerCalendarAdapter;
    private List<String> dateList = new ArrayList<>();
    private List<RadioGroup> childViewList = new ArrayList<>();

    private LinearLayout.LayoutParams layoutParams;

    private String deviceImei;

    /**
     * Id of the last date button reported by the adapter; -1 means no date has been picked yet.
     */
    private int checkedId = -1;

    /**
     * Count of buttons hidden on the last page because it holds fewer dates than buttons; only
     * used inside onPageSelected.
     */
    private int redundantCount = 0;
    /**
     * Buttons per page; the margin math, the layout pass and onPageSelected use this field, while
     * getCurrentPosition divides by the literal 5, so the two must agree.
     */
    private int childCount = 5;

    private int[] checkBoxLocation;

    private int[] location = new int[2];
    /**
     * Screen x of each button on the pager's first child, recorded once by the global layout
     * listener and then handed to the adapter.
     */
    private List<Integer> locationList = new ArrayList<>();

    private OntimeRefreshCompletedListener listener;
    private ViewTreeObserver viewTreeObserver;

    /**
     * True while the recently toggle is checked; page changes then report no date.
     */
    private boolean isRecentlyDateRequired = false;

    /**
     * Index of the last pager page, set once the adapter exists.
     */
    private int pagerSize;

    private int radioChildWidth = 0;

    private boolean isEngLanguage = false;

    private MapDeviceRouteActivity mActivity;
    private ImageView image_recentlyIcon;

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public MapDeviceRouteView(Context context) {
        super(context);
        this.mActivity = (MapDeviceRouteActivity) context;
        isEngLanguage = Functions.isEngLanguageLocation(context);
        // addChildView must run first because initChildDate writes into calendarTitle, which
        // addChildView looks up.
        addChildView(context);
        initChildDate();
    }


    public MapDeviceRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (MapDeviceRouteActivity) context;
        isEngLanguage = Functions.isEngLanguageLocation(context);
        addChildView(context);
        initChildDate();
    }

    private int currentDay, currentMonth, currentYear, daysOfMonth;

    /**
     * Fills dateList newest first, and also writes the current month number into the title.
     */
    private void initChildDate() {
        currentDay = CalendarHelper.getCurrentDay();
        currentMonth = CalendarHelper.getCurrentMonth();
        currentYear = CalendarHelper.getCurrentYear();
        if (isEngLanguage) {
            calendarTitle.setText(currentMonth + "");
        } else {
            calendarTitle.setText(currentMonth + "");
        }
        // Six passes: today's month up to today, then five whole earlier months. Example for the
        // 5th of month 3: pass 0 adds 3-5..3-1, passes 1-2 add months 2 and 1, pass 3
        // (currentMonth 0) switches to lastYear and month 12, passes 4-5 add months 11 and 10 of
        // that year.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                addDate(currentYear, currentMonth, currentDay);
            } else if (currentMonth > 0) {
                daysOfMonth = CalendarHelper.getDaysofMonth(currentYear, currentMonth);
                addDate(currentYear, currentMonth, daysOfMonth);
            } else if (currentMonth == 0) {
                lastYear = currentYear - 1;
                daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                addDate(lastYear, lastMonth, daysOfMonth);
                lastMonth--;
            } else if (currentMonth < 0) {
                daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                addDate(lastYear, lastMonth, daysOfMonth);
                lastMonth--;
            }
            currentMonth--;
        }
    }

    private void addDate(int currentYear, int currentMonth, int daysOfMonth) {
        // Appends days from the given day down to 1, so the list stays newest first; numbers are
        // not zero-padded, giving strings such as "2024-3-5".
        for (int x = daysOfMonth; x > 0; x--) {
            dateList.add(currentYear + "-" + currentMonth + "-" + x);
        }
    }

    private void initChildView(final Context context) {
        // Posted so the runnable runs after the pager has been measured and getMeasuredWidth is no
        // longer 0.
        viewPager.post(new Runnable() {

            @Override
            public void run() {

                int measuredWidth = viewPager.getMeasuredWidth();


                layoutParams = new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                // Splits the spare width evenly around the five 30dp buttons. Example: width
                // 1080px at density 3 makes 30dp 90px, so (1080 - 450) / 10 = 63px on each side,
                // and 5 * (90 + 126) fills the 1080px.
                layoutParams.rightMargin = (measuredWidth - dip2px(context, 30) * childCount) / (2 * childCount);
                layoutParams.leftMargin = (measuredWidth - dip2px(context, 30) * childCount) / (2 * childCount);


                /** 压入子布局的View到维护数据的list中*/
                for (int i = 0; i < 3; i++) {
                    // Each group is inflated without a parent, and every button gets the same
                    // layoutParams so all pages space their buttons alike.
                    RadioGroup radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.mapui_date_select_item, null);
                    for (int x = 0; x < radioGroup.getChildCount(); x++) {
                        RadioButton childButton = (RadioButton) radioGroup.getChildAt(x);
                        childButton.setLayoutParams(layoutParams);
                    }

                    childViewList.add(radioGroup);
                }
                /**线性布局的动画，已选中默认位置为近期的复选框位置*/
                checkBoxLocation = new int[2];
                calendarRecently.getLocationOnScreen(checkBoxLocation);
                // Positions the line view from the recently button's screen x plus a third of its
                // width, passing a third of its width as the second argument.
                lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
                // Registered only after checkBoxLocation is filled, because onCheckedChanged reads
                // it.
                calendarRecently.setOnCheckedChangeListener(MapDeviceRouteView.this);

                scrollerCalendarAdapter = new ScrollerCalendarAdapter(context, dateList, childViewList);

                /**传入动画对象，以选中时需要刷新动画*/
                scrollerCalendarAdapter.setLineView(lineView);
                // The adapter's page count minus one, i.e. the index onPageSelected treats as the
                // last page.
                pagerSize = scrollerCalendarAdapter.getPagerSize() - 1;

                /**传入设一个复选框，做一个清空Check等操作*/
                scrollerCalendarAdapter.setRecentlyCheckBox(calendarRecently);
                scrollerCalendarAdapter.setOnTimeSelectedListener(MapDeviceRouteView.this);
                viewPager.setAdapter(scrollerCalendarAdapter);
                viewPager.addOnPageChangeListener(MapDeviceRouteView.this);

            }
        });
        viewTreeObserver = viewPager.getViewTreeObserver();
        // Fires on every layout pass until locationList has been filled once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the positions are recorded the listener removes itself; the removal happens
                // on the pass after the one that filled the list.
                if (locationList.size() != 0) {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    // Reads the pager's child at index 0, which may be absent before the adapter
                    // has added pages; then nothing is recorded and the next pass tries again.
                    RadioGroup viewPagerChild = (RadioGroup) viewPager.getChildAt(0);
                    if (viewPagerChild != null) {
                        for (int i = 0; i < childCount; i++) {
                            RadioButton radioButton = (RadioButton) viewPagerChild.getChildAt(i);
                            if (radioChildWidth == 0) {
                                radioChildWidth = radioButton.getMeasuredWidth();
                            }
                            radioButton.getLocationOnScreen(location);
                            locationList.add(location[0]);
                        }

                        /**把子按钮的宽度和屏幕位置传递给scrollerCalendarAdapter*/
                        scrollerCalendarAdapter.distance = radioChildWidth;
                        scrollerCalendarAdapter.setLocationList(locationList);
                    }
                }
            }
        });
    }


    private void addChildView(final Context context) {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // its own tree.
        LinearLayout childLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mapui_device_route_view_layout, this, true);
        calendarIcon = childLinearLayout.findViewById(R.id.calendar_icon);
        calendarTitle = childLinearLayout.findViewById(R.id.calendar_title);
        calendarRecently = childLinearLayout.findViewById(R.id.calendar_recently);
        viewPager = childLinearLayout.findViewById(R.id.view_pager);
        lineView = childLinearLayout.findViewById(R.id.line_view);
        TextView textYear = childLinearLayout.findViewById(R.id.calendar_year);
        textYear.setText(CalendarHelper.getCurrentYear() + "");

        image_recentlyIcon = childLinearLayout.findViewById(R.id.recently_icon);


        // Called when a date is picked in the activity's calendar, with the pager position of that
        // date.
        mActivity.setonCalendarTimeSelectedListener(new MapDeviceRouteActivity.OnCalendarTimeSelectedListener() {
            @Override
            public void onCalendarTimeSelected(String time, int position) {

                // Marks the page change as calendar-driven, so onPageSelected does not report the
                // date a second time.
                scrollerCalendarAdapter.isCalendarSelected = true;
                viewPager.setCurrentItem(position, false);
                // Page views are found by an id equal to their position.
                RadioGroup radioGroup = viewPager.findViewById(position);
                if (radioGroup != null) {
                    for (RadioGroup vRG : scrollerCalendarAdapter.getViewList()) {
                        vRG.clearCheck();
                    }

                    // Buttons are tagged with their date string, so the picked time selects its
                    // button.
                    RadioButton radioButton = radioGroup.findViewWithTag(time);
                    radioButton.setChecked(true);
                }

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls this only when the view is inflated from XML, so the pager adapter and the
        // layout listeners are set up only on that path.
        initChildView(getContext());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * viewPager的滑动监听事件
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Finds the page whose id equals its position; when it is not found, nothing happens.
        RadioGroup radioGroup = (RadioGroup) viewPager.findViewById(position);
        if (radioGroup != null) {
            RadioButton firstChild = (RadioButton) radioGroup.getChildAt(0);
            RadioButton lastChild = (RadioButton) radioGroup.getChildAt(childCount - 1);
            String tag1 = (String) firstChild.getTag();
            String tag2 = (String) lastChild.getTag();

            // The title gets the month of the first button's tag in both branches. Example: tag
            // "2024-3-5" gives "3".
            if (tag1.equals(tag2)) {
                String month2 = tag2.split("-")[1];
                setCalendarTitle(isEngLanguage, month2);
            } else {
                String month1 = tag1.split("-")[1];
                setCalendarTitle(isEngLanguage, month1);
            }

            // The button at the same slot that was last checked; pages reuse groups, so on a new
            // page it carries a new date.
            RadioButton checkedButton = radioGroup.findViewById(checkedId);

            if (position != pagerSize) {
                redundantCount = 0;
                for (int i = 0; i < childCount; i++) {
                    View radioGroupChildAt = radioGroup.getChildAt(i);
                    // Restores buttons hidden on the last page, since a group shown there earlier
                    // can be reused for this page.
                    if (radioGroupChildAt.getVisibility() == View.INVISIBLE) {
                        radioGroupChildAt.setVisibility(View.VISIBLE);
                    }

                }

                if (listener != null && !isRecentlyDateRequired) {
                    /**从指定日期选择切换至其它日期*/
                    if (checkedButton != null && !scrollerCalendarAdapter.isCalendarSelected) {
                        String newTime = ((String) checkedButton.getTag());
                        listener.ontimeRefreshCompleted(newTime, checkedId);
                    }

                }

            } else {
                // On the last page, buttons with no date tag are hidden and counted.
                for (int i = 0; i < childCount; i++) {
                    RadioButton radioChildAt = (RadioButton) radioGroup.getChildAt(i);
                    if ((radioChildAt).getTag() == null) {
                        radioChildAt.setVisibility(View.INVISIBLE);
                        redundantCount++;
                    }
                }

                if (checkedId != -1 && redundantCount != 0 && (checkedButton).getVisibility() != View.VISIBLE) {
                    // Moves the check to the last visible button. Example: three dates on the last
                    // page hide two buttons, so index 5 - 2 - 1 = 2 is checked.
                    RadioButton defineCheckedButton = (RadioButton) radioGroup.getChildAt(childCount - redundantCount - 1);
                    defineCheckedButton.setChecked(true);
                    String tag = (String) defineCheckedButton.getTag();
                    calendarTitle.setText(tag.split("-")[1]);
                    redundantCount = 0;
                }


            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change ends the calendar-driven mode set in onCalendarTimeSelected, so
        // later swipes report dates again.
        scrollerCalendarAdapter.isCalendarSelected = false;
    }

    /**
     * 以选择最近作为默认
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            image_recentlyIcon.setImageResource(R.drawable.frame_recently_selected);
            isRecentlyDateRequired = true;
            // Moves the line back under the recently button, using the location recorded when the
            // listener was registered.
            lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
            for (RadioGroup vRG : scrollerCalendarAdapter.getViewList()) {
                vRG.clearCheck();
            }

            if (listener != null) {
                // Called with false as its argument after all date checks are cleared.
                listener.onRecentlyDateRequired(false);
            }
        } else {
            image_recentlyIcon.setImageResource(R.drawable.frame_recently_unselected);
            isRecentlyDateRequired = false;
        }
    }

    /**
     * 适配器的R.G的选择事件,刷新标题的月份，以及把checkd变量缓存下来
     *
     * @param time
     * @param group
     * @param checkedId
     */
    @Override
    public void onTimeSelected(String time, RadioGroup group, int checkedId) {
        // Cached so onPageSelected can find the same slot on other pages.
        this.checkedId = checkedId;
        String month = time.split("-")[1];
        setCalendarTitle(isEngLanguage, month);
        if (listener != null) {
            RadioButton radioButton = group.findViewById(checkedId);
            // Reports the checked button's own tag, not the time argument.
            String tagTime = (String) radioButton.getTag();
            listener.ontimeRefreshCompleted(tagTime, checkedId);
        }

    }

    /**
     * 刷新监听
     */
    public interface OntimeRefreshCompletedListener {
        void ontimeRefreshCompleted(String time, int checkedId);

        void onRecentlyDateRequired(boolean isRequired);
    }

    public void setOntimeRefreshCompleted(OntimeRefreshCompletedListener timeRefreshCompletedListener) {
        this.listener = timeRefreshCompletedListener;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 30dp at density 2.625
        // is 78.75 + 0.5 = 79.25, giving 79.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取currentTime在dateList中所在的页码（每页5天）
     *
     * @param currentTime
     * @return
     */
    public int getCurrentPosition(String currentTime) {
        // A date that is not in the list gives 0, the same as a date on the first page.
        int _position = 0;
        for (int i = 0; i < dateList.size(); i++) {
            if (currentTime.equals(dateList.get(i))) {
                // Five dates per page. Example: index 12 is on page 2.
                _position = i / 5;
                break;
            }
        }
        return _position;
    }


    /**
     * Writes the month number unchanged in both language branches.
     */
    private void setCalendarTitle(boolean isEngLanguage, String month) {
        if (isEngLanguage) {
            calendarTitle.setText(month);
        } else {
            calendarTitle.setText(month);
        }
    }
}
