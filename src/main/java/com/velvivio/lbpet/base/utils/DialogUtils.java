/*
 * Static helpers that build Android dialogs from layout resources and wire their buttons to
 * callback interfaces passed in by the caller. Each method creates a new Dialog with the
 * transparent style and sets the window's width, gravity and cancel behaviour. It then looks up
 * views by id, sets their text and attaches click handlers. The upload, delete, confirm and answer
 * dialogs are shown before their views are bound. The update and card-switch dialogs are returned
 * unshown, so the caller decides when to call show. No state is kept between calls.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;

/**
 * 弹出框
 */

public class DialogUtils {

	/**
	 * Bottom sheet as wide as the screen, with a camera row, an optional phone row and a cancel
	 * row. phone must not be null because isEmpty is called on it. An empty phone hides that row,
	 * leaving only camera and cancel. Cancel, the back key and outside taps close the sheet
	 * without calling the listener.
	 */
	public static void showUploadVideoDialog(Context context, String camera, String phone, final UploadChoiceListener listener){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_upload_video);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		// The dialog is shown before its views are looked up; window.findViewById still finds them
		// because setContentView has already installed the layout.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		final TextView tv_camera = (TextView) window.findViewById(R.id.tv_camera);
		TextView tv_phone = (TextView) window.findViewById(R.id.tv_phone);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		tv_camera.setText(camera);
		tv_phone.setText(phone);
		if(phone.isEmpty()) {
			tv_phone.setVisibility(View.GONE);
		}
		// Both choice rows call the listener first and then dismiss. listener is used without a
		// null check, so callers must pass one.
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCamera();
				dialog.dismiss();
			}
		});
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPhone();
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * The same camera, phone and cancel sheet as showUploadVideoDialog, with a hint block above it
	 * that shows title and an HTML description. desc and phone must not be null. An empty desc
	 * hides the whole hint block, title included, and an empty phone hides the phone row.
	 */
	public static void showUploadVideoLiveDialog(Context context, String camera, String phone, final UploadChoiceListener listener,String title,String desc){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_upload_video_live_immune);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		final TextView tv_camera = (TextView) window.findViewById(R.id.tv_camera);
		TextView tv_phone = (TextView) window.findViewById(R.id.tv_phone);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		LinearLayout llTopHint= (LinearLayout) window.findViewById(R.id.llTopHint);
		TextView tvTitle= (TextView) window.findViewById(R.id.tvTitle);
		TextView tvDesc= (TextView) window.findViewById(R.id.tvContent);
		MovementMethod method = ScrollingMovementMethod.getInstance() ;
		// The scrolling movement method lets a long description scroll inside its text view.
		tvDesc.setMovementMethod(method) ;
		if(desc.isEmpty()) {
			llTopHint.setVisibility(View.GONE);
		}
		tvTitle.setText(title+"  ");
		// The RichText cache directory is initialised before rendering, because the chain below
		// asks for CacheType.all.
		RichText.initCacheDir(context);
		// Renders desc as HTML into tvDesc. Images are fetched through the OkHttp downloader and
		// fitted automatically, and clicks on the rendered content are disabled. An image that
		// fails to load is replaced by the common error drawable. bind(context) ties this
		// rendering to the given context.
		RichText.fromHtml(desc) .autoFix(true) .resetSize(true)
				.scaleType(com.zzhoujay.richtext.ImageHolder.ScaleType.fit_auto) .clickable(false)
				.errorImage(new com.zzhoujay.richtext.callback.DrawableGetter() {
					@Override
					public Drawable getDrawable(com.zzhoujay.richtext.ImageHolder holder, RichTextConfig drawableHolder, TextView textView) {
						return context.getApplicationContext().getResources().getDrawable(R.mipmap.common_new_default_error);
					}
				})
				.cache(com.zzhoujay.richtext.CacheType.all)
				.imageGetter(new com.zzhoujay.richtext.ig.DefaultImageGetter())
				.imageDownloader(new com.zzhoujay.okhttpimagedownloader.OkHttpImageDownloader())
				.bind(context).into(tvDesc);
		tv_camera.setText(camera);
		tv_phone.setText(phone);
		if(phone.isEmpty()) {
			tv_phone.setVisibility(View.GONE);
		}
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCamera();
				dialog.dismiss();
			}
		});
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPhone();
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Callbacks for both upload sheets; one of them fires per choice tap, just before the sheet is
	 * dismissed.
	 */
	public interface UploadChoiceListener{
		void onCamera();
		void onPhone();
	}

	/**
	 * Bottom sheet with a delete row and a cancel row. A null or empty title or delete keeps the
	 * text the layout already has. Only the delete row calls the listener; cancel, the back key
	 * and outside taps just close the sheet.
	 */
	public static void showDeleteDialog(Context context, String title, String delete, final DeleteListener listener){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_delete_petshow);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		LayoutParams p = window.getAttributes();
		// The width is set to the width of the default display in pixels, so the sheet spans the
		// screen.
		p.width = d.getWidth() * 1;
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_delete = (TextView) window.findViewById(R.id.tv_delete);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		if(!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		if(!TextUtils.isEmpty(delete)) {
			tv_delete.setText(delete);
		}
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete();
				dialog.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Shared by showDeleteDialog and showAnswerDialog.
	 */
	public interface DeleteListener{
		void onDelete();
	}

	/**
	 * Centered dialog with a message and two buttons. A null or empty content, sure or cancel
	 * keeps the layout's own text. Outside taps are ignored, but the back key still cancels the
	 * dialog, and then neither callback fires.
	 */
	public static void showConfirmDialog(Context context, String content, String sure, String cancel, final ConfirmListener listener){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_comm_confirm);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		LayoutParams p = window.getAttributes();
		p.width = d.getWidth() * 1;
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);
		dialog.show();
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		final Button dialog_sure = (Button)window.findViewById(R.id.dialog_sure);
		Button dialog_cancel = (Button)window.findViewById(R.id.dialog_cancle);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		if(!TextUtils.isEmpty(content)) {
			dialog_content.setText(content);
		}
		if(!TextUtils.isEmpty(sure)) {
			dialog_sure.setText(sure);
		}
		if(!TextUtils.isEmpty(cancel)) {
			dialog_cancel.setText(cancel);
		}
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSure();
				dialog.dismiss();
			}
		});

		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
				dialog.dismiss();
			}
		});

	}

	/**
	 * onSure is tied to dialog_sure and onCancel to dialog_cancle; each fires before its tap
	 * dismisses the dialog.
	 */
	public interface ConfirmListener{
		void onSure();
		void onCancel();
	}

	/**
	 * Centered dialog laid out like showConfirmDialog but using the answer layout. The sure button
	 * only closes it. The cancel button calls listener.onDelete and then closes it.
	 */
	public static void showAnswerDialog(Context context, String content, String sure, String cancel, final DeleteListener listener){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_answer);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		LayoutParams p = window.getAttributes();
		p.width = d.getWidth() * 1;
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);
		dialog.show();
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		final Button dialog_sure = (Button)window.findViewById(R.id.dialog_sure);
		Button dialog_cancel = (Button)window.findViewById(R.id.dialog_cancle);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		if(!TextUtils.isEmpty(content)) {
			dialog_content.setText(content);
		}
		if(!TextUtils.isEmpty(sure)) {
			dialog_sure.setText(sure);
		}
		if(!TextUtils.isEmpty(cancel)) {
			dialog_cancel.setText(cancel);
		}
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Builds an update prompt with a title, scrollable release text, a confirm button, a close
	 * icon and an ignore button, and returns it unshown. setCancelable(false) stops the back key
	 * and outside taps from closing it, so one of the three buttons must be used. Each button
	 * dismisses first and then passes the same dialog to its callback, so the callback can show it
	 * again. onDismiss is not called here.
	 */
	public static Dialog showUpdateDialog(Context context, String title, String content, final UpdateDialogListener listener){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_confirm_update_app);
		Window window=dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.setCancelable(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.confirm_title);
		TextView tvContent = (TextView) dialog.findViewById(R.id.confirm_msg);
		tvContent.setText(content);
		tvTitle.setText(title);
		MovementMethod method = ScrollingMovementMethod.getInstance() ;
		tvContent.setMovementMethod(method) ;
		Button btConfirm= (Button) dialog.findViewById(R.id.btnConfirm);
		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm(dialog);
			}
		});
		ImageView ivCancelConfirm= (ImageView) dialog.findViewById(R.id.btnCancelConfirm);
		ivCancelConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancelConfirm(dialog);
			}
		});
		Button cancelIgnore= (Button) dialog.findViewById(R.id.btnCancelIgnore);
		cancelIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onIgnore(dialog);
			}
		});

		return dialog;
	}

	/**
	 * Full-screen update dialog, returned without being shown. Neither back
	 * nor outside taps close it. This method never calls onIgnore.
	 */
	public static Dialog showNewUpdateDialog(Context context, String title, String content, String updateImage, final UpdateDialogListener listener){
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.base_dialog_confirm_new_update_app);
		Window window=dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height=LayoutParams.MATCH_PARENT;
		params.width=LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.confirm_title);
		TextView tvContent = (TextView) dialog.findViewById(R.id.confirm_msg);
		ImageView ivUpdate= (ImageView) dialog.findViewById(R.id.ivupdate);
		MovementMethod method = ScrollingMovementMethod.getInstance() ;
		tvContent.setMovementMethod(method) ;
		tvContent.setText(content);
		tvTitle.setText(title);
		ImageLoader.getInstance().loadImage(context,ivUpdate,updateImage,R.mipmap.ydm_base_update_gb);
		TextView btConfirm= (TextView) dialog.findViewById(R.id.btnConfirm);
		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm(dialog);
			}
		});

		// Fires on every dismissal, including those from the confirm and close buttons. So
		// onDismiss comes along with onConfirm and onCancelConfirm.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onDismiss();
			}
		});

		ImageView ivCancelConfirm= (ImageView) dialog.findViewById(R.id.btnCancelConfirm);
		ivCancelConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancelConfirm(dialog);
			}
		});
		// The caller must call show on the returned dialog.
		return dialog;
	}

	/**
	 * Callbacks for both update dialogs. showUpdateDialog uses the three methods that take a
	 * Dialog; showNewUpdateDialog uses onConfirm, onCancelConfirm and onDismiss.
	 */
	public interface UpdateDialogListener{
		void onDismiss();
		void onConfirm(Dialog dialog);
		void onCancelConfirm(Dialog dialog);
		void onIgnore(Dialog dialog);
	}


	/**
	 * Centered picker sized to its content, with four rows numbered 0 to 3, returned unshown.
	 * model marks its row with the selected icon and the other three with the unselected one. Any
	 * other value leaves the icons as the layout defines them. The back key and outside taps close
	 * the picker without a callback.
	 */
	public static Dialog showCardSwitchDialog(Context context, int model, final ModelSelectListener listener) {
		final Dialog dialog = new Dialog(context, R.style.transparent_style);
		dialog.setContentView(R.layout.dialog_card_switch);
		dialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		final ImageView ivModel0 = (ImageView) dialog.findViewById(R.id.ivModel0);
		final ImageView ivModel1 = (ImageView) dialog.findViewById(R.id.ivModel1);
		final ImageView ivModel2 = (ImageView) dialog.findViewById(R.id.ivModel2);
		final ImageView ivModel3 = (ImageView) dialog.findViewById(R.id.ivModel3);
		RelativeLayout llModel0 = (RelativeLayout) dialog.findViewById(R.id.llModel0);
		RelativeLayout llModel1 = (RelativeLayout) dialog.findViewById(R.id.llModel1);
		RelativeLayout llModel2 = (RelativeLayout) dialog.findViewById(R.id.llModel2);
		RelativeLayout llModel3 = (RelativeLayout) dialog.findViewById(R.id.llModel3);

		// Each row reports its fixed index and then closes the picker. With a null listener a tap
		// does nothing and the picker stays open.
		llModel0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onModelSelected(0);
					dialog.dismiss();
				}
			}
		});
		llModel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onModelSelected(1);
					dialog.dismiss();
				}
			}
		});
		llModel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onModelSelected(2);
					dialog.dismiss();
				}
			}
		});
		llModel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onModelSelected(3);
					dialog.dismiss();
				}
			}
		});

		// Example: model 2 sets ivModel2 to icon_model_selected and sets ivModel0, ivModel1 and
		// ivModel3 to icon_model_unselected.
		switch (model) {
			case 0:
				ivModel0.setImageResource(R.mipmap.icon_model_selected);
				ivModel1.setImageResource(R.mipmap.icon_model_unselected);
				ivModel2.setImageResource(R.mipmap.icon_model_unselected);
				ivModel3.setImageResource(R.mipmap.icon_model_unselected);
				break;
			case 1:
				ivModel0.setImageResource(R.mipmap.icon_model_unselected);
				ivModel1.setImageResource(R.mipmap.icon_model_selected);
				ivModel2.setImageResource(R.mipmap.icon_model_unselected);
				ivModel3.setImageResource(R.mipmap.icon_model_unselected);
				break;
			case 2:
				ivModel0.setImageResource(R.mipmap.icon_model_unselected);
				ivModel1.setImageResource(R.mipmap.icon_model_unselected);
				ivModel2.setImageResource(R.mipmap.icon_model_selected);
				ivModel3.setImageResource(R.mipmap.icon_model_unselected);
				break;
			case 3:
				ivModel0.setImageResource(R.mipmap.icon_model_unselected);
				ivModel1.setImageResource(R.mipmap.icon_model_unselected);
				ivModel2.setImageResource(R.mipmap.icon_model_unselected);
				ivModel3.setImageResource(R.mipmap.icon_model_selected);
				break;
		}

		return dialog;
	}

	/**
	 * Receives the index of the tapped row, from 0 to 3.
	 */
	public interface ModelSelectListener {
		void onModelSelected(int model);
	}
}
