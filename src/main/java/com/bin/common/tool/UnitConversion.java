/*
 * Formats counts for display, capping badge numbers at 99+ and writing large numbers in units of
 * ten thousand.
 */
package com.bin.common.tool;

import com.bin.util.NumberUtil;

/**
 * 类描述：单位转换
 */

public class UnitConversion {

    public static String unreadCountShowConvert(int updTipCount) {
        // Values of 100 and above show as 99+; smaller and negative values pass through unchanged.
        return  updTipCount < 100 ? String.valueOf(updTipCount) : "99+";
    }

    public static String conversion10K(int count) {
        return conversion10K(count, 1);
    }

    /**
     *  万单位转化
     * @param count
     * @param returnPoint    返回类型- 小数点后位数，如:5.34万 4.9万
     * @return
     */
    public static String conversion10K(int count, Integer returnPoint){
        // Counts below 10000 are returned unchanged. Example: 53400 becomes 5.34, so returnPoint 1
        // gives 5.3万, while a null returnPoint appends the raw double, as in 5.34万.
        if(count < 10000){
            return String.valueOf(count);
        }else{
            double ret = count / 10000.0;
            if(returnPoint != null){
                return String.format("%." + returnPoint + "f", ret) + "万";
            }else{
                return ret + "万";
            }
        }
    }

    public static String conversion10K(String count) {
        // Parses the text with NumberUtil.parseInt and keeps one decimal place.
        return conversion10K(NumberUtil.parseInt(count), 1);
    }
}
