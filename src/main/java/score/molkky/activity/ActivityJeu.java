/*
 * Runs one game screen. Thirteen score buttons, 0 to 12, set a pending score held in the shared
 * Jeu instance, and the next and previous buttons commit or roll back turns through Jeu. After
 * each change the score list adapter is refreshed, the next player and team labels are redrawn,
 * and the next/previous visibility is recomputed. The button of the pending score is kept
 * disabled: every path that changes that score re-enables the old button first and then disables
 * the new one. The event code returned by tourSuivant picks a dialog, and several dialogs chain
 * into checkFinPartie or finDePartie, which records stats and opens the results screen; that
 * screen's result either closes this one or restarts with the team order reversed.
 */
package score.molkky.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;

import score.molkky.R;
import score.molkky.adapter.AdapterJeuScoresEquipes;
import score.molkky.adapter.AdapterJeuScoresJoueurs;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;
import score.molkky.ihm.CustomDialog;
import score.molkky.menu.MenuJeu;
import score.molkky.menu.MenuRegles;
import score.molkky.sqlite.BddJoueurs;

/**
 * Acts as the click listener for all of its own buttons; onClick tells them apart by view id.
 */
public class ActivityJeu extends MesActivity implements View.OnClickListener {
	// Elements graphiques
	private RecyclerView lvScores;
	private TextView tvProchainJoueur;
	/**
	 * Shown only in team mode; initProchainJoueur sets it to GONE otherwise.
	 */
	private TextView tvProchaineEquipe;
	private AdView mAdView;
	/**
	 * bt0 to bt12 map one-to-one to scores 0 to 12, both in onClick and in setBoutonState, so the
	 * disabled one among them marks the pending score.
	 */
	private ImageButton bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, bt10, bt11, bt12, btSuivant, btPrecedent, btMenu;

	// Elements technique
	private Jeu partie;
	/**
	 * Used only when a game ends, to write each player's stats.
	 */
	private BddJoueurs bddJoueurs;

	// Liste gérée par une recyclerview
	private RecyclerView.Adapter monAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	@Override
	public void initIHM() {
		// Screen enters from the right and the old one leaves left; quitterPartie plays the mirror
		// pair when going back.
		overridePendingTransition(R.anim.entre_a_droite, R.anim.sort_a_gauche);
		setContentView(R.layout.activity_jeu);
		// références de la vue
		lvScores = (RecyclerView) findViewById(R.id.listViewScores);
		tvProchainJoueur = (TextView) findViewById(R.id.textViewProchainJoueur);
		tvProchaineEquipe = (TextView) findViewById(R.id.textViewProchaineEquipe);

		// Each button's number matches the score its onClick case passes to changeScoreTemp.
		bt0 = (ImageButton) findViewById(R.id.imageButton0);
		bt1 = (ImageButton) findViewById(R.id.imageButton1);
		bt2 = (ImageButton) findViewById(R.id.imageButton2);
		bt3 = (ImageButton) findViewById(R.id.imageButton3);
		bt4 = (ImageButton) findViewById(R.id.imageButton4);
		bt5 = (ImageButton) findViewById(R.id.imageButton5);
		bt6 = (ImageButton) findViewById(R.id.imageButton6);
		bt7 = (ImageButton) findViewById(R.id.imageButton7);
		bt8 = (ImageButton) findViewById(R.id.imageButton8);
		bt9 = (ImageButton) findViewById(R.id.imageButton9);
		bt10 = (ImageButton) findViewById(R.id.imageButton10);
		bt11 = (ImageButton) findViewById(R.id.imageButton11);
		bt12 = (ImageButton) findViewById(R.id.imageButton12);
		btSuivant = (ImageButton) findViewById(R.id.imageButtonSuivant);
		btPrecedent = (ImageButton) findViewById(R.id.imageButtonPrecedent);
		btMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
	}

	@Override
	public void initVariable(Bundle savedInstanceState) {
		// Initialise AdMob
		MobileAds.initialize(this);
		// Initialise la partie en cours via la classe singleton Jeu
		partie = Jeu.getInstance(this);
		bddJoueurs = new BddJoueurs(this);

		// création layout pour la liste de score
		mLayoutManager = new LinearLayoutManager(this);

		// création adapter pour permettre de gérer le layout et l'affichage des joueurs/équipes
		if (partie.isParEquipe()) {
			// The adapter kind is fixed here from the team mode. Both kinds are given partie, and
			// the rest of the screen only calls notifyDataSetChanged after changing partie.
			monAdapter = new AdapterJeuScoresEquipes(this, partie);
		} else {
			monAdapter = new AdapterJeuScoresJoueurs(this, partie);
		}
	}

	@Override
	public void initAffichage() {
		// Uses the list view from initIHM and the layout manager and adapter from initVariable, so
		// both must have run before this method.
		lvScores.setLayoutManager(mLayoutManager);
		lvScores.setAdapter(monAdapter);

		// Affichage jouers et équipe suivant
		initProchainJoueur();

		// initialise état boutons précedent/suivant
		checkBoutonPrecedentSuivant();

		// Loads a default ad request into the banner; the SDK is initialised in initVariable.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void initActions() {
		// Init bouton
		bt0.setOnClickListener(this);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		bt6.setOnClickListener(this);
		bt7.setOnClickListener(this);
		bt8.setOnClickListener(this);
		bt9.setOnClickListener(this);
		bt10.setOnClickListener(this);
		bt11.setOnClickListener(this);
		bt12.setOnClickListener(this);
		btPrecedent.setOnClickListener(this);
		btSuivant.setOnClickListener(this);
		btMenu.setOnClickListener(this);
	}

	/**
	 * Every score case does the same three steps: swap the disabled button and store the new
	 * pending score, recompute next/previous visibility, then refresh the list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageButton0:
				changeScoreTemp(0);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton1:
				changeScoreTemp(1);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton2:
				changeScoreTemp(2);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton3:
				changeScoreTemp(3);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton4:
				changeScoreTemp(4);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton5:
				changeScoreTemp(5);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton6:
				changeScoreTemp(6);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton7:
				changeScoreTemp(7);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;


			case R.id.imageButton8:
				changeScoreTemp(8);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton9:
				changeScoreTemp(9);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton10:
				changeScoreTemp(10);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton11:
				changeScoreTemp(11);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButton12:
				changeScoreTemp(12);
				checkBoutonPrecedentSuivant();
				monAdapter.notifyDataSetChanged();
				break;

			case R.id.imageButtonPrecedent:
				// Re-enable the current pending score's button before rolling back, then disable
				// the button of the score Jeu now restores. For example, with 7 pending and a
				// previous turn holding 3, bt7 becomes enabled and bt3 disabled.
				setBoutonState(partie.getScoreTemp(), true);
				partie.tourPrecedent();
				setBoutonState(partie.getScoreTemp(), false);
				monAdapter.notifyDataSetChanged();
				checkBoutonPrecedentSuivant();
				initProchainJoueur();
				break;

			case R.id.imageButtonSuivant:
				// on debloque le score enregistré
				setBoutonState(partie.getScoreTemp(), true);
				// déclenche l'action qui doit se produire
				int evenement = partie.tourSuivant();
				// on bloque le score enregistré
				setBoutonState(partie.getScoreTemp(), false);
				monAdapter.notifyDataSetChanged();
				// Scrolls the list to position getNextTeamId only after the refresh above.
				lvScores.smoothScrollToPosition(partie.getNextTeamId());
				checkBoutonPrecedentSuivant();
				initProchainJoueur();
				// The event dialog comes last, after the list and labels already show the new
				// turn.
				showEvt(evenement);
				break;

			case R.id.imageButtonMenu:
				// The menu is told whether ending the game is allowed right now.
				MenuJeu.newInstance(partie.finPartieAutorise()).show(getFragmentManager(), "menu");
				break;
		}
	}

	/**
	 * INVISIBLE, not GONE, keeps the buttons' layout space, so the other controls don't shift when
	 * one is hidden. onBackPressed reads this visibility to decide whether to undo.
	 */
	public void checkBoutonPrecedentSuivant() {
		// check état bouton suivant
		if (partie.tourSuivantAutorise()) {
			btSuivant.setVisibility(View.VISIBLE);
		} else {
			btSuivant.setVisibility(View.INVISIBLE);
		}

		// check état bouton précédent
		if (partie.tourPrecedentAutorise()) {
			btPrecedent.setVisibility(View.VISIBLE);
		} else {
			btPrecedent.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Swaps which score button is disabled. With 5 pending and 8 pressed, bt5 is re-enabled, Jeu
	 * stores 8, and bt8 is disabled. The pressed button can't be the pending one, since that one
	 * is disabled.
	 */
	public void changeScoreTemp(int pScore) {
		setBoutonState(partie.getScoreTemp(), true);
		partie.setScoreTemp(pScore);
		setBoutonState(pScore, false);
	}

	/**
	 * Scores outside 0 to 12 match no case and change no button.
	 */
	public void setBoutonState(int pScore, boolean pEnable) {
		switch (pScore) {
			case 0:
				bt0.setEnabled(pEnable);
				break;

			case 1:
				bt1.setEnabled(pEnable);
				break;

			case 2:
				bt2.setEnabled(pEnable);
				break;

			case 3:
				bt3.setEnabled(pEnable);
				break;

			case 4:
				bt4.setEnabled(pEnable);
				break;

			case 5:
				bt5.setEnabled(pEnable);
				break;

			case 6:
				bt6.setEnabled(pEnable);
				break;

			case 7:
				bt7.setEnabled(pEnable);
				break;

			case 8:
				bt8.setEnabled(pEnable);
				break;

			case 9:
				bt9.setEnabled(pEnable);
				break;

			case 10:
				bt10.setEnabled(pEnable);
				break;

			case 11:
				bt11.setEnabled(pEnable);
				break;

			case 12:
				bt12.setEnabled(pEnable);
				break;
		}
	}

	public void initProchainJoueur() {
		// A sex value other than these two leaves the text colour as it was.
		switch (partie.getNextPlayerSexe()) {
			case Joueur.SEXE_FEMME:
				tvProchainJoueur.setTextColor(ContextCompat.getColor(this, R.color.md_pink_700));
				break;

			case Joueur.SEXE_HOMME:
				tvProchainJoueur.setTextColor(ContextCompat.getColor(this, R.color.md_blue_700));
				break;
		}
		tvProchainJoueur.setText(partie.getNextPlayerName());
		if (partie.isParEquipe()) {
			tvProchaineEquipe.setVisibility(View.VISIBLE);
			tvProchaineEquipe.setTextColor(partie.getNextTeamColor());
			// Wraps the team name in brackets, e.g. team "Rouge" shows as "(Rouge)".
			tvProchaineEquipe.setText("(%)".replace("%", partie.getNextTeamName()));
		} else {
			tvProchaineEquipe.setVisibility(View.GONE);
		}
	}

	/**
	 * The two checks are separate ifs. With one team left, the dialog offers to keep playing (the
	 * positive button does nothing) or to end (negative), and it can't be dismissed. With none
	 * left, the only choice is to end, and the dialog can be cancelled.
	 */
	public void checkFinPartie() {
		if (partie.getNbEquipeRestante() == 1) {
			CustomDialog.Builder b = new CustomDialog.Builder(this);
			// Placeholders in the resource string are swapped by plain text replacement of "%1$",
			// not by String.format.
			b.setMessage(getString(R.string.msg_reste_1).replace("%1$", partie.getNextTeamName()));
			b.setImageId(R.drawable.ic_fin);
			b.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			b.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finDePartie();
				}
			});
			b.setCancelable(false);
			b.show();
		}

		if (partie.getNbEquipeRestante() == 0) {
			CustomDialog.Builder b = new CustomDialog.Builder(this);
			b.setMessage(getString(R.string.msg_fin_partie));
			b.setImageId(R.drawable.ic_fin);
			b.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finDePartie();
				}
			});
			b.setCancelable(true);
			b.show();
		}
	}

	/**
	 * Increments the games counter PARAMETRE_NB_PARTIE in the private PARAMETRES preferences, e.g.
	 * 4 becomes 5, before closing the game.
	 */
	public void finDePartie() {
		// A missing counter reads as 0, so the first finished game stores 1. apply writes the
		// change in the background.
		SharedPreferences p = getSharedPreferences(PARAMETRES, MODE_PRIVATE);
		int nbGame = p.getInt(PARAMETRE_NB_PARTIE, 0);
		nbGame++;
		SharedPreferences.Editor ed = p.edit();
		ed.putInt(PARAMETRE_NB_PARTIE, nbGame);
		ed.apply();

		// Stats are written after fin(), one updateStatsJoueur call for each player index from 0
		// to getNbJoueurs() - 1.
		partie.fin();

		// on enregistre les statistiques
		for (int i = 0; i < partie.getNbJoueurs(); i++) {
			bddJoueurs.updateStatsJoueur(partie.getJoueur(i));
		}
		// INTENT_RESULTAT is not checked in onActivityResult: only the result code is used.
		startActivityForResult(new Intent(this, ActivityResultats.class), INTENT_RESULTAT);
	}

	/**
	 * Re-enables the pending score's button before reset, so it isn't left disabled when the game
	 * starts over; then the list, buttons and labels are redrawn as after any turn change.
	 */
	public void recommencerPartie() {
		setBoutonState(partie.getScoreTemp(), true);
		partie.reset();
		monAdapter.notifyDataSetChanged();
		checkBoutonPrecedentSuivant();
		initProchainJoueur();
	}

	/**
	 * Hands RESULT_CANCELED to the calling screen and plays the reverse transition after finish.
	 */
	public void quitterPartie() {
		// si quitter, on retourne au menu
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
	}

	public void afficherRegles(){
		MenuRegles.newInstance().show(getFragmentManager(), "regles");
	}

	/**
	 * RESULT_OK from the results screen is passed up and closes this screen. RESULT_REVANCHE
	 * reorders the teams and restarts. Any other code leaves the finished game on screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == RESULT_REVANCHE) {
			// on change l'ordre de jeu
			Collections.sort(partie.lesEquipes, Collections.reverseOrder());
			// on recommence
			recommencerPartie();
		}
	}

	/**
	 * Turns the event code from tourSuivant into a dialog. Message placeholders "%1$", "%2$" and
	 * "%3$" are replaced literally. All dialogs here are non-cancellable except the end-of-game
	 * one, so the player must press a button, and only some of those buttons run checkFinPartie or
	 * finDePartie.
	 */
	public void showEvt(int pCode) {
		switch (pCode) {
			// tir raté : élimination
			case Jeu.EVT_ELIMINATION_JOUEUR:
				CustomDialog.Builder b1 = new CustomDialog.Builder(this);
				// The miss line names the player who just threw, while the elimination line names
				// that player's team.
				b1.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
								+ getString(R.string.msg_elimination).replace("%1$", partie.getPreviousTeamName())
				);
				b1.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The end-of-game check runs only once this dialog is closed, after the
						// elimination has been shown.
						checkFinPartie();
					}
				});
				b1.setImageId(R.drawable.ic_elimine);
				b1.setCancelable(false);
				b1.show();
				break;

			// tir raté : élimination de l'équipe
			case Jeu.EVT_ELIMINATION_EQUIPE:
				CustomDialog.Builder b2 = new CustomDialog.Builder(this);
				// Unlike the player case, both the miss line and the elimination line name the
				// team.
				b2.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousTeamName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
								+ getString(R.string.msg_elimination).replace("%1$", partie.getPreviousTeamName())
				);
				b2.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkFinPartie();
					}
				});
				b2.setImageId(R.drawable.ic_elimine);
				b2.setCancelable(false);
				b2.show();
				break;

			// tir raté : gage
			case Jeu.EVT_GAGE:
				CustomDialog.Builder b3 = new CustomDialog.Builder(this);
				// The penalty mode decides whether the forfeit line names the player or the team;
				// the miss line always names the player. The gage type picks the text and icon.
				if (partie.isPenaliteParJoueur()) {
					if (partie.getTypeGage() == Jeu.GAGE_CHANGE_MAIN) {
						b3.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
										+ getString(R.string.msg_gage_main).replace("%1$", partie.getPreviousPlayerName())
						);
						b3.setImageId(R.drawable.ic_main);
					}
					if (partie.getTypeGage() == Jeu.GAGE_YEUX_FERME) {
						b3.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
										+ getString(R.string.msg_gage_yeux).replace("%1$", partie.getPreviousPlayerName())
						);
						b3.setImageId(R.drawable.ic_yeux);
					}
				} else {
					if (partie.getTypeGage() == Jeu.GAGE_CHANGE_MAIN) {
						b3.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
										+ getString(R.string.msg_gage_main).replace("%1$", partie.getPreviousTeamName())
						);
						b3.setImageId(R.drawable.ic_main);
					}
					if (partie.getTypeGage() == Jeu.GAGE_YEUX_FERME) {
						b3.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
										+ getString(R.string.msg_gage_yeux).replace("%1$", partie.getPreviousTeamName())
						);
						b3.setImageId(R.drawable.ic_yeux);
					}
				}
				b3.setCancelable(false);
				b3.show();
				break;

			// tir raté : perte des points
			case Jeu.EVT_PERTE_DE_POINT:
				CustomDialog.Builder b4 = new CustomDialog.Builder(this);
				// In team mode the lost points are credited to the team name, otherwise to the
				// player.
				if (partie.isParEquipe()) {
					b4.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
									+ getString(R.string.msg_perte_point).replace("%1$", partie.getPreviousTeamName())
					);
				} else {
					b4.setMessage(getString(R.string.msg_tir_rate).replace("%1$", partie.getPreviousPlayerName()).replace("%2$", String.valueOf(partie.getNbTirRate()))
									+ getString(R.string.msg_perte_point).replace("%1$", partie.getPreviousPlayerName())
					);
				}
				b4.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				b4.setImageId(R.drawable.ic_0);
				b4.setCancelable(false);
				b4.show();
				break;

			// victoire
			case Jeu.EVT_VICTOIRE:
				CustomDialog.Builder b5 = new CustomDialog.Builder(this);
				// %1$ gets the winner's name and %2$ the target score.
				b5.setMessage(getString(R.string.msg_victoire)
								.replace("%1$", partie.getPreviousPlayerName())
								.replace("%2$", String.valueOf(partie.getScoreCible()))
				);
				b5.setCancelable(false);
				// Positive keeps playing and checks whether one or no teams remain; negative ends
				// the game at once.
				b5.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkFinPartie();
					}
				});
				b5.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finDePartie();
					}
				});
				b5.setImageId(R.drawable.ic_fini);
				b5.show();
				break;

			// score cible dépassé
			case Jeu.EVT_DEPASSEMENT:
				CustomDialog.Builder b6 = new CustomDialog.Builder(this);
				// %3$ gets the score that overshot the target.
				b6.setMessage(getString(R.string.msg_chute)
								.replace("%1$", partie.getPreviousPlayerName())
								.replace("%2$", String.valueOf(partie.getScoreCible()))
								.replace("%3$", String.valueOf(partie.getScoreDepasse()))

				);
				b6.setImageId(R.drawable.ic_bombe);
				b6.setCancelable(false);
				b6.show();
				break;

			// joueur(s) zappé(s)
			case Jeu.EVT_ZAP:
				// Nothing is shown when nobody was zapped. More than one zapped player selects the
				// plural string, e.g. getNbZappe() of 2 uses msg_zap_plusieurs.
				if (partie.getNbZappe() > 0) {
					CustomDialog.Builder b7 = new CustomDialog.Builder(this);
					if (partie.getNbZappe() > 1) {
						b7.setMessage(getString(R.string.msg_zap_plusieurs)
										.replace("%1$", partie.getNomZappe())
										.replace("%2$", partie.getPreviousPlayerName())
										.replace("%3$", "0")

						);
					} else {
						b7.setMessage(getString(R.string.msg_zap_un)
										.replace("%1$", partie.getNomZappe())
										.replace("%2$", partie.getPreviousPlayerName())
										.replace("%3$", "0")

						);
					}
					b7.setImageId(R.drawable.ic_zap);
					b7.setCancelable(false);
					b7.show();
				}
				break;

			// joueur(s) zappé(s) au score dépassé
			case Jeu.EVT_ZAP_2:
				if (partie.getNbZappe() > 0) {
					CustomDialog.Builder b8 = new CustomDialog.Builder(this);
					if (partie.getNbZappe() > 1) {
						b8.setMessage(getString(R.string.msg_zap_plusieurs)
										.replace("%1$", partie.getNomZappe())
										.replace("%2$", partie.getPreviousPlayerName())
										.replace("%3$", String.valueOf(partie.getScoreDepasse()))
						);
					} else {
						b8.setMessage(getString(R.string.msg_zap_un)
										.replace("%1$", partie.getNomZappe())
										.replace("%2$", partie.getPreviousPlayerName())
										.replace("%3$", String.valueOf(partie.getScoreDepasse()))
						);
					}
					b8.setImageId(R.drawable.ic_zap);
					b8.setCancelable(false);
					b8.show();
				}
				break;

			// fin de partie
			case Jeu.EVT_FIN_PARTIE:
				CustomDialog.Builder b9 = new CustomDialog.Builder(this);
				b9.setMessage(getString(R.string.msg_fin_partie));
				b9.setImageId(R.drawable.ic_fin);
				// Ending is the only choice; cancelling the dialog simply leaves the game screen
				// open.
				b9.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finDePartie();
					}
				});
				b9.setCancelable(true);
				b9.show();
				break;

			// Codes with no dialog, including a normal turn, show nothing.
			default:
				break;
		}
	}

	/**
	 * moveTaskToBack(false) only sends the task to the background when this activity is the task's
	 * root. After that, back also acts as undo, going through onClick's previous-turn path, but
	 * only when the previous button is visible.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(false);
		//remonte dans l'historique avant
		if (btPrecedent.getVisibility() == View.VISIBLE) {
			btPrecedent.performClick();
		}
	}
}
