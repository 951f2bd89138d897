/*
 * Shows one player's photo, name and stats, and can reset those stats. The player is loaded from
 * EXTRA_ID_JOUEUR; if none is found, the screen finishes and initAffichage returns early. Clearing
 * asks for confirmation, writes through BddJoueurs and sets retour to RESULT_OK. The cancel button
 * returns retour together with the player id, so the caller can tell whether the stats changed.
 */
package score.molkky.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import score.molkky.R;
import score.molkky.game.Joueur;
import score.molkky.ihm.CustomDialog;
import score.molkky.sqlite.BddJoueurs;

public class ActivityStatsJoueur extends MesActivity implements
		View.OnClickListener {

	private Joueur leJoueur;
	private ImageView ivPhoto;
	private TextView tvNom, tvStats;
    private ImageButton btErase, btAnnuler;
    BddJoueurs bddJoueurs;
	/**
	 * Starts as RESULT_CANCELED and becomes RESULT_OK only after a confirmed reset.
	 */
	int retour = RESULT_CANCELED;



	@Override
	public void initIHM() {
		setContentView(R.layout.activity_stats_joueur);
		// A tap outside the window does not close it, so leaving goes through the buttons.
		this.setFinishOnTouchOutside(false);
		ivPhoto = (ImageView) findViewById(R.id.imageViewPhoto);
		tvNom = (TextView) findViewById(R.id.textViewNom);
        tvStats = (TextView) findViewById(R.id.textViewStats);
        btErase = (ImageButton) findViewById(R.id.imageButtonEffacer);
        btAnnuler = (ImageButton) findViewById(R.id.imageButtonAnnuler);
	}

	@Override
	public void initVariable(Bundle savedInstanceState) {
        bddJoueurs = new BddJoueurs(this);
		int idJoueur = getIntent().getIntExtra(EXTRA_ID_JOUEUR, -1);
		leJoueur = bddJoueurs.getJoueur(idJoueur);
        // finish() does not stop the base onCreate, which still calls initAffichage and
        // initActions; this is why initAffichage checks for null.
        if (leJoueur == null) finish();

	}

	@Override
	public void initAffichage() {
        // Joueur introuvable : l'activité est déjà en train de se fermer
        if (leJoueur == null) return;
        // The stored bitmap takes priority; otherwise a default icon is picked by sex.
        if (leJoueur.getBmp() != null) {
            ivPhoto.setImageBitmap(leJoueur.getBmp());
        }
		else if (leJoueur.getSexe() == Joueur.SEXE_FEMME)
			ivPhoto.setImageResource(R.drawable.ic_femme);
		else
			ivPhoto.setImageResource(R.drawable.ic_homme);
		tvNom.setText(leJoueur.getNom());
		if (leJoueur.getSexe() == Joueur.SEXE_FEMME)
			tvNom.setTextColor(ContextCompat.getColor(this, R.color.md_pink_700));
		else
			tvNom.setTextColor(ContextCompat.getColor(this, R.color.md_blue_700));

        tvStats.setText(statsToString());
	}

	@Override
	public void initActions() {
        btErase.setOnClickListener(this);
        btAnnuler.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonEffacer:
            CustomDialog.Builder mDialog = new CustomDialog.Builder(this);
            mDialog.setMessage(getString(R.string.question_supprimer_stats).replace("%1$", leJoueur.getNom()));
            mDialog.setCancelable(true);
            mDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stats are reset in memory, then persisted, then the text is rebuilt from
                    // the same object.
                    leJoueur.deleteStat();
                    bddJoueurs.updateStatsJoueur(leJoueur);
                    tvStats.setText(statsToString());
                    retour = RESULT_OK;
                }
            });
            mDialog.show();
			break;
		case R.id.imageButtonAnnuler:
			Intent i = new Intent();
			// The id is returned even when nothing changed; retour tells the caller which case
			// applies.
			i.putExtra(EXTRA_ID_JOUEUR, leJoueur.getID());
            setResult(retour, i);
			finish();
			break;
		default:
			break;
		}
	}

    /**
     * Builds five lines by replacing "%1$" in each resource with a value, separated by the
     * retour_a_la_ligne resource. For example, 10 games played puts 10 into the stats_joue text.
     */
    public String statsToString() {
        String texte = "";
        texte += getString(R.string.stats_joue).replace("%1$",
                String.valueOf(leJoueur.getMatchJoue()));
        texte += getString(R.string.retour_a_la_ligne);
        texte += getString(R.string.stats_gagne).replace("%1$",
                String.valueOf(leJoueur.getMatchGagne()));
        texte += getString(R.string.retour_a_la_ligne);
        texte += getString(R.string.stats_perdu).replace("%1$",
                String.valueOf(leJoueur.getMatchPerdu()));
        texte += getString(R.string.retour_a_la_ligne);
        texte += getString(R.string.stats_moyenne).replace("%1$",
                String.valueOf(leJoueur.getScoreMoy()));
        texte += getString(R.string.retour_a_la_ligne);
        texte += getString(R.string.stats_pourcent_rate).replace("%1$",
                String.valueOf(leJoueur.getPourcentageTirRate()));
        return texte;
    }





}
