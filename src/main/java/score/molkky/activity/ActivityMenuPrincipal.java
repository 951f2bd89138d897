/*
 * Main menu screen: four tiles open the new-game, ranking, history and about screens expecting a
 * result, and an info button shows a dialog. Whenever one of those screens returns RESULT_OK,
 * checkNote rereads the finished-game count and the rated flag from the shared preferences file.
 * If the app is not yet rated and the count is a multiple of NB_PARTIE_AVANT_NOTE, it offers a
 * dialog to rate the app in the store. The base class runs initIHM, initVariable, initAffichage
 * and initActions in that order, so views are bound before listeners are attached.
 */
package score.molkky.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import score.molkky.R;
import score.molkky.ihm.CustomDialog;

public class ActivityMenuPrincipal extends MesActivity implements
		View.OnClickListener {

	LinearLayout btJouer, btClassement, btHistorique, btApropos;
	ImageButton btInfo;
	/**
	 * nbPartie is the finished-game count from preferences and estNote holds NOTE or NON_NOTE;
	 * checkNote reloads both, so the values read in initVariable are only a startup snapshot.
	 */
	int nbPartie, estNote;
	/**
	 * NOTE is 0, matching the preference comment that 0 means already rated; a missing key
	 * defaults to NON_NOTE, so a fresh install counts as not rated.
	 */
	static final int NOTE = 0;
	static final int NON_NOTE = 1;

	@Override
	public void initIHM() {
		setContentView(R.layout.activity_menu_principal);
		btJouer = (LinearLayout) findViewById(R.id.boutonJouer);
		btClassement = (LinearLayout) findViewById(R.id.boutonClassement);
		btHistorique = (LinearLayout) findViewById(R.id.boutonHistorique);
		btApropos = (LinearLayout) findViewById(R.id.boutonApropos);
		btInfo = (ImageButton) findViewById(R.id.imageButtonInfo);
	}

	@Override
	public void initVariable(Bundle savedInstanceState) {
		SharedPreferences parametres = getSharedPreferences(PARAMETRES, MODE_PRIVATE);
		nbPartie = parametres.getInt(PARAMETRE_NB_PARTIE, 0);
		estNote = parametres.getInt(PARAMETRE_NOTE, NON_NOTE);
	}

	@Override
	public void initAffichage() {

	}

	@Override
	public void initActions() {
		btJouer.setSelected(true);
		btJouer.setOnClickListener(this);
		btClassement.setOnClickListener(this);
		btClassement.setSelected(true);
		btHistorique.setOnClickListener(this);
		btHistorique.setSelected(true);
		btApropos.setOnClickListener(this);
		btApropos.setSelected(true);
		btInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonInfo:
			CustomDialog.Builder mDialog = new CustomDialog.Builder(this);
			mDialog.setMessage(getString(R.string.info));
			mDialog.setCancelable(false);
			mDialog.show();
			break;
		case R.id.boutonJouer:
			// Each screen gets a request code, but onActivityResult ignores it and looks only at
			// the result code, so any screen returning RESULT_OK triggers the rating check.
			startActivityForResult(new Intent(this,
					ActivityNouvellePartie.class), INTENT_NOUVEAU_JEU);
			break;
		case R.id.boutonClassement:
			startActivityForResult(new Intent(this, ActivityClassement.class),
					INTENT_CLASSEMENT);
			break;
		case R.id.boutonHistorique:
			startActivityForResult(new Intent(this, ActivityHistorique.class),
					2);
			break;
		case R.id.boutonApropos:
			startActivityForResult(new Intent(this, ActivityAPropos.class),
					2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as RESULT_CANCELED or RESULT_REVANCHE, skips the check.
		if (resultCode == RESULT_OK) {
			checkNote();
		}
	}

	/**
	 * Values are read fresh on each call instead of trusting the fields. With NB_PARTIE_AVANT_NOTE
	 * at 5, counts of 5, 10 or 15 show the prompt while 4 or 6 do not. The nbPartie > 0 test keeps
	 * a count of 0, which is divisible by 5, from prompting.
	 */
	public void checkNote() {
		SharedPreferences parametres = getSharedPreferences(PARAMETRES, MODE_PRIVATE);
		nbPartie = parametres.getInt(PARAMETRE_NB_PARTIE, 0);
		estNote = parametres.getInt(PARAMETRE_NOTE, NON_NOTE);

		if (estNote == NON_NOTE && nbPartie > 0
				&& nbPartie % NB_PARTIE_AVANT_NOTE == 0) {
			// Afficher le pop-up pour noter l'app
            CustomDialog.Builder mDialog = new CustomDialog.Builder(this);
            mDialog.setMessage(getString(R.string.msg_note));
            mDialog.setImageId(R.drawable.ic_logo);
            // The positive button opens the store listing through ACTION_VIEW; if no installed app
            // handles that URI, the ActivityNotFoundException is caught and a short toast is shown
            // instead.
            mDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=finnish.skittles")));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(ActivityMenuPrincipal.this,
                                "Could not launch Play Store!",
                                Toast.LENGTH_SHORT).show();
                    }

                        // Indiquer dans les params que l'app est notée
                        SharedPreferences.Editor editor = getSharedPreferences(
                                PARAMETRES,
                                MODE_PRIVATE).edit();
                        // NOTE keeps the prompt from showing again; it is written whether or not
                        // the store could be opened.
                        editor.putInt(PARAMETRE_NOTE, NOTE);
                        editor.apply();
                    }
            });
            // The negative button does nothing and leaves the flag at NON_NOTE, so the prompt
            // comes back at the next multiple of the threshold.
            mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so the user has to pick one of the two buttons.
            mDialog.setCancelable(false);
            mDialog.show();
		}
	}


}
