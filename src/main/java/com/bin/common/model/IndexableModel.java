package com.bin.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bin.ui.recyclerview.indexable.IndexableModelInterface;
import com.bin.ui.recyclerview.indexable.PinyinUtil;
import com.bin.util.StringUtil;

/**
 * Base of the models shown in an indexed list. The first letter is worked out from getIndexBy
 * through PinyinUtil on first use: the upper-cased first letter of the pinyin, or "#" when the
 * pinyin does not start with an ASCII letter.
 */
public abstract class IndexableModel implements IndexableModelInterface {
   /**
    * Kept in memory only: it is never parceled, stored or sent.
    */
   private transient String firstLetter;

   public IndexableModel() {
   }

   @JSONField(serialize = false)
   @Override
   public String getFirstLetter() {
      if (StringUtil.isBlank(firstLetter)) {
         String indexBy = getIndexBy();
         String pinyin = indexBy == null ? "" : PinyinUtil.getPingYin(indexBy);
         firstLetter = PinyinUtil.isPinyinIndexable(pinyin) ? pinyin.substring(0, 1).toUpperCase()
                 : "#";
      }
      return firstLetter;
   }

   @Override
   public void setFirstLetter(String firstLetter) {
      this.firstLetter = firstLetter;
   }

   @Override
   public abstract String getIndexBy();
}
