/*
 * Filters a list of AllTypeDto by a typed query. filterTypes converts the query through the shared
 * PinyinConverter, then matchesName tests it as a case-insensitive regular expression against each
 * item's name. Queries under six characters are tried first against the StringUtils.convert form
 * of the name, then against its converted pinyin form. Items keep their original order, and an
 * empty query returns the given list itself.
 */
package com.velvivio.lbpet.base.utils;

import android.text.TextUtils;

import com.velvivio.lbpet.base.dto.AllTypeDto;
import com.velvivio.zcj_common_libs.common.PinyinConverter;
import com.velvivio.zcj_common_libs.image.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AllTypeSearcher {
    private static AllTypeSearcher instance;

    public static AllTypeSearcher getInstance() {
        if (instance == null) {
            instance = new AllTypeSearcher();
        }
        return instance;
    }

    public List<AllTypeDto> filterTypes(CharSequence constraint, List<AllTypeDto> allModels) {
        if (TextUtils.isEmpty(constraint)) {
            return allModels;
        } else {
            List<AllTypeDto> filterList = new ArrayList<>();
            PinyinConverter pinyinConverter = PinyinConverter.getInstance();
            for (AllTypeDto model : allModels) {
                // getResult reads what the latest parse left in the shared converter, so parse
                // must run first; the query is converted again for every model.
                pinyinConverter.parse(constraint.toString());
                String filterString = pinyinConverter.getResult();
                if (matchesName(model.getName(), filterString)) {
                    filterList.add(model);
                }
            }
            return filterList;
        }
    }

    private boolean matchesName(String value, String filterString) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        boolean match = false;
        // The StringUtils.convert comparison runs only for filters of at most five characters,
        // e.g. "abc" tries both forms while "abcdefg" goes straight to the pinyin form.
        if (filterString.length() < 6) {
            String englishValue = StringUtils.convert(nullToEmpty(value));
            Pattern pattern = compileFilter(filterString);
            match = pattern.matcher(englishValue).find();
        }

        if (!match) {
            PinyinConverter pinyinConverter = PinyinConverter.getInstance();
            pinyinConverter.parse(nullToEmpty(value));
            String chineseValue = pinyinConverter.getResult();
            Pattern pattern = compileFilter(filterString);
            match = pattern.matcher(chineseValue).find();
        }

        return match;
    }

    /**
     * An invalid pattern such as "a(b" throws PatternSyntaxException and is retried quoted, so it
     * matches that literal text case-insensitively.
     */
    private Pattern compileFilter(String filterString) {
        try {
            return Pattern.compile(filterString, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            return Pattern.compile(Pattern.quote(filterString), Pattern.CASE_INSENSITIVE);
        }
    }

    private String nullToEmpty(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }
}
