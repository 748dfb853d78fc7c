/*
 * Turns each child of a given ViewGroup into an item of a focusable drop-down PopupWindow.
 * Clicking an item closes the popup and then hands the clicked view to the listener. Item
 * backgrounds are resolved from color resources and applied to every current child as a
 * pressed/default pair. Each setter rebuilds both states from both stored colors. show, dismiss
 * and isShowing pass straight through to the one PopupWindow made in the constructor.
 */
package com.zalsatix.utils.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

/**
 * 下拉菜单：menuLayout 的每个子 View 是一个菜单项，点击后关闭菜单并回调该项
 */
public class PopupMenu {
    private final ViewGroup menuLayout;
    private final PopupWindow popupWindow;
    /**
     * Stays transparent until its setter runs, so setting only the pressed color leaves the
     * resting background transparent.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private int hoverBackgroundColor = Color.TRANSPARENT;
    private OnMenuItemSelectedListener listener;

    public PopupMenu(ViewGroup menuLayout) {
        this.menuLayout = menuLayout;
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点击外部才会关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Only children present at construction get the click handler; views added to menuLayout
        // later are not menu items.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means isShowing() is already false inside the listener.
                    dismiss();
                    // With no listener set, a click only closes the menu.
                    if (listener != null)
                        listener.onMenuItemSelected(v);
                }
            });
        }
    }

    /**
     * @param colorRes R.color id
     */
    public void setMenuItemBackgroundColor(int colorRes) {
        backgroundColor = ContextCompat.getColor(menuLayout.getContext(), colorRes);
        updateItemBackgrounds();
    }

    /**
     * @param colorRes R.color id，按下时的颜色
     */
    public void setMenuItemHoverBackgroundColor(int colorRes) {
        hoverBackgroundColor = ContextCompat.getColor(menuLayout.getContext(), colorRes);
        updateItemBackgrounds();
    }

    /**
     * Builds a separate StateListDrawable for each child, since a drawable's state and callback
     * belong to one view at a time.
     */
    private void updateItemBackgrounds() {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            StateListDrawable drawable = new StateListDrawable();
            // Order matters: StateListDrawable uses the first state set that matches, and the
            // empty set added next matches everything, so the pressed entry must come first.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(hoverBackgroundColor));
            drawable.addState(new int[]{}, new ColorDrawable(backgroundColor));
            menuLayout.getChildAt(i).setBackground(drawable);
        }
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The offsets are taken from the anchor's bottom-left corner, where showAsDropDown places the
     * popup by default.
     */
    public void show(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View itemView);
    }
}
