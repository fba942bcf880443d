/*
 * Holds shared search constants (intent extra keys, content and card type codes, page names,
 * deep-link URLs), builds the search result URL, checks whether a word is purely ASCII letters,
 * and counts how many lines a string wraps to. The counting methods mirror text layout:
 * getLineCount repeatedly asks getLineEndIndex where a visual line ends at a 16dp text size, then
 * asks getNextLineStartIndex to skip the newlines that follow. The static lineIndex is shared by
 * both counting methods, because blank lines are added to it inside getNextLineStartIndex.
 */
package com.taobao.alijk.util;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.alijk.business.out.VisitData;
import com.taobao.alijk.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {
    public static final int TREATMENT_CONTENT_TYPE = 4;
    public static final int DIAGNOSE_CONTENT_TYPE = 3;
    public static final int OUT_LINE_CONTENT_TYPE = 1;
    public static final int NURSING_CONTENT_TYPE = 5;
    public static final int REMEDY_CONTENT_TYPE = 2;

    /**
     * Running line count for the current getLineCount call. getLineCount resets it and
     * getNextLineStartIndex adds blank lines to it.
     */
    private static int lineIndex;

    public static String DISEASE_WIKI_IN_DATA_EXTRA = "disease_wili_in_data_extra";
    public static String DISEASE_MAJOR_ID_EXTRA = "disease_major_id_extra";
    public static String DISEASE_ID = "disease_id";
    public static String CONTENT_TYPE = "contentType";
    public static String DISEASE_WIKI_LATITUDE = "latitude";
    public static String DISEASE_WIKI_LONGITUDE = "longitude";
    public static String DISEASE_SUB_TITLE = "content_subtitle";
    public static String REQUEST_TYPE = "request_type";
    public static String PAGE_HASH_CODE = "page_hash_code";

    public static final String URL_SEARCH_MAIN_ENTRANCE = "alijk://page.alijk/searchMain";
    public static final String URL_SEARCH_MAIN_RESULT = "alijk://page.alijk/searchMainResult";

    /** 搜索这个词的结果页地址 */
    public static String searchMainResultUrl(String word) {
        // Uri.encode percent-escapes the word so spaces or '&' cannot split the query; "a b"
        // becomes "a%20b".
        return URL_SEARCH_MAIN_RESULT + "?searchType=search_main&keyword=" + Uri.encode(word);
    }

    public static final int SEARCH_TYPE_DISEASE_INT = 2;
    public static final String SEARCH_TYPE_DISEASE = "disease";

    public static final String PAGE_COMMON_WORD_RESULT_TYPE = "DiseaseWordsPage";
    public static final String PAGE_MAJOR_RESULT_TYPE = "SearchDiseaseResultPage";
    public static final String PAGE_SPECIFIC_WORD_RESULT_TYPE = "DiseaseKnowledgePage";
    public final static String SAME_WORD_NEED_SEARCH_EXTRA = "sameWordNeedSearch";


    public static int DISEASE_SPECIFIC_FIELD = 3;
    public static int DISEASE_WORD = 2;
    public static int DISEASE_DISEASE_DIAGNOSE = 1;

    public static int DISEASE_ABSTRACT = 1;
    public static int DISEASE_DIAGNOSE = 2;
    public static int DISEASE_CURE = 3;
    public static int DISEASE_TREATMENT = 4;
    public static int DISEASE_NURSING = 5;

    public static int NORMAL_CARD_TYPE = 0;
    public static int TREATMENT_GUIDE_TYPE = 10;
    public static int RELATED_WORD_TYPE = 20;
    public static int DISEASE_CLASSIFICATION_TYPE = 21;
    public static int ENTER_TEST_TYPE = 30;
    public static int CARD_DEER = 40;

    public static int DISEASE_WORD_PAGE_SHOW_DOCTOR_COUNT_MAX = 2;

    public static final int STATUS_BAR_HEIGHT = 48;
    public static int DISEASE_SPECIFIC_WORD_SHOW_MORE_HEIGHT_DP = 500;
    public static int DISEASE_SPECIFIC_WORD_SHOW_MORE_LINE_COUNT = 7;
    private static String NEW_LINE_CHAR = "\n";


    public static boolean isLetter(String word) {
        boolean isLetter = false;
        if (TextUtils.isEmpty(word)) {
            return isLetter;
        } else {
            // matches() needs the whole word to fit the pattern: "abc" gives true, "ab1" gives
            // false, and null or empty has already returned false.
            Pattern pattern = Pattern.compile("[a-zA-Z]+");
            Matcher m = pattern.matcher(word);
            isLetter = m.matches();
        }
        return isLetter;
    }

    public static int getLineCount(String originString, Context context, int oneLineWidth) {
        // Reset first, because the total is built up across both helper methods.
        lineIndex = 0;
        if (!TextUtils.isEmpty(originString)) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(CommonUtils.dpToPx(context, 16.0F));
            int len = originString.length();
            int startIndex = 0;
            while (startIndex < len) {
                // Each pass measures one visual line from startIndex and then moves past the
                // newlines that end it. For "ab\n\ncd" at a wide width, the passes cover "ab" and
                // "cd", and the second newline adds a blank line, giving 3.
                int endIndex = getLineEndIndex(originString, startIndex, textPaint, oneLineWidth);
                startIndex = getNextLineStartIndex(endIndex, originString, oneLineWidth);
                lineIndex++;
            }
            return lineIndex;
        }
        return 0;
    }

    /**
     * Starting at endIndex, skips a run of '\n' characters. The first one ends the current line
     * and each further one is an empty line, counted directly into lineIndex. Returns the index of
     * the first other character, or the string length if only newlines remain.
     */
    public static int getNextLineStartIndex(int endIndex, String originString, int oneLineWidth) {
        String endStr;
        int newLineCharCount = 0;
        while (endIndex < originString.length()) {
            endStr = originString.substring(endIndex, endIndex + 1);
            if (!NEW_LINE_CHAR.equals(endStr)) {
                return endIndex;
            }
            newLineCharCount++;
            if (newLineCharCount > 1) {
                lineIndex++;
            }
            endIndex++;
        }
        return originString.length();
    }

    /**
     * Grows the candidate line one character at a time and returns its exclusive end. It stops at
     * the end of the text, just before a newline, or at the first prefix whose measured width
     * exceeds oneLineLength.
     */
    private static int getLineEndIndex(String text, int startIndex, Paint paint, int oneLineLength) {
        int textLength = text.length();
        int eachTextWidth;
        String endStr;
        int endIndex = startIndex;
        for (int i = 1; i < 1000; i++) {
            int end = startIndex + i;
            if (end == textLength) {
                endIndex = textLength;
                break;
            }
            endStr = text.substring(end - 1, end);
            if (NEW_LINE_CHAR.equals(endStr)) {
                endIndex = end - 1;
                break;
            } else {
                eachTextWidth = (int) paint.measureText(text, startIndex, end);
                if (eachTextWidth > oneLineLength) {
                    // If the prefix up to end = start+3 is too wide, the line keeps the first two
                    // characters. The max() makes sure each line takes at least one character, so
                    // a glyph wider than the whole line still moves the scan forward.
                    endIndex = Math.max(end - 1, startIndex + 1);
                    break;
                }
            }
        }
        return endIndex;
    }

    public interface UpdateListInterface {
        public void updateListView();
    }

    public interface SeeMoreDoctorInterface {
        public void seeMoreDoctor(VisitData visitData);
    }
}
