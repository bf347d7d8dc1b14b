/*
 * Builds the input dialog the same way. The Builder inflates fs_gs_input_dialog as a ResizeLayout
 * and places it, filling the window, in an InputDialog styled fs_gs_Dialog_Fullscreen and pinned
 * to the bottom of the screen. It then gives the view and the dialog to a new InputPresenter, kept
 * in the Builder's presenter field.
 */
package player.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gensee.fastsdk.ui.view.ResizeLayout;

import util.ResourceIds;
import chat.InputPresenter;

/**
 * 输入弹窗Dialog
 */
public class InputDialog extends Dialog {
	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
        public InputPresenter presenter;

    	public ResizeLayout contentView;
    	 
		public Context context;
		public Builder(Context context) {
			this.context = context;
		}
		
        /**
         * The Context must be able to supply the layout inflater service. Every call builds a new
         * view and presenter and replaces the Builder's earlier ones.
         */
        public InputDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            contentView = (ResizeLayout) inflater.inflate(ResourceIds.getLayoutId("fs_gs_input_dialog"), null);
            // 设置自定义的提示对话框样式
            InputDialog dialog = new InputDialog(context,ResourceIds.getStyleId("fs_gs_Dialog_Fullscreen"));
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            
            presenter = new InputPresenter(contentView, dialog);
        	
            return dialog;
        }
    }

 }
