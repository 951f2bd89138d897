package score.molkky.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;

import score.molkky.R;
import score.molkky.adapter.AdapterCouleurs;
import score.molkky.game.Equipe;
import score.molkky.game.Jeu;

/**
 * Dialog-style editor for the name and colour of team idEquipe in the shared Jeu. It sets
 * RESULT_OK only when changes were saved.
 */
public class ActivityEditerEquipe extends MesActivity implements View.OnClickListener {
	private EditText etNom;
	private ImageButton btOk, btAnnuler;
	private Spinner spCouleur;
	AdapterCouleurs adapter;
	private Equipe uneEquipe;
	private ArrayList<Integer> listeCouleurs;
	private Jeu partie;
	int idEquipe;
	
	public void initIHM(){
		setContentView(R.layout.activity_editer_equipe);
		// A tap outside must not close the dialog and drop the edit.
		setFinishOnTouchOutside(false);
		
		// Association des éléments du design avec leur variable
		etNom = (EditText)findViewById(R.id.editTextName);
		spCouleur = (Spinner)findViewById(R.id.spinnerCouleurs);
		btOk= (ImageButton)findViewById(R.id.imageButtonOk);
		btAnnuler = (ImageButton)findViewById(R.id.imageButtonAnnuler);
	}
	
	// Initialisation de variables
	public void initVariable(Bundle bundle){
		partie = Jeu.getInstance(this);
		// getInt returns 0 when the extra is absent.
		idEquipe = getIntent().getExtras().getInt(EXTRA_ID_EQUIPE);
		uneEquipe = partie.getEquipe(idEquipe);
		
		// Création de la liste déroulante des couleurs
		listeCouleurs = new ArrayList<>();
		// The current colour comes first, so the spinner starts on it. Position 0 therefore means
		// the colour is unchanged.
		listeCouleurs.add(uneEquipe.getColor());
		listeCouleurs.addAll(partie.getLesCouleursDispo());
		adapter = new AdapterCouleurs(listeCouleurs, this);
	}
	
	// Configuration de l'affichage des éléments
	public void initAffichage(){
		// append leaves the cursor after the current name.
		etNom.append(uneEquipe.getName());
		spCouleur.setAdapter(adapter);
	}

	// Association des actions à effectuer pour chaque élément du design
	public void initActions(){
		btOk.setOnClickListener(this);
		btAnnuler.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Appuie sur le bouton annuler
			case R.id.imageButtonAnnuler:
				setResult(RESULT_CANCELED);
				finish();
				break;

			// Appuie sur le bouton ok
			case R.id.imageButtonOk:
				// Si le champs du nom est vide lance une alerte toast
				if(etNom.getText().toString().isEmpty()){
					afficherErreur(getString(R.string.toast_nom_equipe_vide));
				}
				// Ou sinon si le nom de l'équipe est déjà utilisé lance une autre alerte
				else if(!etNom.getText().toString().equals(uneEquipe.getName()) && partie.isNomEquipeExiste(etNom.getText().toString())){
					afficherErreur(getString(R.string.toast_nom_equipe_existe_deja));
				}
				else{
					// Sauvegarde le nouveau nom et la nouvelle couleur de l'équipe
					uneEquipe.setName(etNom.getText().toString());
					// Position 0 is the team's current colour, so changerCouleur is skipped when
					// the choice hasn't changed.
					if(spCouleur.getSelectedItemPosition() != 0){
						partie.changerCouleur(idEquipe, uneEquipe.getColor(), (Integer) spCouleur.getSelectedItem());
					}
					setResult(RESULT_OK);
					finish();
				}
				break;
		}
	}
	
	// Appeler lors d'un appuie unique sur l'écran
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Si n'existe pas sur champ de texte :
    	Rect r = new Rect();
    	etNom.getDrawingRect(r);
    	// A touch outside the field's bounds hides the keyboard and is consumed. Inside them, only
    	// ACTION_DOWN reaches the default handling.
    	if(!r.contains((int) event.getX(), (int) event.getY())){
    		// Enlève le focus sur tous les champs de textes et cache le clavier
    		cacherClavier();
    		return true;
    	}
    	else{
    		if(event.getAction() == MotionEvent.ACTION_DOWN)
    			return super.onTouchEvent(event);
    		else {
    			cacherClavier();
    			return true;
    		}
    	}
    }
}
