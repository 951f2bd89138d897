/*
 * A centred game menu shown as a dialog fragment over the game screen, offering quit, end game,
 * restart and rules. Each button calls the matching method on the host activity, which must be an
 * ActivityJeu, and then dismisses the menu. The end-game button appears only when the finPossible
 * argument passed to newInstance is true.
 */
package score.molkky.menu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import score.molkky.R;
import score.molkky.activity.ActivityJeu;

public class MenuJeu extends DialogFragment {
    public static final String ARG_FIN_POSSIBLE = "finPossible";


    /**
     * The flag goes into the arguments Bundle so it survives the framework recreating the fragment
     * through the empty constructor.
     */
    public static MenuJeu newInstance(boolean finPossible) {
        MenuJeu fragment = new MenuJeu();

        Bundle args = new Bundle();
        args.putBoolean(ARG_FIN_POSSIBLE, finPossible);
        fragment.setArguments(args);

        return fragment;
    }

	public MenuJeu() {
        // Set in the constructor so the frameless style and theme apply before the dialog is
        // created.
        setStyle(STYLE_NO_FRAME, R.style.fenetre);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, hence the check before
        // setting the animation.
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
		View view = inflater.inflate(R.layout.menu_jeu, container, false);
        LinearLayout buttonQuitter = (LinearLayout) view.findViewById(R.id.buttonQuitter);
        LinearLayout buttonFin = (LinearLayout) view.findViewById(R.id.buttonFin);
        LinearLayout buttonRecommencer = (LinearLayout) view.findViewById(R.id.buttonRecommencer);
        LinearLayout buttonRegles = (LinearLayout) view.findViewById(R.id.buttonRegles);

        //----ajout des interactions
        buttonQuitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityJeu) getActivity()).quitterPartie();
                // The activity handles the action before the menu closes.
                dismiss();
            }
        });
        buttonFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityJeu) getActivity()).finDePartie();
                dismiss();
            }
        });
        // Requires arguments from newInstance; with none, getArguments() returns null here.
        if (!getArguments().getBoolean(ARG_FIN_POSSIBLE)) {
            buttonFin.setVisibility(View.GONE);
        }
        buttonRecommencer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityJeu) getActivity()).recommencerPartie();
                dismiss();
            }
        });
        buttonRegles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityJeu) getActivity()).afficherRegles();
                dismiss();
            }
        });

        return view;
	}
}
