/*
 * Builds a frameless dialog from the custom_dialog layout that shows an optional message and image
 * with Ok and Cancel image buttons. Callers configure the nested Builder with chained setters,
 * then call create() or show(). create() inflates the layout, wires the buttons to the stored
 * listeners and hides the views that received no data. Both dialog constructors give the window a
 * transparent background so only the layout's own drawing shows.
 */
package score.molkky.ihm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import score.molkky.R;

@SuppressWarnings("deprecation") public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
	    super(context, theme);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public CustomDialog(Context context) {
	    super(context);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public static class Builder {
        private Context context;
        private String message;
        private Bitmap bmp;
        /**
         * -1 means no resource id; create() then hides the image view unless a bitmap was set.
         */
        private int imageId = -1;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        /**
         * Defaults to false, so a dialog built without setCancelable ignores the back key and
         * touches outside it.
         */
        private boolean cancelable;
 
        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A bitmap set here takes priority over an id from setImageId when create() picks the
         * image.
         */
        public Builder setImage(Bitmap bmp) {
            this.bmp = bmp;
            return this;
		}

        public Builder setImageId(int imageId) {
            this.imageId = imageId;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setImage(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.fenetre);
            // Inflated with a null parent, so the root layout parameters from the file are not
            // applied; the dialog window sizes the view once it is set as content.
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            
            // set the Ok button click listener
            if (positiveButtonClickListener!=null)
            	layout.findViewById(R.id.imageButtonOk).setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        // The listener receives the dialog and BUTTON_POSITIVE like a standard
	                        // dialog button, and the dialog is dismissed after it returns.
	                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	                        dialog.dismiss();
	                    }
	                });
            // without an Ok listener the Ok button is hidden
            else layout.findViewById(R.id.imageButtonOk).setVisibility(View.GONE);
            
            // set the Cancel button click listener
            if (negativeButtonClickListener!=null)
            	layout.findViewById(R.id.imageButtonAnnuler)
	                .setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	                        dialog.dismiss();
	                    }
	                });
            // without a Cancel listener the Cancel button only dismisses
            else layout.findViewById(R.id.imageButtonAnnuler).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            // set the message text
            if (message != null) {
                ((TextView) layout.findViewById(R.id.textViewText)).setText(message);
            }

            // set the image
            if (bmp != null) {
                ((ImageView) layout.findViewById(R.id.imageView)).setImageBitmap(bmp);
            }
            else if (imageId!=-1) {
                ((ImageView) layout.findViewById(R.id.imageView)).setImageResource(imageId);
            }
            else layout.findViewById(R.id.imageView).setVisibility(View.GONE);
            
            dialog.setContentView(layout);
            // Back-key cancelling and outside-touch cancelling both follow the same flag.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
        
        /**
         * Creates and displays the dialog in one step, returning it so the caller can dismiss it
         * later.
         */
        public CustomDialog show() {
        	CustomDialog dialog = create();
        	dialog.show();
        	return dialog;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained; it must be called
         * before create() to take effect.
         */
        public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
        }
	}
}
