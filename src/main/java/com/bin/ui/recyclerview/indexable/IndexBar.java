/*
 * Draws a vertical strip of index letters, maps a touch height to a letter index, and maps the
 * selected letter to the adapter position of the first item carrying it. setData rebuilds the
 * letter list and the letter-to-position map from the data, onMeasure sizes the strip from the
 * letter count and paint sizes, and onDraw splits the real height evenly into rows. positionForY
 * relies on the row height last cached by onDraw, so drawing and touch handling share
 * letterHeight.
 */
package com.bin.ui.recyclerview.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bin.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 索引栏
 *
 */
class IndexBar extends View {

    private List<String> letters = new ArrayList<>();

    /**
     * Index into letters that is drawn with selectedPaint; it starts at 0 and is not reset by
     * setData.
     */
    private int selectedIndex;
    private int measuredHeight;
    /**
     * 字母图像高度
     */
    private float letterHeight;
    /**
     * 字母垂直之间间隔
     */
    private float textSpace;

    /**
     * 字母对应Item的位置
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //选中字母时绘制
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context) {
        super(context);
    }

    /**
     * 获取所选索引
     */
    int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 根据按下的位置计算出数组位置
     *
     * @param y 按下的位置
     * @return 字母下标
     */
    int positionForY(float y) {
        final int count = letters.size();
        int index = -1;
        if (count > 0) {
            //当前触摸位置的索引
            index = (int) (y / letterHeight);
            // Example: 27 letters on a 540 px strip give letterHeight 20, so y = 95 yields index
            // 4; a touch dragged above the strip clamps to 0 and one below it to 26.
            if (index < 0) {
                index = 0;
            } else if (index > count - 1) {
                index = count - 1;
            }
        }
        return index;
    }

    /**
     * 为指定的索引进行绘制
     */
    void setSelectedIndex(int sectionIndex) {
        selectedIndex = sectionIndex;
        invalidate();
    }

    /**
     * 设置被选中的字母
     */
    void setSelectedLetter(String firstLetter) {
        // Unknown letters (indexOf gives -1) and the letter already selected are ignored, so
        // scrolling repaints only when the section actually changes.
        int sectionIndex = letters.indexOf(firstLetter);
        if (sectionIndex >= 0 && selectedIndex != sectionIndex) {
            selectedIndex = sectionIndex;
            invalidate();
        }
    }

    /**
     * 获得被选中字母的位置
     *
     * @return 列表中Item的位置
     */
    int getSelectedPosition() {
        // With showAllLetter the strip lists letters that no item carries; those are absent from
        // letterPositions and yield -1.
        String letter = letters.get(selectedIndex);
        return letterPositions.containsKey(letter) ? letterPositions.get(letter) : -1;
    }

    /**
     * 获得所有的字母数组
     *
     * @return 所有字母
     */
    List<String> getLetters() {
        return letters;
    }

    /**
     * 画出所有的文本索引
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = letters == null ? 0 : letters.size();
        if (count > 0) {
            // Row height is recomputed from the actual height on every draw; the baseline sits at
            // 0.85 of each row, e.g. with 20 px rows the third letter (i = 2) is drawn at y = 57,
            // centred horizontally by the paints' CENTER alignment.
            letterHeight = (float) this.getHeight() / letters.size();
            for (int i = 0; i < count; i++) {
                if (selectedIndex == i) {
                    canvas.drawText(letters.get(i), getWidth() >> 1, letterHeight * 0.85F + letterHeight * i, selectedPaint);
                } else {
                    canvas.drawText(letters.get(i), getWidth() >> 1, letterHeight * 0.85F + letterHeight * i, textPaint);
                }
            }
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int count = letters == null ? 0 : letters.size();
        if (count > 0) {
            // One text-size row per letter plus textSpace above, between and below (count + 1
            // gaps); e.g. 27 letters at 12 px with 4 px spacing give 26*12 + 12 + 4*28 = 436. With
            // no letters measuredHeight keeps its previous value, and the result is capped by the
            // available height.
            measuredHeight = (int) ((count - 1) * textPaint.getTextSize() + selectedPaint.getTextSize() + textSpace * (count + 1));
        }
        if (measuredHeight > heightSize) {
            measuredHeight = heightSize;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Both paints get the same size and centred alignment, so the selected letter differs only by
     * colour; textSpace is read only by onMeasure.
     */
    public void setAttributes(Drawable indexBarBackground, int textColor, int selectedTextColor, float textSize, float textSpace) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(indexBarBackground);
        } else {
            this.setBackgroundDrawable(indexBarBackground);
        }

        this.textSpace = textSpace;
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(selectedTextColor);
    }

    /**
     * Expects data already in first-letter order: only the first index at which each letter
     * appears is stored, while empty letters and later repeats are skipped. With showAllLetter the
     * resource array is copied into a mutable list so "#" can be inserted; otherwise letters are
     * appended in data order.
     */
    public void setData(boolean showAllLetter, ArrayList<IndexableModelInterface> data) {
        letterPositions = new HashMap<>();
        letters = new ArrayList<>();
        if (showAllLetter) {
            String[] rawLetters = getResources().getStringArray(R.array.indexable_letter);
            letters = Arrays.asList(rawLetters);
            letters = new ArrayList<>(letters);
        }

        int size = data == null ? 0 : data.size();

        for (int i = 0; i < size; i++) {
            String letter = data.get(i).getFirstLetter();
            if (TextUtils.isEmpty(letter) || letterPositions.containsKey(letter)) {
                continue;
            }
            if (!showAllLetter) {
                letters.add(letter);
            }
            // In the show-all case "#" goes to the top when the resource array lacks it; without
            // show-all it was just appended and is therefore already present.
            if ("#".equals(letter) && letters.indexOf(letter) == -1) {
                letters.add(0 ,"#");
            }
            letterPositions.put(letter, i);
        }

        // The letter count changes the measured height, so a full layout is requested rather than
        // only a redraw.
        requestLayout();
    }
}
