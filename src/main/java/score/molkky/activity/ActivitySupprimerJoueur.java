/*
 * Confirmation screen for deleting a player, reusing the custom_dialog layout without its image.
 * It loads the player from EXTRA_ID_JOUEUR and finishes if none is found. OK deletes the player
 * through BddJoueurs and returns RESULT_OK with the id; cancel returns RESULT_CANCELED.
 */
package score.molkky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import score.molkky.R;
import score.molkky.game.Joueur;
import score.molkky.sqlite.BddJoueurs;

public class ActivitySupprimerJoueur extends MesActivity implements
		View.OnClickListener {

	private Joueur leJoueur;
	private TextView tvText;
    private ImageButton btOk, btAnnuler;
    BddJoueurs bddJoueurs;



	@Override
	public void initIHM() {
		setContentView(R.layout.custom_dialog);
		this.setFinishOnTouchOutside(false);
        // The shared dialog layout has an image slot that this screen does not use.
        findViewById(R.id.imageView).setVisibility(View.GONE);
		tvText = (TextView) findViewById(R.id.textViewText);
        btOk = (ImageButton) findViewById(R.id.imageButtonOk);
        btAnnuler = (ImageButton) findViewById(R.id.imageButtonAnnuler);
	}

	@Override
	public void initVariable(Bundle savedInstanceState) {
        bddJoueurs = new BddJoueurs(this);
		int idJoueur = getIntent().getIntExtra(EXTRA_ID_JOUEUR, -1);
		leJoueur = bddJoueurs.getJoueur(idJoueur);
        // finish() does not stop the base onCreate from calling initAffichage, hence the null
        // check there.
        if (leJoueur == null) finish();

	}

	@Override
	public void initAffichage() {
		// Joueur introuvable : l'activité est déjà en train de se fermer
		if (leJoueur == null) return;
		tvText.setText(getString(R.string.question_supprimer_joueur).replace("%1$", leJoueur.getNom()));
	}

	@Override
	public void initActions() {
        btOk.setOnClickListener(this);
        btAnnuler.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonOk:
            // The id is read from the in-memory Joueur both for the delete and for the returned
            // extra.
            bddJoueurs.supprimerJoueur(leJoueur.getID());
			Intent i = new Intent();
			i.putExtra(EXTRA_ID_JOUEUR, leJoueur.getID());
            setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.imageButtonAnnuler:
            setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

}
