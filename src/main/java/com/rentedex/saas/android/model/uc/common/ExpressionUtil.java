/*
 * Turns text holding bracketed face tokens such as "[wx]" or "[5_12]" into a SpannableString that
 * shows each token as an image, and builds a one-face span from a position in the face list. Both
 * methods size the drawable to a 20dp square through CommonUtil.dip2px and lay a bottom-aligned
 * ImageSpan over the token text, so the characters stay in the string while the image is drawn in
 * their place. getSpannable needs Expressions.faceCompat and Expressions.imageArrayCompat to line
 * up by index, and getFace needs Expressions.getFace() and getFaceIds() to line up the same way.
 */
package com.rentedex.saas.android.model.uc.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.rentedex.saas.android.model.uc.bean.Expressions;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

    /**
     * 得到一个SpanableString对象，通过传入的String和正则表达式来生成一个SpanableString对象
     *
     * @param context 上下文
     * @param str     传入需要生成SpanableString的字符串内容
     * @return 一个新的SpanableString对象
     */
    public static SpannableString getSpannable(Context context, String str) {
        SpannableString spannableString = new SpannableString(str);
        List<String> faceCompat = Arrays.asList(Expressions.faceCompat);
        String zhengze = "";
        // Each alternative is a literal token with escaped brackets and carries its closing
        // bracket, so "[5_1]" cannot match the start of "[5_10]".
        zhengze = "\\[wx\\]|\\[cy\\]|\\[dx\\]|\\[tl\\]|\\[huaix\\]|"
                + "\\[hx\\]|\\[xa\\]|\\[wq\\]|\\[dk\\]|\\[sx\\]|"
                + "\\[sq\\]|\\[han\\]|\\[zk\\]|\\[jy\\]|\\[yw\\]|"
                + "\\[gz\\]|\\[bb\\]|\\[jb\\]|\\[yl\\]|\\[ws\\]|"
                + "\\[hao\\]|\\[fd\\]|\\[dg\\]|\\[jz\\]|\\[zan\\]|" +
                "\\[5_1\\]|\\[5_2\\]|\\[5_3\\]|\\[5_4\\]|\\[5_5\\]|" +
                  "\\[5_6\\]|\\[5_7\\]|\\[5_8\\]|\\[5_9\\]|\\[5_10\\]|" +
                  "\\[5_11\\]|\\[5_12\\]|\\[5_13\\]|\\[5_14\\]|\\[5_15\\]|" +
                  "\\[5_16\\]|\\[5_17\\]|\\[5_18\\]|\\[5_19\\]|\\[5_20\\]|" +
		          "\\[5_21\\]|\\[5_22\\]|\\[5_23\\]|\\[5_24\\]|\\[5_25\\]|" +
                  "\\[5_26\\]|\\[5_27\\]|\\[5_28\\]|\\[5_29\\]|\\[5_30\\]|" +
		          "\\[5_31\\]|\\[5_32\\]";
        
        Pattern sinaPatten = Pattern.compile(zhengze);
        
        Matcher matcher = sinaPatten.matcher(str);
        // Each find resumes after the previous match, and start/end give the token's range with
        // end exclusive, which is exactly what setSpan expects.
        while (matcher.find()) {
            String key = matcher.group();
           int start = matcher.start();
            int end = matcher.end();
            // Every token the pattern can match must also appear in faceCompat, because its
            // position there is used directly as the index into imageArrayCompat.
            int index = faceCompat.indexOf(key);
            int k = Expressions.imageArrayCompat[index];
            Drawable drawable = context.getResources().getDrawable(k);
            
            int px = CommonUtil.dip2px(context,  20.0F);
            
            drawable.setBounds(0, 0, px,px);
            ImageSpan span = new ImageSpan(drawable,
                    ImageSpan.ALIGN_BOTTOM);
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of a token outside the
            // image span.
            spannableString.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
          return spannableString;
    }
    
    /**
     * Builds a span for the face at the given position, so index must be valid for both
     * Expressions.getFace() and Expressions.getFaceIds().
     */
    public static SpannableString getFace(Context context, int index) {
        String emptyStr = Expressions.getFace()[index];
        SpannableString spannableString;
        spannableString = new SpannableString(emptyStr);
        int k = Expressions.getFaceIds()[index];
        Drawable drawable = context.getResources().getDrawable(k);
        int px = CommonUtil.dip2px(context,  20.0F);
        
		drawable.setBounds(0, 0, px,
				px);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers the whole token string, so the whole token is shown as one image.
        spannableString.setSpan(span, 0, emptyStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
