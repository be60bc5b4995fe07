/*
 * A base popup window that subclasses complete by supplying a layout id and an init hook. The
 * constructor inflates the layout, makes the popup focusable and touchable, picks an animation,
 * sets a transparent background, and dims the host activity at construction time rather than when
 * the popup is shown. The dismiss listener restores full opacity, and a touch outside the content
 * dismisses the popup.
 */
package com.renrodex.mytime.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renrodex.mytime.R;

public abstract class CustomPopwindow extends PopupWindow {  
    
    
    public View mView;  
    private int anim;  
    /**
     * Called from the superclass constructor, before a subclass's own field initializers run, so
     * it and initPop must not depend on subclass fields.
     */
    public abstract int getlayout();  
      
    protected abstract void initPop();  
  
    public CustomPopwindow(Activity activity) {  
  
        super(activity);  
  
        initView(activity);  
    }  
      
    /**
     * An anim of 0 selects the default upward animation; the one-argument constructor leaves anim
     * at 0.
     */
    public CustomPopwindow(Activity activity,int anim) {  
  
        super(activity);  
  
        this.anim = anim;  
        initView(activity);  
    }  
  
    private void initView(final Activity activity) {  
  
        LayoutInflater mInflater = (LayoutInflater) activity  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
          
        mView = mInflater.inflate(getlayout(), null);  
        mView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  
                WindowManager.LayoutParams.WRAP_CONTENT));  
  
        this.setContentView(mView);  
  
        this.update();  
          
        this.setFocusable(true);  
        this.setTouchable(true);  
          
        if (anim == 0) {  
            this.setAnimationStyle(R.style.mypopwindow_anim_up);  
        }else{  
            this.setAnimationStyle(anim);  
        }  
          
        // A color of 0 is fully transparent, so only the inflated content is visible.
        ColorDrawable dw = new ColorDrawable(0);  
          
        this.setBackgroundDrawable(dw);  
  
          
        // The activity is dimmed to 0.8 as soon as the popup object is built, even if it is never
        // shown; only the dismiss listener below sets it back to 1.
        backgroundAlpha(activity, 0.8f);  
  
        this.setOnDismissListener(new OnDismissListener() {  
  
            @Override  
            public void onDismiss() {  
                backgroundAlpha(activity, 1f);  
            }  
        });  
        mView.setOnTouchListener(new View.OnTouchListener() {  
  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
  
                // Returning false lets the touch continue to any other handlers after an outside
                // tap closes the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {  
                    closePopWindow();  
                }  
  
                return false;  
            }  
        });  
        initPop();  
    }  
      
    /**
     * Sets the alpha of the whole activity window; FLAG_DIM_BEHIND is added on every call and
     * nothing here clears it.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {  
  
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
  
        lp.alpha = bgAlpha;  
  
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
  
        activity.getWindow().setAttributes(lp);  
  
    }  
      
      
      
    /**
     * Dismisses only while showing, so a call on a hidden popup does nothing.
     */
    private void closePopWindow() {  
  
        if ((this != null) && this.isShowing()) {  
            this.dismiss();  
        }  
    }  
  
}
