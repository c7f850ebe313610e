package com.seltarix.ta.soe;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible popup laid over the activity: the popup resizes with
 * the keyboard, so the part of the screen below its visible frame is the keyboard's height.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup's window shrink when the keyboard opens, which is what
        // gets measured.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // INPUT_METHOD_NEEDED puts the popup behind the keyboard, so the keyboard resizes it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width covers none of the activity and takes none of its touches. Full height lets
        // the bottom of the frame follow the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        parentView = activity.findViewById(android.R.id.content);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::handleOnGlobalLayout);
    }

    /**
     * Shows the popup over the activity's window. A Handler post from onCreate runs before the window's first
     * traversal, when the content view has no token yet: then it waits for the view to be attached.
     */
    public void start() {
        if (isShowing() || parentView == null) {
            return;
        }
        if (parentView.getWindowToken() == null) {
            parentView.post(this::start);
            return;
        }
        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void close() {
        // The observer is cleared first, so nothing reaches it once closing has begun.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // A 2000 px screen with the visible frame ending at 1200 gives 800. The max keeps the
        // value from going negative when the frame reaches past the reported screen size.
        int height = Math.max(0, screenSize.y - rect.bottom);
        // Only changes are reported. Since the value starts at 0, the first callback comes when
        // the keyboard first opens.
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
