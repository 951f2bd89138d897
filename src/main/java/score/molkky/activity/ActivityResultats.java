/*
 * Shows the results of a game, either one that just ended or one loaded from history by id.
 * Without EXTRA_ID_PARTIE, it builds a Resultats from the current Jeu instance, stores it through
 * BddJoueurs and also lists four generated comments. With an id, it loads the stored result and
 * hides the comments and the rematch button. A radio group switches the result adapter between
 * stats and scores. Leaving returns RESULT_OK through the back arrow or RESULT_REVANCHE through
 * the rematch button.
 */
package score.molkky.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Random;

import score.molkky.R;
import score.molkky.adapter.AdapterCommentaires;
import score.molkky.adapter.AdapterResultatsEquipes;
import score.molkky.adapter.AdapterResultatsJoueurs;
import score.molkky.game.Commentaire;
import score.molkky.game.Jeu;
import score.molkky.game.Resultats;
import score.molkky.menu.MenuLegendeResultats;
import score.molkky.sqlite.BddJoueurs;

public class ActivityResultats extends MesActivity implements
		View.OnClickListener {

	private Resultats partie;
	private BddJoueurs bddJoueurs;
	ArrayList<Commentaire> lesCommentaires;
	private RecyclerView.Adapter monAdapterResultat, monAdapterCommentaire;
	private RecyclerView.LayoutManager mLayoutManagerResultat, mLayoutManagerCommentaire;
	ImageButton btLegende, btPrecedent;
	LinearLayout btRevanche;
	RecyclerView lvResultats, lvCommentaires;
	RadioGroup rgAffichage;
	/**
	 * Holds AFFICHAGE_STATS or AFFICHAGE_SCORES and is pushed into whichever result adapter is
	 * active.
	 */
	private int typeAffichage;
	/**
	 * Set in initVariable and read in initAffichage to decide whether the comment list and rematch
	 * button are shown.
	 */
	int mode;
	public static final int MODE_FIN_PARTIE = 0;
	public static final int MODE_HISTO = 1;

	public static final int AFFICHAGE_STATS = 0;
	public static final int AFFICHAGE_SCORES = 1;

	@Override
	public void initIHM() {
		overridePendingTransition(R.anim.entre_a_droite, R.anim.sort_a_gauche);
		setContentView(R.layout.activity_resultats);
		btPrecedent = (ImageButton) findViewById(R.id.imageButtonPrecedent);
		btLegende = (ImageButton) findViewById(R.id.imageButtonLegende);
		rgAffichage = (RadioGroup) findViewById(R.id.radioGroupAffichage);
		lvResultats = (RecyclerView) findViewById(R.id.listViewResultats);
		lvCommentaires = (RecyclerView) findViewById(R.id.listViewCommentaires);
		btRevanche = (LinearLayout) findViewById(R.id.buttonRevanche);

	}

	@Override
	public void initVariable(Bundle savedInstanceState) {
		bddJoueurs = new BddJoueurs(this);
		typeAffichage = AFFICHAGE_STATS;
		// -1 is the sentinel for no id in the intent, meaning the game has just ended.
		int id = getIntent().getIntExtra(EXTRA_ID_PARTIE, -1);
		if (id == -1) {
			mode = MODE_FIN_PARTIE;
			partie = new Resultats(Jeu.getInstance(this));
			// The result is saved here, so each creation of this screen in end-of-game mode
			// inserts a record; history mode writes nothing.
			bddJoueurs.insertResultat(partie);

			// Adapter des résultats
			mLayoutManagerResultat = new LinearLayoutManager(this);

			// Commentaires
			genererCommentaires();
			mLayoutManagerCommentaire = new LinearLayoutManager(this);
			// The comment adapter and its layout manager exist only in end-of-game mode, and
			// initAffichage uses them only in that mode, so their null values in history mode are
			// never read.
			monAdapterCommentaire = new AdapterCommentaires(this, lesCommentaires);

		} else {
			mode = MODE_HISTO;
			partie = bddJoueurs.getResultat(id);

			// Adapter des résultats
			mLayoutManagerResultat = new LinearLayoutManager(this);
		}



		// The adapter class is chosen by team versus individual play, and the radio listener casts
		// back using the same isParEquipe test, so the two checks must stay in step.
		if (partie.isParEquipe()) {
			monAdapterResultat = new AdapterResultatsEquipes(this, partie,
					typeAffichage);
		} else {
			monAdapterResultat = new AdapterResultatsJoueurs(this, partie,
					typeAffichage);
		}


	}

	@Override
	public void initAffichage() {
		lvResultats.setLayoutManager(mLayoutManagerResultat);
		lvResultats.setAdapter(monAdapterResultat);
		if (mode == MODE_FIN_PARTIE) {
			lvCommentaires.setLayoutManager(mLayoutManagerCommentaire);
			lvCommentaires.setAdapter(monAdapterCommentaire);
		} else {
			findViewById(R.id.commentaires).setVisibility(View.GONE);
			btRevanche.setVisibility(View.GONE);
		}
	}

	@Override
	public void initActions() {
		btPrecedent.setOnClickListener(this);
		btLegende.setOnClickListener(this);
		btRevanche.setOnClickListener(this);
		rgAffichage
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch stores the new mode, hands it to the adapter, then calls
						// notifyDataSetChanged so the rows are rebound with the other display.
						switch (checkedId) {
						case R.id.radioStats:
							typeAffichage = AFFICHAGE_STATS;
							if (partie.isParEquipe()) {
								((AdapterResultatsEquipes) monAdapterResultat)
										.setTypeAffichage(typeAffichage);
							} else {
								((AdapterResultatsJoueurs) monAdapterResultat)
										.setTypeAffichage(typeAffichage);
							}
							monAdapterResultat.notifyDataSetChanged();
							break;
						case R.id.radioScores:
							typeAffichage = AFFICHAGE_SCORES;
							if (partie.isParEquipe()) {
								((AdapterResultatsEquipes) monAdapterResultat)
										.setTypeAffichage(typeAffichage);
							} else {
								((AdapterResultatsJoueurs) monAdapterResultat)
										.setTypeAffichage(typeAffichage);
							}
							monAdapterResultat.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonLegende:
			MenuLegendeResultats.newInstance().show(getFragmentManager(), "menu");
			break;
		case R.id.imageButtonPrecedent:
            // RESULT_OK makes the main menu run its rating check.
            setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
			break;
		case R.id.buttonRevanche:
            // RESULT_REVANCHE is a distinct code, RESULT_FIRST_USER + 2, that the caller can tell
            // apart from RESULT_OK.
            setResult(RESULT_REVANCHE);
            finish();
			overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
			break;
		default:
			break;
		}
	}

	@Override
    public void onBackPressed() {
        // The back key goes through the same path as the back arrow, so the caller receives
        // RESULT_OK rather than RESULT_CANCELED.
        moveTaskToBack (false);
		btPrecedent.performClick();
    }

	/**
	 * Each message replaces the literal "%1$" placeholder of a string resource with a value taken
	 * from partie, rather than going through String.format. The four entries are added in the
	 * order duration, winner, best player, worst player.
	 */
	public void genererCommentaires() {
		lesCommentaires = new ArrayList<>();

		Resources res = getResources();

		// Durée de la Partie
		String message = res.getString(R.string.resumeDureePartie).replace(
				"%1$", partie.getDureeDeJeuEnMinutes());
		lesCommentaires.add(new Commentaire(R.drawable.ic_chrono, message));

		// Gagnant de la partie
		message = res.getString(R.string.resumeGagnant).replace("%1$",
				partie.getVainqueur());
		lesCommentaires.add(new Commentaire(R.drawable.ic_victoire, message));

		// Le TOP
		message = res.getString(R.string.resumePlusEfficace0).replace("%1$",
				partie.getNomJoueurLePlusFort());
		lesCommentaires.add(new Commentaire(R.drawable.ic_superman, message));

		// Le FLOP
		message = res.getString(R.string.resumeMoinsEfficace0).replace("%1$",
				partie.getNomJoueurLePlusNul());
		lesCommentaires.add(new Commentaire(R.drawable.ic_fantome, message));


	}

    /**
     * Picks one entry of a string-array resource uniformly: with three items, nextInt(3) returns
     * 0, 1 or 2. An empty array makes nextInt throw, so the array needs at least one item.
     */
    String getRandomText(int arrayId) {
        // Un des textes au hasard
        Resources res = getResources();
        String[] listeTextes = res.getStringArray(arrayId);
        Random generator = new Random();
        int rnd = generator.nextInt(listeTextes.length);
        return listeTextes[rnd];
    }

}
