/*
 * Draws a count badge as a styled text view. setNumber shows the value, capped as "99+", and hides
 * the view when the count is not positive. onMeasure fixes the height at 16dp. It makes the width
 * the text width plus padding, never less than 16dp.
 */
package com.bin.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.bin.common.R;
import com.bin.util.DensityUtil;

/**
 * 数字角标, 常用于底部导航菜单(Tab), 右上角的显示消息个数
 * <p>
 * 居中显示, 严格位置写在FrameLayout中, 实例代码如下:
 * 注意: 例子的位置已经计算好, 不要随意移动位置, 只需要修改TextView的 "ic_main_selector/ic_news_selector" 和TextView的 "底部菜单Title"
 * <pre>
 *		<![CDATA[
 *		<FrameLayout
 *			android:layout_width="match_parent"
 *			android:layout_height="51dp"
 *			android:layout_weight="1.0"
 *			android:orientation="vertical"
 *			android:onClick="onClickMain">
 *
 *			<ImageView
 *				android:id="@+id/iv_main_menu"
 *				android:layout_width="wrap_content"
 *				android:layout_height="wrap_content"
 *				android:layout_gravity="center_horizontal"
 *				android:src="@drawable/ic_main_selector"/>
 *
 *			<TextView
 *				android:layout_width="wrap_content"
 *				android:layout_height="wrap_content"
 *				android:layout_gravity="center_horizontal|bottom"
 *				android:text="底部菜单Title"
 *				android:textColor="@color/main_menu_text"
 *				android:textSize="@dimen/small"/>
 *
 *			<com.bin.common.widget.NumberBadge
 *				android:id="@+id/mb_main_num"
 *				android:layout_width="wrap_content"
 *				android:layout_height="wrap_content"
 *				android:layout_gravity="center_horizontal"
 *				android:layout_marginLeft="10dp"
 *				android:layout_marginBottom="12dp"
 *				android:text="0"/>
 *
 *		</FrameLayout>
 *		]]>
 * </pre>
 */
public class NumberBadge extends AppCompatTextView {

	public NumberBadge(Context context) {
		this(context, null);
	}

	/**
	 * The styling runs after super, so it overrides background, text color, size, gravity and
	 * padding given in XML. setNumber(0) then replaces any android:text and hides the badge until
	 * a positive number arrives.
	 */
	public NumberBadge(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundResource(R.drawable.number_badge_bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(getContext(), 2);
		setPadding(padding, 0, padding, 0);

		setNumber(0);
	}

	/**
	 * EXACTLY returns the spec size. Otherwise the width is the measured text plus horizontal
	 * padding, capped by the spec under AT_MOST. Example: "99+" measuring 20px with 4px of padding
	 * per side gives 28px.
	 */
	private int measureWidth(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int text_length = (int) getPaint().measureText(getText().toString());
			text_length += getPaddingLeft() + getPaddingRight();
			result = text_length;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	/**
	 * heightMeasureSpec is ignored, so the height is always 16dp. At density 2, the text "5"
	 * measuring 8px plus 8px of padding gives 16px, which is raised to the 32px floor.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int MIN_WIDTH_16 = DensityUtil.dip2px(getContext(), 16);
		int measuredWidth;
		int measuredHeight = MIN_WIDTH_16;

		measuredWidth = measureWidth(widthMeasureSpec);
		measuredWidth = measuredWidth < MIN_WIDTH_16 ? MIN_WIDTH_16 : measuredWidth;

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 100 and above display "99+". Zero and negatives are set as text but the view becomes GONE.
	 */
	public void setNumber(int num) {
		setText(num < 100 ? Integer.toString(num) : "99+");
		setVisibility(num > 0 ? VISIBLE : GONE);
	}
}
