/*
 * A centred dialog fragment that lets the user choose where a player photo comes from: take one
 * with the camera or load an existing one. Each button hands off to the host activity, which must
 * be an ActivityEditerJoueur, and then closes the dialog. The take-photo button is hidden when the
 * device reports no camera.
 */
package score.molkky.menu;

import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import score.molkky.R;
import score.molkky.activity.ActivityEditerJoueur;

public class MenuPhoto extends DialogFragment {

	public static MenuPhoto newInstance() {
        MenuPhoto fragment = new MenuPhoto();
		fragment.setArguments(new Bundle());
        return fragment;
    }

	public MenuPhoto() {
        setStyle(STYLE_NO_FRAME, R.style.fenetre);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null)
			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //----positionnement de la fenetre
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getDialog().setCanceledOnTouchOutside(true);

        //----recuperation des widgets de la fenetre
		View view = inflater.inflate(R.layout.menu_photo, container, false);
		ImageButton buttonPrendre = (ImageButton) view.findViewById(R.id.imageButtonPrendre);
		ImageButton buttonCharger = (ImageButton) view.findViewById(R.id.imageButtonCharger);

		//----ajout des interactions
		if (!hasCamera())
			buttonPrendre.setVisibility(View.GONE);
		// The listener is attached even when the button is hidden; a GONE view receives no clicks.
		buttonPrendre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityEditerJoueur) getActivity()).prendrePhoto();
				dismiss();
			}
		});
		buttonCharger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityEditerJoueur) getActivity()).choisirPhoto();
				dismiss();
			}
		});

        return view;
	}

	/** Renvoi si un appareil photo est disponible sur ce smarphone. */
	public boolean hasCamera() {
		// FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera also
		// hides the take-photo button. Needs the fragment attached, since it goes through
		// getActivity().
		return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
