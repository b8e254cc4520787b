/*
 * Floating menu with one main button (ivMenu). A tap on it slides two option groups up above it
 * with a slide-and-fade animation and swaps its icon, and a second tap drops them back out. The
 * boolean menuUnfold holds the state that every path reads: menuReset takes that state, starts the
 * icon animation, calls unfoldAllMenu or foldAllMenu, and only then flips the flag. When the icon
 * animation ends, onAnimationEnd picks the final icon and enables the option images to match the
 * flag. Taps on the two result images close the menu and then notify a MenuOnclickListener.
 */
package com.rentedex.saas.android.model.uc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.saas.android.R;

/**
 * 悬浮菜单
 *
 */
public class HoverMenuUc extends LinearLayout implements Animation.AnimationListener {

    private ImageView ivPhoto, ivTable, ivMenu, ivPhotoRES, ivTableRES;
    private LinearLayout GR_photo, GR_table, allRes;
    /**
     * operatingAnim plays on ivMenu when opening and operatingAnimBack when closing;
     * onAnimationEnd tells them apart by identity from the group animations, which report to this
     * same listener.
     */
    private Animation operatingAnim, operatingAnimBack;
    // 标记菜单的应用状态
    private boolean menuUnfold = false; // 菜单是否应被展开
    /**
     * Cleared on the first opening, which is also when the two groups get back the alpha that the
     * constructor set to zero.
     */
    private boolean isFirst = true; // 菜单是否是第一次加载
    /**
     * Toggled by menuAni to choose ivMenu's icon after a closing animation.
     */
    private boolean isTip = true; // 图片logo是否是新建
    /**
     * Gates only taps on ivMenu; taps on the result images still work when this is false.
     */
    private boolean isHoverEnable = true;

    private HoverClickEvent clickEvent;
    private Context con;
    private View view;

    private MenuOnclickListener menuOnclickListener;
    private MNoFlowFormBasicInfo basicInfo;
    private long templateID = -1;

    @SuppressLint("NewApi")
    public HoverMenuUc(Context context, AttributeSet attrs) {
        super(context, attrs);
        con = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are dropped and addView then
        // sizes the child as WRAP_CONTENT both ways.
        view = inflater.inflate(R.layout.hovermenu_uc, null);
        this.addView(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        clickEvent = new HoverClickEvent();

        ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        ivTable = (ImageView) view.findViewById(R.id.ivTable);

        allRes = (LinearLayout) view.findViewById(R.id.all_iv_res);
        ivPhotoRES = (ImageView) view.findViewById(R.id.ivPhoto_res);
        ivTableRES = (ImageView) view.findViewById(R.id.ivTable_res);


        GR_photo = (LinearLayout) view.findViewById(R.id.GR_photo);
        GR_table = (LinearLayout) view.findViewById(R.id.GR_table);

        operatingAnim = AnimationUtils.loadAnimation(con, R.anim.tip);
        operatingAnimBack = AnimationUtils.loadAnimation(con, R.anim.tip_back);
        DecelerateInterpolator dip = new DecelerateInterpolator();
        operatingAnimBack.setInterpolator(dip);
        operatingAnim.setInterpolator(dip);


        // Always true at this point, so the groups start invisible and the option images disabled
        // until the first opening.
        if (isFirst) {
            GR_photo.setAlpha(0);
            GR_table.setAlpha(0);
            isEnableViews(false);
        }

        ivMenu.setOnClickListener(clickEvent);
        ivPhotoRES.setOnClickListener(clickEvent);
        ivTableRES.setOnClickListener(clickEvent);
    }

    /**
     * 重置菜单状态 参数 true表示菜单应该展开，false为关闭
     *
     * @param menuunfold
     */
    @SuppressLint("NewApi")
    public void menuReset(Boolean menuunfold) {
        // 弹性变化插值器
        OvershootInterpolator oi = new OvershootInterpolator(1);
        // The argument is the current state, which onClick passes as menuUnfold: false runs the
        // opening branch and true the closing one. Calling menuReset(true) on a closed menu
        // therefore changes nothing.
        if (!menuunfold) {
            // 如果菜单关闭
            if (operatingAnim != null) {
                try {
                    operatingAnim.setInterpolator(oi);
                    operatingAnim.setDuration(300);
                    operatingAnim.setRepeatCount(0);
                    operatingAnim.setFillAfter(true);
                    operatingAnim.setAnimationListener(this);
                    ivMenu.setImageResource(R.drawable.ic_hover_new);
                    // The icon is set before the animation starts, and menuAni sets it again when
                    // the animation ends.
                    ivMenu.startAnimation(operatingAnim);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // 执行菜单展开动画
            unfoldAllMenu();

            // Undoes the constructor's zero alpha, once, on the first opening.
            if (isFirst) {
                GR_photo.setAlpha(1000);
                GR_table.setAlpha(1000);
                isFirst = false;
            }
            // Set only after unfoldAllMenu, which needs the old false value to run its group
            // animations.
            menuUnfold = true;

        } else {
            // 如果菜单展开
            if (operatingAnimBack != null && menuUnfold) {
                try {
                    operatingAnimBack.setInterpolator(oi);
                    operatingAnimBack.setDuration(300);
                    operatingAnimBack.setRepeatCount(0);
                    operatingAnimBack.setFillAfter(true);
                    operatingAnimBack.setAnimationListener(this);
                    ivMenu.setImageResource(R.drawable.ic_hover_cancel);
                    ivMenu.startAnimation(operatingAnimBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // 切换到折叠
            foldAllMenu();
            // Cleared only after foldAllMenu, whose guard needs the old true value.
            menuUnfold = false;
        }
    }

    /**
     * 入栈一个Menu
     *
     * @param v
     * @param loc
     */
    private void unfoldMenu(View v, int loc) {

        // The offset is loc row heights upward. For example, height 60 and loc 2 give l = -120 and
        // an overshoot tension of 1.2. A view not yet laid out has height 0, so it fades in
        // without moving.
        int h = v.getHeight();
        int l = (-loc) * h;
        AnimationSet aSet = new AnimationSet(true);
        OvershootInterpolator oi = new OvershootInterpolator(1 + 0.1f * loc);
        Animation am = new TranslateAnimation(0.0f, 0.0f, 0.0f, l);
        AlphaAnimation ala = new AlphaAnimation(0.0f, 1.0f);
        aSet.addAnimation(am);
        aSet.addAnimation(ala);

        aSet.setDuration(240);
        aSet.setRepeatCount(0);
        aSet.setFillAfter(true);
        aSet.setAnimationListener(this);
        aSet.setInterpolator(oi);
        // setAnimation only attaches the set, and it plays when the view is next drawn; fillAfter
        // keeps the end position, which is visual only.
        v.setAnimation(aSet);
    }

    /**
     * 展开所有Menu
     */
    @SuppressLint("NewApi")
    private void unfoldAllMenu() {
        // This guard stops a repeat group animation when the menu is already open, but the
        // listener below is notified either way.
        if (!menuUnfold) {
            isResEnable(true);
            unfoldMenu(GR_photo, 2);
            unfoldMenu(GR_table, 1);
        }

        if (menuOnclickListener != null) {
            menuOnclickListener.onUnfoldAllMenu();
        }
    }

    /**
     * 出栈一个Menu
     *
     * @param v
     * @param loc
     */
    private void foldMenu(final View v, int loc) {
        int h = v.getHeight();
        int l = (-loc) * h;
        AnimationSet aSet = new AnimationSet(true);
        // Starts from the opened offset and ends 40% of the way there: with l = -120 it goes from
        // -120 to -48 while fading out over 80 ms.
        Animation am = new TranslateAnimation(0.0f, 0.0f, l, 0.4f * l);
        AlphaAnimation ala = new AlphaAnimation(1.0f, 0.0f);
        aSet.addAnimation(am);
        aSet.addAnimation(ala);

        aSet.setDuration(80);
        aSet.setRepeatCount(0);
        aSet.setFillAfter(true);
        aSet.setAnimationListener(this);

        v.setAnimation(aSet);
    }

    /**
     * 启动按钮可点击状态
     *
     * @param isEnable
     */
    private void isEnableViews(boolean isEnable) {
        ivPhoto.setEnabled(isEnable);
        ivTable.setEnabled(isEnable);
    }

    /**
     * 图片动放完后的处理
     *
     * @param animation
     */
    private void menuAni(Animation animation) {

        // After the opening animation the icon is always ic_hover_new. After the closing one it
        // depends on isTip, giving ic_hover_cancel when isTip was true and flipping isTip each
        // time.
        if (!isTip || animation == operatingAnim) {
            ivMenu.setImageResource(R.drawable.ic_hover_new);
            isTip = true;
        } else {
            ivMenu.setImageResource(R.drawable.ic_hover_cancel);
            isTip = false;
        }
    }

    @SuppressLint("NewApi")
    public void foldAllMenu() {
        if (menuUnfold) {
            // allRes is hidden at once, before the groups finish fading.
            isResEnable(false);
            foldMenu(GR_photo, 2);
            foldMenu(GR_table, 1);
        }
    }

    public void setHoverEnable(boolean enable, long templateID) {
        this.isHoverEnable = enable;
        this.templateID = templateID;
    }


    public void setNoflowInfo(MNoFlowFormBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    /**
     * Changes only the flag, with no animation; the next menuReset or fold call acts on the new
     * value.
     */
    public void setMenuUnfold(boolean menuUnfold) {
        this.menuUnfold = menuUnfold;
    }


    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Group animations also report here but are ignored.
        if (animation == operatingAnim || animation == operatingAnimBack) {
            menuAni(animation);
            // menuUnfold already holds the new state, because menuReset set it when the animation
            // started.
            isEnableViews(menuUnfold);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private class HoverClickEvent implements OnClickListener {

        @Override
        public void onClick(View view) {

            // ivMenu toggles from the current state. The result images always ask to close the
            // menu before notifying: the photo image calls second and the table image calls frist.
            if (view == ivMenu) {
                if (isHoverEnable) {
                    menuReset(menuUnfold);
                }
            }
            else if (view == ivPhotoRES) {
                menuReset(true);
                if (menuOnclickListener != null) {
                    menuOnclickListener.second();
                }
            } else if (view == ivTableRES) {
                menuReset(true);
                if (menuOnclickListener != null) {
                    menuOnclickListener.frist();
                }
            }
        }
    }

    private void isResEnable(boolean isEnable) {
        if (isEnable) {
            allRes.setVisibility(VISIBLE);
        } else {
            allRes.setVisibility(GONE);
        }
    }

    public void setVisibilityGone() {
        // Hides only the inflated child; this layout keeps its own visibility.
        view.setVisibility(GONE);
    }

    public void setVisibilityVisible() {
        view.setVisibility(VISIBLE);
    }

    public void setOnMenuOnclickListener(MenuOnclickListener listener) {
        menuOnclickListener = listener;
    }

    /**
     * onUnfoldAllMenu fires on every opening request, and frist or second fires after a
     * result-image tap has started closing the menu.
     */
    public interface MenuOnclickListener {
        public void frist();
        public void second();
        public void onUnfoldAllMenu();
    }

}
