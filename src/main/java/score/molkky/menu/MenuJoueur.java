/*
 * A small per-player popup placed at given screen coordinates that shows the player's name and
 * offers edit, statistics and delete actions. newInstance copies the player's id, sex and name and
 * the position into the arguments. onCreateView positions the window from them, colours the name
 * by sex, and makes each button start the matching activity for a result through the host activity
 * and then dismiss the popup.
 */
package score.molkky.menu;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import score.molkky.R;
import score.molkky.activity.ActivityEditerJoueur;
import score.molkky.activity.ActivityStatsJoueur;
import score.molkky.activity.ActivitySupprimerJoueur;
import score.molkky.activity.MesActivity;
import score.molkky.game.Joueur;

public class MenuJoueur extends DialogFragment {
    public static final String ARG_ID = "id";
    public static final String ARG_SEXE = "sexe";
    public static final String ARG_NOM = "nom";
    public static final String ARG_X = "x";
    public static final String ARG_Y = "y";

    /**
     * Only plain values are taken from the Joueur, so the popup shows the name and sex as they
     * were when it was created.
     */
    public static MenuJoueur newInstance(Joueur joueur, int x, int y) {
        MenuJoueur fragment = new MenuJoueur();

        Bundle args = new Bundle();
        args.putInt(ARG_ID, joueur.getID());
        args.putInt(ARG_SEXE, joueur.getSexe());
        args.putString(ARG_NOM, joueur.getNom());
        args.putInt(ARG_X, x);
        args.putInt(ARG_Y, y);
        fragment.setArguments(args);

        return fragment;
    }

    public MenuJoueur() {
        setStyle(STYLE_NO_FRAME, R.style.fenetre);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null)
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_scale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //----gestion du joueur
        final int id = getArguments().getInt(ARG_ID);

        //----positionnement de la fenetre
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With START and TOP gravity, x and y are offsets from the start and top edges, so x=200,
        // y=500 places the popup 200 px from the start edge and 500 px down.
        params.gravity = Gravity.START | Gravity.TOP;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.x = getArguments().getInt(ARG_X);
        params.y = getArguments().getInt(ARG_Y);
        getDialog().setCanceledOnTouchOutside(true);

        //----recuperation des widgets de la fenetre
        View view = inflater.inflate(R.layout.menu_joueur, container, false);
        TextView textViewNomJoueur = (TextView) view.findViewById(R.id.textViewNomJoueur);
        ImageButton imageButtonEditer = (ImageButton) view.findViewById(R.id.imageButtonEditer);
        ImageButton imageButtonStats = (ImageButton) view.findViewById(R.id.imageButtonStats);
        ImageButton imageButtonSupprimer = (ImageButton) view.findViewById(R.id.imageButtonSupprimer);

        //----personnalisation des widgets
        textViewNomJoueur.setText(getArguments().getString(ARG_NOM));
        // Any value other than SEXE_FEMME gets the blue colour.
        if (getArguments().getInt(ARG_SEXE)==Joueur.SEXE_FEMME) {
            textViewNomJoueur.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_pink_700));
        }
        else {
            textViewNomJoueur.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_blue_700));
        }

        //----ajout interactions
        imageButtonEditer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityEditerJoueur.class);
                intent.putExtra(MesActivity.EXTRA_MODE, MesActivity.MODE_MODIFICATION);
                intent.putExtra(MesActivity.EXTRA_ID_JOUEUR, id);
                // The activity starts the screen, so the result reaches the activity rather than
                // this fragment. The request code tells it which screen returned.
                getActivity().startActivityForResult(intent, MesActivity.INTENT_MODIFIER_JOUEUR);
                // Dismissed right after starting the activity, so the popup is already gone when
                // the user comes back.
                dismiss();
            }
        });
        imageButtonStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityStatsJoueur.class);
                // The stats and delete screens receive only the player id, with no mode extra.
                intent.putExtra(MesActivity.EXTRA_ID_JOUEUR, id);
                getActivity().startActivityForResult(intent, MesActivity.INTENT_STATS_JOUEUR);
                dismiss();
            }
        });
        imageButtonSupprimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivitySupprimerJoueur.class);
                intent.putExtra(MesActivity.EXTRA_ID_JOUEUR, id);
                getActivity().startActivityForResult(intent, MesActivity.INTENT_SUPPRIMER_JOUEUR);
                dismiss();
            }
        });

        return view;
    }
}
