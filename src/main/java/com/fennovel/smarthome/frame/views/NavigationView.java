/*
 * Builds a navigation bar from an inflated layout holding two left image buttons, an optional left
 * text, a title, an optional right text, a right button, a second right image button and a
 * vertical divider. The constructor chain captures the Activity, inflates and finds the child
 * views, reads the theme's action bar height, then applies the frame_NavigationView XML attributes
 * for visibility, images, text and colours. onMeasure forces the bar's height to that action bar
 * height. The plain back button finishes the host Activity, and the back-home button routes to the
 * main Activity. Public getters and setters let callers reach, relabel, show and hide each part
 * after construction.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.lanreto.frame.router.ActivityRouter;

public class NavigationView extends FrameLayout implements View.OnClickListener {

	private ImageButton leftButton;
	private FrameLayout contentView;
	private TextView textTitle;
	private TextView leftTextContent;
	private TextView rightTextContent;
	private ImageButton rightButton;
	private int actionbarHeight;
	private View verticalPartingLine;
	private ImageButton leftBackHomeBut;
	private ImageButton rightFrontButton;
	/**
	 * Stays null when the view is built with a non-Activity Context, and then both back buttons do
	 * nothing on click.
	 */
	private Activity mContext;
	/**
	 * Pixel size used as the default for the left, title and right text sizes when XML gives none.
	 */
	private int mTextSize;

	private void castActivity(Context pContext) {
		if (pContext instanceof Activity) {
			mContext = (Activity) pContext;
		}
	}

	private void addContentView(Context context) {
		// Functions.sp2px is given 20, and the result is treated as pixels because initContentView
		// applies it with COMPLEX_UNIT_PX.
		mTextSize = Functions.sp2px(context, 20);
		// inflate(resource, root) attaches the layout to this view and returns the root, so
		// contentView is this NavigationView itself and the FrameLayout cast holds.
		contentView = (FrameLayout) LayoutInflater.from(context)
				.inflate(R.layout.frame_navigation_layout, this);
		leftButton = (ImageButton) contentView.findViewById(R.id.left_button);
		leftBackHomeBut = (ImageButton) contentView
				.findViewById(R.id.left_backhome);
		rightFrontButton = (ImageButton) contentView
				.findViewById(R.id.right_front_button);
		leftTextContent = (TextView) contentView
				.findViewById(R.id.left_tv_content);
		verticalPartingLine = contentView.findViewById(R.id.vertical_parting_line);
		textTitle = (TextView) contentView.findViewById(R.id.tv_title);
		rightTextContent = (TextView) contentView
				.findViewById(R.id.right_tv_content);
		rightButton = (ImageButton) contentView
				.findViewById(R.id.right_button);
		// A one-entry attribute array lets obtainStyledAttributes resolve the theme's
		// actionBarSize, read below at index 0.
		int[] system_actionbar_size_attr = { android.R.attr.actionBarSize };

		// Obtain the size of a normal ActionBar for later.
		TypedArray sytemArray = context.obtainStyledAttributes(system_actionbar_size_attr);
		// The fallback is 0 when the theme has no actionBarSize, which would make onMeasure
		// produce a zero-height bar; the int cast drops fractions, so 56.5 px becomes 56.
		actionbarHeight = (int)sytemArray.getDimension(0, 0);
		sytemArray.recycle();

		// Only these three buttons are wired to onClick; the right button and the texts get no
		// listener from this class.
		leftButton.setOnClickListener(this);
		leftBackHomeBut.setOnClickListener(this);
		rightFrontButton.setOnClickListener(this);
	}

	public NavigationView(@NonNull Context context) {
		this(context, null);
	}

	/**
	 * Must run after addContentView, because it writes into the child views found there and uses
	 * mTextSize as the size default.
	 */
	private void initContentView(Context context, @Nullable AttributeSet attrs) {
		// With null attrs, as from the one-argument constructor, every read returns its default:
		// the left button and title are shown, the left button uses the back icon, and the other
		// parts are hidden.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.frame_NavigationView);
		boolean leftButtonShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_left_button_show, true);
		int leftButtonResourceId = typedArray.getResourceId(
				R.styleable.frame_NavigationView_frame_left_button_src,
				R.drawable.frame_back_icon);
		boolean leftBackHomeShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_left_back_home_show,
				false);
		int leftBackHomeResourceId = typedArray.getResourceId(
				R.styleable.frame_NavigationView_frame_left_back_home_button_src,
				R.drawable.frame_back_home_icon);

		boolean rightFrontButtonShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_right_front_button_show,
				false);
		int rightFrontButtonResourceId = typedArray.getResourceId(
				R.styleable.frame_NavigationView_frame_right_front_button_src,
				R.drawable.frame_record_list_search_icon);

		boolean leftTextShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_left_text_show, false);
		int leftTextColor = typedArray.getColor(R.styleable.frame_NavigationView_frame_left_text_color, getResources().getColor(R.color.frame_common_white));
		float leftTextSize = typedArray.getDimensionPixelSize(R.styleable.frame_NavigationView_frame_left_text_size,mTextSize);
		boolean titleTextShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_title_text_show, true);
		int titleTextColor = typedArray.getColor(R.styleable.frame_NavigationView_frame_title_text_color, getResources().getColor(R.color.frame_common_white));
		float titleTextSize = typedArray.getDimensionPixelSize(R.styleable.frame_NavigationView_frame_title_text_size,mTextSize);

		boolean rightTextShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_right_text_show, false);
		boolean verticalPartingLineShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_vertical_parting_line_show, false);
		float rightTextSize = typedArray.getDimensionPixelSize(R.styleable.frame_NavigationView_frame_right_text_size, mTextSize);
		int rightTextColor = typedArray.getColor(R.styleable.frame_NavigationView_frame_right_text_color, getResources().getColor(R.color.frame_common_white));
		boolean rightButtonShow = typedArray.getBoolean(
				R.styleable.frame_NavigationView_frame_right_button_show, false);
		CharSequence leftTextString = typedArray.getText(R.styleable.frame_NavigationView_frame_left_text);
		CharSequence titleTextString = typedArray.getText(R.styleable.frame_NavigationView_frame_title_text);
		CharSequence rightTextString = typedArray.getText(R.styleable.frame_NavigationView_frame_right_text);
		int contentViewBackgroundId = typedArray.getResourceId(R.styleable.frame_NavigationView_frame_content_view_background, R.drawable.frame_top_navigation_bg);
		int rightButtonResourceId = typedArray.getResourceId(R.styleable.frame_NavigationView_frame_right_button_src, R.drawable.frame_more_icon);
		// The TypedArray is recycled only after every value has been copied into locals; reading
		// from it after this line is not allowed.
		typedArray.recycle();
		// Each show flag maps to VISIBLE or GONE rather than INVISIBLE, so hidden parts also give
		// up their layout space.
		if (leftTextShow) {
			leftTextContent.setVisibility(VISIBLE);
		} else {
			leftTextContent.setVisibility(GONE);
		}
		if (leftButtonShow) {
			leftButton.setVisibility(VISIBLE);
		} else {
			leftButton.setVisibility(GONE);
		}

		if (leftBackHomeShow) {
			leftBackHomeBut.setVisibility(VISIBLE);
		} else {
			leftBackHomeBut.setVisibility(GONE);
		}

		if (rightFrontButtonShow) {
			rightFrontButton.setVisibility(VISIBLE);
		} else {
			rightFrontButton.setVisibility(GONE);
		}

		if (titleTextShow) {
			textTitle.setVisibility(VISIBLE);
		} else {
			textTitle.setVisibility(GONE);
		}

		if (rightTextShow) {
			rightTextContent.setVisibility(VISIBLE);
		} else {
			rightTextContent.setVisibility(GONE);
		}
		if (rightButtonShow) {
			rightButton.setVisibility(VISIBLE);
		} else {
			rightButton.setVisibility(GONE);
		}

		if (verticalPartingLineShow) {
			verticalPartingLine.setVisibility(VISIBLE);
		} else {
			verticalPartingLine.setVisibility(GONE);
		}
		// When no text attribute is set, getText returned null and the TextView shows empty text.
		leftTextContent.setTextColor(leftTextColor);
		leftTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
		leftTextContent.setText(leftTextString);
		leftButton.setImageResource(leftButtonResourceId);
		leftBackHomeBut.setImageResource(leftBackHomeResourceId);
		rightFrontButton.setImageResource(rightFrontButtonResourceId);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		textTitle.setTextColor(titleTextColor);
		textTitle.setText(titleTextString);
		rightTextContent.setTextColor(rightTextColor);
		rightTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
		rightTextContent.setText(rightTextString);
		rightButton.setImageResource(rightButtonResourceId);
		// contentView is this view, so this background covers the whole bar.
		contentView.setBackgroundResource(contentViewBackgroundId);
	}

	public NavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The order is required: castActivity sets mContext for onClick, addContentView finds the
	 * children and mTextSize, and initContentView then configures them.
	 */
	public NavigationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		castActivity(context);
		addContentView(context);
		initContentView(context, attrs);
	}
	
	
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // The measured height is always actionbarHeight, whatever the parent's height spec or the
        // layout height asks for.
        setMeasuredDimension(widthMeasureSpec, actionbarHeight);  
    }  
	
	public ImageButton getLeftButton() {
		return leftButton;
	}

	public ImageButton getLeftBackHomeBut() {
		return leftBackHomeBut;
	}

	public ImageButton getRightFrontBut() {
		return rightFrontButton;
	}

	public View getContentView() {
		return contentView;
	}

	public ImageButton getRightButton() {
		return rightButton;
	}
	public TextView getRightTextContent(){
		return rightTextContent;
	}

	public TextView getTextTitle() {
		return textTitle;
	}
	
	/**
	 * Only the reference changes: later title setters and getters act on the given TextView, while
	 * the inflated title view stays in the layout as it is.
	 */
	public void setTextTitleView(TextView tv) {
		this.textTitle = tv;
	}

	public TextView getLeftTextContent() {
		return leftTextContent;
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against the inflated layout's ids; any other id, including the right
		// front button's, is ignored here.
		int id = v.getId();
		if (id == R.id.left_button) {
			if(mContext!= null) mContext.finish();
		} else if (id == R.id.left_backhome) {
			if(mContext!=null) {
				try {
					// The target is named as a class-name string through ActivityRouter; the
					// current Activity finishes only if starting it did not throw.
					ActivityRouter.startActivity(mContext,"com.fennovel.smarthome.activity.MainActivity");
					mContext.finish();
				} catch (Throwable e) {
					ToastUtil.showToast(mContext, "未检测到组件！");
				}
			}
		}
	}

	public void setTitleText(CharSequence pCharSequence) {
		textTitle.setText(pCharSequence);
	}

	public void setTextTitleSize(float pSize) {
		// Unlike the XML sizes, which are applied in pixels, this size is taken in sp, so 18 here
		// means 18 sp.
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pSize);
	}
	public void setTextTitleColor(int pColor) { textTitle.setTextColor(pColor);}

	public void setTitleText(@StringRes int resId) {
		textTitle.setText(resId);
	}

	public void setLeftButtonImage(@DrawableRes int drawableResId) {
		leftButton.setImageResource(drawableResId);
	}

	public void setLeftBackHomeButImage(@DrawableRes int drawableResId) {
		leftBackHomeBut.setImageResource(drawableResId);
	}

	public void setRightButton(@DrawableRes int drawableResId) {
		rightButton.setImageResource(drawableResId);
	}

	/**
	 * The left text is hidden only when the button was not already visible, so the two are not
	 * both shown after this call.
	 */
	public void showLeftButton() {
		if (leftButton.getVisibility() != View.VISIBLE) {
			leftButton.setVisibility(View.VISIBLE);
			leftTextContent.setVisibility(View.GONE);
		}
	}

	public void hideLeftButton() {
		// Only a VISIBLE button is changed, so a button that is INVISIBLE stays INVISIBLE rather
		// than becoming GONE.
		if (leftButton.getVisibility() == View.VISIBLE) {
			leftButton.setVisibility(View.GONE);
		}
	}

	public void showLeftBackHomeBut() {
		if (leftBackHomeBut.getVisibility() != View.VISIBLE) {
			leftBackHomeBut.setVisibility(View.VISIBLE);
		}
	}

	public void hideLeftBackHomeBut() {
		if (leftBackHomeBut.getVisibility() == View.VISIBLE) {
			leftBackHomeBut.setVisibility(View.GONE);
		}
	}

	public void showRightFrontBut() {
		if (rightFrontButton.getVisibility() != View.VISIBLE) {
			rightFrontButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideRightFrontBut() {
		if (rightFrontButton.getVisibility() == View.VISIBLE) {
			rightFrontButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors showLeftButton on the right side: making the button visible also hides the right
	 * text.
	 */
	public void showRightButton() {
		if (rightButton.getVisibility() != View.VISIBLE) {
			rightButton.setVisibility(View.VISIBLE);
			rightTextContent.setVisibility(View.GONE);
		}
	}

	public void hideRightButton() {
		if (rightButton.getVisibility() == View.VISIBLE) {
			rightButton.setVisibility(View.GONE);
		}
	}
	
	public int getNavigationViewHeight(){
		return actionbarHeight;
	}
	
	/**
	 * The reverse of showRightButton, applied without checking the current state: the right button
	 * goes and the right text appears.
	 */
	public void showRightTextView(){
		rightButton.setVisibility(View.GONE);
		rightTextContent.setVisibility(View.VISIBLE);
	}
	public String getTextTitleText() {
		// An unset title gives an empty string.
		return textTitle.getText().toString();
	}
	public void setContentViewBackgroundResId(int resId){
	    contentView.setBackgroundResource(resId);
    }
}
