/*
 * Keeps a most-recent-first search history for each settings key, stored through SettingManager as
 * a single string with the entries joined by newlines. addKeyWord reads the list with getKeyWords,
 * moves the keyword to the front, trims the list to the limit and writes the whole string back.
 * clean deletes the key.
 */
package com.bin.common.widget.search;

import com.bin.common.setting.SettingManager;
import com.bin.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索历史工具
 */
public class SearchHistoryUtil {

    public static void addKeyWord(String key, String keyWord) {
        addKeyWord(key, keyWord, 20);
    }

    public static void addKeyWord(String key, String keyWord, int maxHistory) {
        ArrayList<String> histories = getKeyWords(key);
        if (histories == null) {
            histories = new ArrayList<String>();
        }

        // Removing an equal entry first makes a repeated search move to the front instead of
        // appearing twice.
        histories.remove(keyWord);
        histories.add(0, keyWord);

        // 只保留最大数量
        if (histories.size() > maxHistory) {
            // With a limit of 20 and 21 entries, only indices 0 to 19 are kept, so the oldest
            // entry is dropped.
            histories = new ArrayList<String>(histories.subList(0, maxHistory));
        }

        int size = histories.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            sb.append(histories.get(i));
            if (i != size - 1) {
                sb.append("\n");
            }
        }

        SettingManager.save(key, sb.toString());
    }

    /**
     * 清空历史
     */
    public static void clean(String key) {
        SettingManager.remove(key);
    }

    /**
     * 获取搜索历史
     *
     * @return 历史记录
     */
    public static ArrayList<String> getKeyWords(String key) {
        String histories = SettingManager.getString(key);
        if (StringUtil.isBlank(histories)) {
            // Callers get null, not an empty list, when nothing is stored.
            return null;
        }
        return new ArrayList<String>(Arrays.asList(histories.split("\n")));
    }
}
