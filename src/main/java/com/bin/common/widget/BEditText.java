package com.bin.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.bin.common.model.StringPoint;
import com.bin.common.model.TouchableSpan;
import com.bin.common.model.User;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class BEditText extends AppCompatEditText {

    /**
     * Set just before a programmatic replace so that the next onTextChanged call is skipped; that
     * skipped call also clears the flag again.
     */
    boolean ignoreTextChange;

    private int textColor;
    private int backgroundColor;

    private ArrayList<StringPoint<User>> atPoints;

    public BEditText(Context context) {
        super(context);
        init();
    }

    public BEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The span covers the whole string. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
     * outside the span.
     */
    private SpannableStringBuilder buildAtSpan(String atStr) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(atStr);
        TouchableSpan span = new TouchableSpan(spanBuilder.toString(), textColor, backgroundColor);
        spanBuilder.setSpan(span, 0, atStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * Shifts or drops ranges after an edit. When before > count it is a deletion: a range
     * containing start is removed and returned, and ranges at or past the end of the deleted
     * stretch move left by before - count. For example, deleting 2 chars at 3 moves 10..15 to
     * 8..13, and 5..10 to 3..8. Otherwise an insert strictly inside a range drops it, and ranges
     * at or past the end of the replaced stretch move right by count - before.
     */
    private StringPoint<User> updatePoints(Iterator<StringPoint<User>> iterator, int start, int before, int count) {
        StringPoint<User> pointDeleted = null;

        while (true) {
            if (iterator.hasNext()) {
                StringPoint<User> point = iterator.next();
                if (before > count) {
                    if (start >= point.str_start && start <= point.str_end) {
                        iterator.remove();
                        pointDeleted = point;
                    } else if (point.str_start >= start + before) {
                        point.str_start -= before - count;
                        point.str_end -= before - count;
                    }
                    continue;
                }
                if (start > point.str_start && start < point.str_end) {
                    iterator.remove();
                    continue;
                } else if (point.str_start >= start + before) {
                    point.str_start += count - before;
                    point.str_end += count - before;
                }

                continue;
            }

            break;
        }
        return pointDeleted;
    }

    /**
     * Mention text colour, with a fully transparent span background.
     */
    private void init() {
        atPoints = new ArrayList<>();
        backgroundColor = Color.TRANSPARENT;
        textColor = 0xFF566DA4;
    }

    private void handleTextChange(int start, int before, int count) {
        StringPoint<User> point = findPoint(start, before, count);
        if (point != null) {
            // reset前屏蔽onTextChanged, 避免无限循环问题
            ignoreTextChange = true;
            // Clamps the stored range to the current text. A start of -1 becomes 0, and an end of
            // 12 on a 10-char text becomes 10.
            final int start_ = point.str_start < 0 ? 0 : point.str_start;
            final int end_ = point.str_end > getText().length() ? getText().length() : point.str_end;
            // This replace fires onTextChanged again, and the flag set above makes that call a
            // no-op, so the ranges after the removed mention are moved here.
            getText().replace(start_, end_, "");
            findPoint(start_, end_ - start_, 0);
        }
    }

    /**
     * The null check covers text callbacks that arrive before init() has created the list.
     */
    private StringPoint<User> findPoint(int start, int before, int count) {
        // 文本改变后, 更新 strPoint start 和 end
        return atPoints == null ? null : updatePoints(atPoints.iterator(), start, before, count);
    }


    public void addAtUser(final User data) {
        addAtUser(data, true);
    }

    public void addAtUser(final User data, boolean needAppendSpace) {
        if (data == null) {
            return;
        }
        // 获取@用户前的光标位置
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();

        // 点击@用户前，光标左侧是否含有@字符
        if (selStart > 0 && getText().toString().substring(selStart - 1, selStart).equals("@")) {
            // 剔除之前手输入的@
            getText().replace(selStart - 1, selStart, "");
            // Re-reads the selection because the replace above shifted the caret.
            selStart = getSelectionStart();
            selEnd = getSelectionEnd();
        }

        String atStr;
        SpannableStringBuilder spanBuilder;
        // Without a trailing space, the mention is looked up in the existing text and replaced in
        // place. If it is not found, selStart is -1 and the span is appended.
        if (!needAppendSpace) {
            // 初始化文本中@的字符串
            atStr = "@" + data.nickname;
            spanBuilder = buildAtSpan(atStr);

            selStart = getText().toString().indexOf(atStr);
            selEnd = selStart + StringUtil.length(atStr);
        } else {
            atStr = "@" + data.nickname + " ";
            spanBuilder = buildAtSpan(atStr);
        }

        // Only a non-empty forward selection is replaced. A collapsed caret appends the mention at
        // the end of the text, and the range is recorded there.
        if (selStart >= 0 && selEnd > 0 && selEnd > selStart) {
            // 替换用户选中的文本
            getText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), spanBuilder);
        } else {
            selStart = getText().length();
            append(spanBuilder);
        }

        StringPoint<User> point = new StringPoint<>();
        int atLen = atStr.length();
        point.data = data;
        point.str_start = selStart;
        // str_end is inclusive: "@bob " inserted at 4 gives 4..8.
        point.str_end = point.str_start + atLen - 1;
        atPoints.add(point);

        // 光标移到末尾
        setSelection(getText().length());
    }

    /**
     * 添加@用户使用的方法
     */
    public void addAtUser(ArrayList<User> atUsers) {
        // Each user is added with a trailing space.
        int length = ListUtil.sizeOf(atUsers);
        for (int i = 0; i < length; i++) {
            addAtUser(atUsers.get(i));
        }
    }

    /**
     * Clears the ranges explicitly after emptying the text, so no mention survives clean().
     */
    public void clean() {
        setText("");
        atPoints.clear();
    }

    /**
     * Users come back in insertion order, and a user added twice appears twice.
     */
    public ArrayList<User> getAts() {
        ArrayList<User> atUsers = new ArrayList<>();
        int len = ListUtil.sizeOf(atPoints);
        for (int i = 0; i < len; i++) {
            atUsers.add(atPoints.get(i).data);
        }
        return atUsers;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (!ignoreTextChange) {
            handleTextChange(start, lengthBefore, lengthAfter);
        } else {
            ignoreTextChange = false;
        }
    }

    public void setAtUser(User data) {
        addAtUser(data, false);
    }

    public void setAtUser(ArrayList<User> atUsers) {
        int len = ListUtil.sizeOf(atUsers);
        for (int i = 0; i < len; i++) {
            setAtUser(atUsers.get(i));
        }
    }

}
