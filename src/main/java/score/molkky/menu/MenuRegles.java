/*
 * A read-only view of the current game's rules that reuses the vue_regles layout with every input
 * disabled or hidden. It reads the settings from the Jeu instance and fills in the target score,
 * the second score value, the zap options and the penalty settings, hiding each section whose
 * option is off. The seek bars, wiki buttons, penalty plus and minus buttons and the spinner are
 * hidden in every case, so nothing can be changed from here.
 */
package score.molkky.menu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import score.molkky.R;
import score.molkky.game.Jeu;

public class MenuRegles extends DialogFragment {

	public static MenuRegles newInstance() {
		MenuRegles fragment = new MenuRegles();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public MenuRegles() {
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
		View view = inflater.inflate(R.layout.vue_regles, container, false);

        // Values are read once here; the view is not updated if the game settings change while it
        // is open.
        Jeu jeu = Jeu.getInstance(getActivity());

		//----score cible
        view.findViewById(R.id.seekBarCible).setVisibility(View.GONE);
        // The disabled text field displays the value in place of the hidden seek bar.
        EditText editTextCible = (EditText)view.findViewById(R.id.editTextCible);
        editTextCible.setText(String.valueOf(jeu.getScoreCible()));
        editTextCible.setEnabled(false);

		//----score de chute
        view.findViewById(R.id.seekBarChute).setVisibility(View.GONE);
        EditText editTextChute = (EditText)view.findViewById(R.id.editTextChute);
        // The same getScoreDepasse() value is used again in the zap-2 message below.
        editTextChute.setText(String.valueOf(jeu.getScoreDepasse()));
        editTextChute.setEnabled(false);

        //----zap
        CheckBox checkBoxZap = (CheckBox) view.findViewById(R.id.checkBoxZap);
        CheckBox checkBoxZap2 = (CheckBox) view.findViewById(R.id.checkBoxZap2);
        view.findViewById(R.id.buttonWikiZap).setVisibility(View.GONE);
        view.findViewById(R.id.buttonWikiZap2).setVisibility(View.GONE);
        if (jeu.isModeZap()) {
            // Inside this branch isModeZap() is true, so the box is always ticked; its explanation
            // is appended under the label.
            checkBoxZap.setChecked(jeu.isModeZap());
            checkBoxZap.append("\n" + getResources().getString(R.string.msg_zap));
            checkBoxZap.setEnabled(false);
        }
        else {
            checkBoxZap.setVisibility(View.GONE);
        }
        if (jeu.isModeZap2()) {
            checkBoxZap2.setChecked(jeu.isModeZap2());
            // Every occurrence of the literal text %1$ in msg_zap_2 is replaced by the
            // getScoreDepasse() value, through plain string replacement; with a value of 25 that
            // marker reads 25.
            checkBoxZap2.append("\n"+getResources().getString(R.string.msg_zap_2).replace("%1$", String.valueOf(jeu.getScoreDepasse())));
            checkBoxZap2.setEnabled(false);
        }
        else {
            checkBoxZap2.setVisibility(View.GONE);
        }

        //----penalite
        CheckBox checkBoxPenalite = (CheckBox)view.findViewById(R.id.checkBoxPenalite);
        // When penalties are on, the count and mode are shown without their editing controls; when
        // off, the whole penalty section is hidden.
        if (jeu.isWithPenalite()) {
            checkBoxPenalite.setChecked(jeu.isWithPenalite());
            checkBoxPenalite.setEnabled(false);
            view.findViewById(R.id.buttonPlusRate).setVisibility(View.GONE);
            view.findViewById(R.id.buttonMoinsRate).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.textViewNbPenalite))
                    .setText(String.valueOf(jeu.getNbTirRate()));

            // Only the selected radio button stays visible, checked and disabled; the other one is
            // hidden.
            if (jeu.isPenaliteParJoueur()) {
                ((RadioGroup) view.findViewById(R.id.radioGroupPenalite))
                        .check(R.id.radioPenParJoueur);
                view.findViewById(R.id.radioPenParJoueur).setEnabled(false);

                view.findViewById(R.id.radioPenParEquipe).setVisibility(View.GONE);
            } else {
                ((RadioGroup) view.findViewById(R.id.radioGroupPenalite))
                        .check(R.id.radioPenParEquipe);
                view.findViewById(R.id.radioPenParEquipe).setEnabled(false);

                view.findViewById(R.id.radioPenParJoueur).setVisibility(View.GONE);
            }

            view.findViewById(R.id.spinnerPenalite).setVisibility(View.GONE);

            TextView textViewTypePenalite=(TextView)view.findViewById(R.id.textViewTypePenalite);
            // A type that matches none of the cases appends nothing and leaves the label as laid
            // out; the same holds for an unmatched gage type.
            switch(jeu.getTypePenalite()) {
                case Jeu.PEN_ELIMINATION:
                    textViewTypePenalite.append("\n"+getResources()
                            .getString(R.string.penalite0));
                    break;
                case Jeu.PEN_GAGE:
                    switch(jeu.getTypeGage()) {
                        case Jeu.GAGE_CHANGE_MAIN:
                            textViewTypePenalite.append("\n"+getResources()
                                    .getString(R.string.penalite1));
                            break;
                        case Jeu.GAGE_YEUX_FERME:
                            textViewTypePenalite.append("\n"+getResources()
                                    .getString(R.string.penalite2));
                            break;
                    }
                    break;
                case Jeu.PEN_PERTE_POINT:
                    textViewTypePenalite.append("\n"+getResources()
                            .getString(R.string.penalite3));
                    break;
            }
        }
        else {
            checkBoxPenalite.setVisibility(View.GONE);
            // Hides the container of the penalty details as well as the checkbox.
            view.findViewById(R.id.penalite).setVisibility(View.GONE);
        }


		return view;
	}
}
