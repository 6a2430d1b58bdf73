/*
 * Shows a centered loading dialog with a changeable message, built from the loading layout under
 * the Dialog style; setLoadText can update the message at any time after construction.
 */
package com.cyleren.qzapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyleren.qzapp.R;

public class LoadingDialog extends Dialog 
{
    private Context mContext;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams lp;
    private TextView loadingDialog_textview_loadtext;
    
    public LoadingDialog(Context context)
    {
        super(context, R.style.Dialog);
        mContext=context;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.loading, null);
        loadingDialog_textview_loadtext=(TextView)layout.findViewById(R.id.loading_dialog_textview_loadtext);
        this.setContentView(layout);
        // The window attributes are edited after setContentView and written back: the dialog is
        // centered, the background is dimmed by half and the dialog itself stays fully opaque.
        lp=this.getWindow().getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.dimAmount=0.5f;
        lp.alpha=1.0f;
        this.getWindow().setAttributes(lp);
    }
    
    // 拦截所有触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Not calling super skips Dialog's default touch handling, so a touch outside cannot
        // cancel the dialog this way.
        return true;
    }
    
    public void setLoadText(String content)
    {
        loadingDialog_textview_loadtext.setText(content);
    }
    
}
