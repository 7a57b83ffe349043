/*
 * Shows or hides the soft keyboard for a given view through the InputMethodManager obtained from
 * that view's context; a null view is ignored.
 */
package com.velvivio.zcj_common_libs.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardUtils {

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // 输入框获取焦点并弹出软键盘
    public static void showSoftInput(View view) {
        if (view == null) return;
        // The view is made focusable and given focus first, because the input method is shown for
        // the view that holds focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void openKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        // Hides by the token of the window the view is attached to, so any view in that window
        // works, not only the focused one.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }
}
