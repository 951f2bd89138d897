package score.molkky.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import score.molkky.R;
import score.molkky.adapter.AdapterChoixEquipe;
import score.molkky.adapter.AdapterEquipes;
import score.molkky.adapter.AdapterJoueurs;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;
import score.molkky.ihm.AutofitRecyclerView;
import score.molkky.ihm.CustomDialog;
import score.molkky.menu.MenuJoueur;
import score.molkky.sqlite.BddJoueurs;

/**
 * Cette activité gère la création d'une nouvelle partie, donc la création des équipes ainsi que des réglages avant de lancer la partie.
 */

public class ActivityNouvellePartie extends MesActivity implements View.OnClickListener {

	/**
	 * Cette valeur représente la vue "choix des joueurs"
	 */
	public static final int VUE_JOUEUR = 0;
	
	/**
	 * Cette valeur représente la vue "choix des équipes"
	 */
	public static final int VUE_EQUIPE = 1;
	
	/**
	 * Cette valeur représente la vue "choix des réglages"
	 */
	public static final int VUE_REGLES = 2;
	
	//Composants
	/**
	 * Ce {@link ViewFlipper} gère l'affichage des pancartes
	 */
	private ViewFlipper vf;
	/**
	 * Ce {@link TextSwitcher} gère l'affichage du texte affiché en haut de l'écran, selon la vue affichée.
	 */
	private TextSwitcher tsTitre;
	/**
	 * Cette {@link AutofitRecyclerView} liste des joueurs.
	 */
	private AutofitRecyclerView gvJoueurs;
	/**
	 * Ce {@link LinearLayout} concerne l'affichage lorsque la liste des joueurs est vide.
	 */
	private LinearLayout llListeVide;
	/**
	 * Ce {@link LinearLayout} concerne l'affichage lorsque la liste des joueurs est en train de se charger.
	 */
	private LinearLayout llChargement;
	/**
	 * Ce {@link ImageButton} permet d'ajouter un joueur.
	 */
	private ImageButton btAjoutJoueur;
	/**
	 * Ce {@link ListView} liste les joueurs présent dans la nouvelle partie.
	 */
	private ListView lvJoueursEquipe;
	
	/**
	 * Ce {@link ImageButton} permet d'imcrémener le nombre d'équipes dans la partie.
	 */
	private ImageButton btPlusEquipe;
	/**
	 * Ce {@link ImageButton} permet de décrémener le nombre d'équipes dans la partie.
	 */
	private ImageButton btMoinsEquipe;
	/**
	 * Ce {@link TextView} affiche le nombre d'équipes dans la partie
	 */
	private TextView tvNombreEquipes;
	/**
	 * Ce {@link LinearLayout} permet de générer des équipes avec répartition aléatoire par l'application.
	 */
	private LinearLayout btEquipesAleatoires;
	/**
	 * Cette {@link ListView} liste les équipes présent dans la nouvelle partie.
	 */
	private ListView lvEquipes;
	
	/**
	 * Ce {@link ImageButton} permet d'aller vers l'écran suivant.
	 */
	private ImageButton btSuivant;
	/**
	 * Ce {@link ImageButton} permet d'aller vers l'écran précédent.
	 */
	private ImageButton btPrecedent;
	
	/**
	 * Ce {@link SeekBar} Permet d'afficher et de régler le score cible.
	 */
	private SeekBar sbScoreCible;
	/**
	 * Ce {@link EditText} Permet d'afficher et de régler le score cible.
	 */
	private EditText etScoreCible;
	/**
	 * Ce {@link SeekBar} Permet d'afficher et de régler le score de retour à 0.
	 */
	private SeekBar sbScoreChute;
	/**
	 * Ce {@link EditText} Permet d'afficher et de régler le score de retour à 0.
	 */
	private EditText etScoreChute;
	
	/**
	 * Ce {@link CheckBox} active la règle du Zap.
	 */
	private CheckBox cbModeZap;
	/**
	 * Ce {@link ImageButton} affiche un message pour informer la personne sur la régle du Zap
	 */
	private ImageButton btWikiZap;
	/**
	 * Ce {@link CheckBox} active la règle du Zap 2.0.
	 */
	private CheckBox cbModeZap2;
	/**
	 * Ce {@link ImageButton} affiche un message pour informer la personne sur la régle du Zap 2.0
	 */
	private ImageButton btWikiZap2;
	/**
	 * Ce {@link CheckBox} active la règle de la pénalité.
	 */
	private CheckBox cbAvecPenalite;
	/**
	 * Ce {@link LinearLayout} regroupe toutes les options disponibles pour appliquer une pénalité
	 */
	private LinearLayout llPenalite;
	/**
	 * Ce {@link RadioGroup} Permet de choisir entre la pénalité par équipe ou par joueur
	 */
	private RadioGroup rgTypePenalite;
	/**
	 * Cette {@link RadioButton} représente la pénalité par équipe.
	 */
	private RadioButton rbPenaliteParEquipe;
	/**
	 * Cette {@link RadioButton} représente la pénalité par joueur.
	 */
	private RadioButton rbPenaliteParJoueur;
	/**
	 * Ce {@link TextView} affiche le nombre de tir ratés avant de se voir appliquer une pénalité.
	 */
	private TextView tvNbTirRate;
	/**
	 * Ce {@link ImageButton} défini le nombre de tirs ratés avant d'avoir une pénalité (incrémentation de celui-ci)
	 */
	private ImageButton btPlusTirRate;
	/**
	 * Ce {@link ImageButton} défini le nombre de tirs ratés avant d'avoir une pénalité (décrémentation de celui-ci)
	 */
	private ImageButton btMoinsTirRate;
	/**
	 * Ce {@link Spinner} permet de choisir le type de pénalité.
	 */
	private Spinner spChoixPenalite;
	
	//Animations
	/**
	 * Ces animations sont utilisées lors du passage à l'écran précédent (1) ou suivant (2).
	 */
	Animation in1, out1, in2, out2, inText1, outText1, inText2, outText2;
	
	//Autre
	/**
	 * Cette instance est l'objet nouvellePartie.
	 */
	private Jeu nouvellePartie;
	/**
	 * Ce {@link BddJoueurs} gère la base de données des joueurs.
	 */
	private BddJoueurs bddJoueurs;
	/**
	 * Cette {@link ArrayList} est la liste des joueurs disponible.
	 */
	protected ArrayList<Joueur> joueursDispo;
	
	/**
	 * Cet {@link AdapterJoueurs} gère l'affichage des joueurs dans la {@link #gvJoueurs}
	 */
	private AdapterJoueurs adapterJoueur;
	/**
	 * Cet {@link AdapterChoixEquipe} gère l'affichage des joueurs dans la {@link #lvJoueursEquipe}
	 */
	private AdapterChoixEquipe adapterChoixEquipe;
	/**
	 * Cet {@link AdapterEquipes} gère l'affichage des équipes dans la {@link #lvEquipes}
	 */
	private AdapterEquipes adapterEquipes;
	
	/**
	 * Cet {@link AsyncTask} permet de charger la liste des joueurs en arrière-plan.
	 */
	protected AsyncTask thread;
	/**
	 * Cet entier représente la vue actuellement affiché (correspond à l'une des constantes de classe.
	 */
	private int vueAffiche;
	
	@Override
	public void initIHM() {
		// The opening transition slides in from the right, the mirror of the one used when the
		// screen is closed.
		this.overridePendingTransition(R.anim.entre_a_droite, R.anim.sort_a_gauche);
		setContentView(R.layout.activity_nouvelle_partie);

		this.btPrecedent = (ImageButton)this.findViewById(R.id.imageButtonPrecedent);
		this.btSuivant = (ImageButton)this.findViewById(R.id.imageButtonSuivant);

		this.tsTitre = (TextSwitcher)this.findViewById(R.id.textSwitcher);
		this.tsTitre.setFactory(new ViewSwitcher.ViewFactory() {
	        @Override
	        public View makeView() {
	            final TextView txtView = new TextView(ActivityNouvellePartie.this);
	            txtView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	            txtView.setGravity(Gravity.CENTER);
	            // getDimensionPixelSize already returns pixels, so the size is applied in px to
	            // avoid a second scaling.
	            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.taille_texte_titre));
	            // getColor with a theme argument exists from API 23. Older versions use the
	            // one-argument form.
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	            	txtView.setTextColor(getResources().getColor(R.color.md_white_1000, getTheme()));
	            else
	            	txtView.setTextColor(getResources().getColor(R.color.md_white_1000));
	            return txtView;
	        }
	    });
		
		this.vf = (ViewFlipper)this.findViewById(R.id.viewFlipper);
		this.gvJoueurs = (AutofitRecyclerView)this.findViewById(R.id.gridViewJoueurs);
		this.llListeVide = (LinearLayout)this.findViewById(R.id.aucunJoueur);
		this.llChargement = (LinearLayout)this.findViewById(R.id.chargement);
		this.btAjoutJoueur = (ImageButton)this.findViewById(R.id.imageButtonAjoutJoueur);
		this.lvJoueursEquipe = (ListView)this.findViewById(R.id.listViewJoueurs);

		this.btMoinsEquipe = (ImageButton)this.findViewById(R.id.imageButtonMoinsEquipe);
		this.tvNombreEquipes = (TextView)this.findViewById(R.id.textViewNbEquipes);
		this.btPlusEquipe = (ImageButton)this.findViewById(R.id.imageButtonPlusEquipe);
		this.lvEquipes = (ListView)this.findViewById(R.id.listViewEquipes);
		this.btEquipesAleatoires = (LinearLayout)this.findViewById(R.id.imageButtonEquipesAleatoire);
		
		this.sbScoreCible = (SeekBar)this.findViewById(R.id.seekBarCible);
		this.etScoreCible = (EditText) this.findViewById(R.id.editTextCible);
		this.sbScoreChute = (SeekBar)this.findViewById(R.id.seekBarChute);
		this.etScoreChute = (EditText) this.findViewById(R.id.editTextChute);
		this.cbModeZap = (CheckBox)this.findViewById(R.id.checkBoxZap);
		this.cbModeZap2 = (CheckBox) this.findViewById(R.id.checkBoxZap2);
		this.btWikiZap = (ImageButton)this.findViewById(R.id.buttonWikiZap);
		this.btWikiZap2 = (ImageButton) this.findViewById(R.id.buttonWikiZap2);
		this.cbAvecPenalite = (CheckBox) this.findViewById(R.id.checkBoxPenalite);
		this.llPenalite = (LinearLayout)findViewById(R.id.penalite);
		this.rgTypePenalite = (RadioGroup) this.findViewById(R.id.radioGroupPenalite);
		this.rbPenaliteParEquipe = (RadioButton) this.findViewById(R.id.radioPenParEquipe);
		this.rbPenaliteParJoueur = (RadioButton) this.findViewById(R.id.radioPenParJoueur);
		this.tvNbTirRate = (TextView) this.findViewById(R.id.textViewNbPenalite);
		this.btPlusTirRate = (ImageButton) this.findViewById(R.id.buttonPlusRate);
		this.btMoinsTirRate = (ImageButton) this.findViewById(R.id.buttonMoinsRate);
		this.spChoixPenalite = (Spinner) this.findViewById(R.id.spinnerPenalite);
	}

	@Override
	public void initVariable(Bundle saveInstance) {
		this.bddJoueurs = new BddJoueurs(this);
		this.nouvellePartie = Jeu.nouvellePartie(this);
		
		this.in1 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.entre_a_gauche);
		this.out1 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.sort_a_droite);
		this.in2 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.entre_a_droite);
		this.out2 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.sort_a_gauche);
		
		// The title gets its own animation instances instead of sharing those of the flipper.
		this.inText1 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.entre_a_gauche);
		this.outText1 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.sort_a_droite);
		this.inText2 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.entre_a_droite);
		this.outText2 = AnimationUtils.loadAnimation(ActivityNouvellePartie.this, R.anim.sort_a_gauche);
		
		// This must match the first page of the flipper and the title set in initAffichage.
		this.vueAffiche = VUE_JOUEUR;
		
		// From Honeycomb on, execute() runs tasks one after another, so executeOnExecutor lets
		// this load run in parallel with other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.thread = new ChargerJoueurs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			this.thread = new ChargerJoueurs().execute();

		// These adapters share nouvellePartie, so a notifyDataSetChanged after each change to it
		// keeps them current.
		this.adapterChoixEquipe = new AdapterChoixEquipe(this, nouvellePartie);
		this.adapterEquipes = new AdapterEquipes(this, nouvellePartie);
	}

	@Override
	public void initAffichage() {
		this.tsTitre.setText(getString(R.string.qui_joue));
		
		checkBoutonSuivant();
		
		this.lvEquipes.setAdapter(adapterEquipes);
		this.lvJoueursEquipe.setAdapter(adapterChoixEquipe);
		this.tvNombreEquipes.setText(String.valueOf(nouvellePartie.nombreEquipe()));
		checkBoutonsPlusMoinsEquipe();
		
		this.etScoreCible.setText(String.valueOf(this.nouvellePartie.getScoreCible()));
		//La progression de la barre correspond au score cible moins 20
		this.sbScoreCible.setProgress(this.nouvellePartie.getScoreCible() - 20);
		this.sbScoreCible.setMax(80);
		this.etScoreChute.setText(String.valueOf(this.nouvellePartie.getScoreDepasse()));
		this.sbScoreChute.setProgress(this.nouvellePartie.getScoreDepasse());
		// This keeps the fall-back score below the target, the same rule applied when the target
		// bar moves.
		this.sbScoreChute.setMax(this.nouvellePartie.getScoreCible() - 1);
		
		this.cbModeZap.setChecked(this.nouvellePartie.isModeZap());
		this.cbModeZap2.setChecked(this.nouvellePartie.isModeZap2());
		this.cbAvecPenalite.setChecked(this.nouvellePartie.isWithPenalite());
		if(nouvellePartie.isPenaliteParJoueur())
			this.rgTypePenalite.check(rbPenaliteParJoueur.getId());
		else
			this.rgTypePenalite.check(rbPenaliteParEquipe.getId());
		this.tvNbTirRate.setText(String.valueOf(this.nouvellePartie.getNbTirRate()));

		// The item order must match the positions handled in the spinner listener: 0 gives type 0;
		// 1 and 2 give type 1 with gage 0 or 1; 3 gives type 2.
		String[] items = new String[] { getString(R.string.penalite0), getString(R.string.penalite1), getString(R.string.penalite2), getString(R.string.penalite3) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityNouvellePartie.this, R.layout.spinner_penalite, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChoixPenalite.setAdapter(adapter);
	}

	@Override
	public void initActions() {
		this.btPrecedent.setOnClickListener(this);
		this.btSuivant.setOnClickListener(this);
		this.btAjoutJoueur.setOnClickListener(this);

		this.btPlusEquipe.setOnClickListener(this);
		this.btMoinsEquipe.setOnClickListener(this);
		this.lvJoueursEquipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a player moves them to another team through changerEquipe. Both lists
				// and the next button are refreshed because the teams may now be complete or
				// incomplete.
				Joueur j = nouvellePartie.getJoueur(position);
					nouvellePartie.changerEquipe(j);
					adapterChoixEquipe.notifyDataSetChanged();
					adapterEquipes.notifyDataSetChanged();
					checkBoutonSuivant();
			}
		});
		this.lvEquipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityNouvellePartie.this, ActivityEditerEquipe.class);
				// The team is identified by its position in the list. INTENT_MODIFIER_EQUIPE refreshes both
				// lists when it returns OK.
				intent.putExtra(EXTRA_ID_EQUIPE, position);
				startActivityForResult(intent, INTENT_MODIFIER_EQUIPE);	
			}
		});

		this.btEquipesAleatoires.setOnClickListener(this);
		this.btWikiZap.setOnClickListener(this);
		this.btWikiZap2.setOnClickListener(this);
		this.btPlusTirRate.setOnClickListener(this);
		this.btMoinsTirRate.setOnClickListener(this);

		this.sbScoreCible.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				nouvellePartie.setScoreCible(progress + 20);
				etScoreCible.setText(String.valueOf(progress + 20));
				// The fall-back score must stay below the target, so its bar tops out at target
				// minus 1. For example, progress 30 gives a target of 50 and a fall-back maximum
				// of 49.
				sbScoreChute.setMax(progress + 19);
			}
		});
		this.sbScoreChute.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				nouvellePartie.setScoreDepasse(progress);
				etScoreChute.setText(String.valueOf(progress));
			}
		});
		this.cbModeZap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				nouvellePartie.setModeZap(isChecked);
				// Zap and Zap 2.0 exclude each other. Unchecking the other box fires its own
				// listener, which clears its mode in the game.
				if(isChecked && nouvellePartie.isModeZap2())
					cbModeZap2.setChecked(false);
			}
		});
		this.cbModeZap2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				nouvellePartie.setModeZap2(isChecked);
				if(isChecked && nouvellePartie.isModeZap())
					cbModeZap.setChecked(false);
			}
		});
		this.cbAvecPenalite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Turning the penalty on resets the type to 0, and the spinner with it, and turning
				// it off stores -1.
				if(isChecked){
					nouvellePartie.setTypePenalite(Jeu.PEN_ELIMINATION);
					spChoixPenalite.setSelection(0);
					llPenalite.setVisibility(View.VISIBLE);
					
					// The choice between a penalty per team and per player is shown only in team
					// games.
					if(nouvellePartie.isParEquipe())
						rgTypePenalite.setVisibility(View.VISIBLE);
					else
						rgTypePenalite.setVisibility(View.GONE);
				}else{
					// Type -1 stands for "no penalty" in this screen.
					nouvellePartie.setTypePenalite(Jeu.PEN_AUCUNE);
					llPenalite.setVisibility(View.GONE);
				}
			}
		});
		this.rgTypePenalite.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioPenParEquipe:
					nouvellePartie.setPenaliteParJoueur(false);
					break;
				case R.id.radioPenParJoueur:
					nouvellePartie.setPenaliteParJoueur(true);
					break;
				default:
					break;
				}
			}
		});
		this.spChoixPenalite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					nouvellePartie.setTypePenalite(Jeu.PEN_ELIMINATION);
					break;
				case 1:
					nouvellePartie.setTypePenalite(Jeu.PEN_GAGE);
					nouvellePartie.setTypeGage(Jeu.GAGE_CHANGE_MAIN);
					break;
				case 2:
					nouvellePartie.setTypePenalite(Jeu.PEN_GAGE);
					nouvellePartie.setTypeGage(Jeu.GAGE_YEUX_FERME);
					break;
				case 3:
					nouvellePartie.setTypePenalite(Jeu.PEN_PERTE_POINT);
					break;
				default:
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonAjoutJoueur:
			Intent intent = new Intent(ActivityNouvellePartie.this, ActivityEditerJoueur.class);
			intent.putExtra(EXTRA_MODE, MODE_NOUVEAU);
			startActivityForResult(intent, INTENT_NOUVEAU_JOUEUR);
			break;
		case R.id.imageButtonPlusEquipe:
			nouvellePartie.ajouterUneEquipe();
			tvNombreEquipes.setText(String.valueOf(nouvellePartie.nombreEquipe()));
			adapterEquipes.notifyDataSetChanged();
			adapterChoixEquipe.notifyDataSetChanged();
			checkBoutonsPlusMoinsEquipe();
			checkBoutonSuivant();
			break;
		case R.id.imageButtonMoinsEquipe:
			nouvellePartie.supprimerUneEquipe();
			tvNombreEquipes.setText(String.valueOf(nouvellePartie.nombreEquipe()));
			adapterEquipes.notifyDataSetChanged();
			adapterChoixEquipe.notifyDataSetChanged();
			checkBoutonsPlusMoinsEquipe();
			checkBoutonSuivant();
			break;
		case R.id.imageButtonEquipesAleatoire:
			nouvellePartie.genererEquipesAleatoires();
			adapterEquipes.notifyDataSetChanged();
			adapterChoixEquipe.notifyDataSetChanged();
			checkBoutonSuivant();
			break;
		case R.id.imageButtonPrecedent:
			// Page 1 animations enter from the left and leave to the right, for moving back. Page
			// 2 animations go the other way.
			vf.setInAnimation(in1);
			vf.setOutAnimation(out1);
			
			tsTitre.setInAnimation(inText1);
			tsTitre.setOutAnimation(outText1);
			
			switch (vueAffiche) {
			case VUE_JOUEUR:
				// On the first page, going back leaves the activity with the reverse transition.
				this.finish();
				overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
				break;
			case VUE_EQUIPE:
				vueAffiche = VUE_JOUEUR;
				this.tsTitre.setText(getString(R.string.qui_joue));
				this.vf.showPrevious();
				break;
			case VUE_REGLES:
				// Going back mirrors the forward path: a game without teams never showed the team
				// page, so the flipper goes back two pages.
				if(nouvellePartie.isParEquipe()){
					vueAffiche = VUE_EQUIPE;
					this.tsTitre.setText(getString(R.string.equipes));
					this.vf.showPrevious();
				}else{
					vueAffiche = VUE_JOUEUR;
					this.tsTitre.setText(getString(R.string.qui_joue));
					this.vf.showPrevious();
					this.vf.showPrevious();
				}
				break;
			}
			
			checkBoutonSuivant();
			break;
		case R.id.imageButtonSuivant:
			vf.setInAnimation(in2);
			vf.setOutAnimation(out2);
			tsTitre.setInAnimation(inText2);
			tsTitre.setOutAnimation(outText2);
			
			switch (vueAffiche) {
			case VUE_JOUEUR:
				// Only games with more than 2 players offer teams. With exactly 2, the team page
				// is skipped by flipping twice, straight to the rules.
				if(nouvellePartie.getNbJoueurs() > 2){
					CustomDialog.Builder cd = new CustomDialog.Builder(ActivityNouvellePartie.this);
					cd.setMessage(getString(R.string.question_equipe));
					cd.setCancelable(true);
					cd.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This runs first because the number of players may have changed since
							// the team page was last shown.
							checkBoutonsPlusMoinsEquipe();
							vueAffiche = VUE_EQUIPE;
							nouvellePartie.setParEquipe(true);
							rgTypePenalite.setVisibility(View.VISIBLE);
							tsTitre.setText(getString(R.string.equipes));
							vf.showNext();
							checkBoutonSuivant();
						}
					});
					cd.setNegativeButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							vueAffiche = VUE_REGLES;
							nouvellePartie.setParEquipe(false);
							// Without teams, the penalty can only apply per player, so that radio
							// is forced and the group is hidden.
							rbPenaliteParJoueur.setChecked(true);
							rgTypePenalite.setVisibility(View.GONE);
							tsTitre.setText(getString(R.string.regles));
							vf.showNext();
							vf.showNext();
						}
					});
					cd.show();
				}else{
					vueAffiche = VUE_REGLES;
					nouvellePartie.setParEquipe(false);
					rbPenaliteParJoueur.setChecked(true);
					rgTypePenalite.setVisibility(View.GONE);
					tsTitre.setText(getString(R.string.regles));
					vf.showNext();
					vf.showNext();
				}
				break;
			case VUE_EQUIPE:
				vueAffiche = VUE_REGLES;
				this.tsTitre.setText(getString(R.string.regles));
				this.vf.showNext();
				break;
			case VUE_REGLES:
				CustomDialog.Builder cd = new CustomDialog.Builder(ActivityNouvellePartie.this);
				cd.setMessage(getString(R.string.question_ordre_jeu));
				cd.setCancelable(true);
				cd.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nouvellePartie.initPartie();
						// Only the positive answer shuffles the playing order, after initPartie.
						// The negative answer keeps the current order.
						nouvellePartie.melangerOrdreDejeu();
						Intent intent = new Intent(ActivityNouvellePartie.this, ActivityJeu.class);
						// The list of available players is emptied before the game starts, and
						// this screen is closed when the game returns (INTENT_JOUER).
						joueursDispo.clear();
						startActivityForResult(intent, INTENT_JOUER);
					}
				});
				cd.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nouvellePartie.initPartie();
						Intent intent = new Intent(ActivityNouvellePartie.this, ActivityJeu.class);
						joueursDispo.clear();
						startActivityForResult(intent, INTENT_JOUER);
					}
				});
				cd.show();
				break;
			}
			checkBoutonSuivant();
			break;
		case R.id.buttonMoinsRate:
			nouvellePartie.setNbTirRate(nouvellePartie.getNbTirRate() - 1);
			tvNbTirRate.setText(String.valueOf(nouvellePartie.getNbTirRate()));
			checkBoutonsPlusMoinsTirRate();
			break;
		case R.id.buttonPlusRate:
			nouvellePartie.setNbTirRate(nouvellePartie.getNbTirRate() + 1);
			tvNbTirRate.setText(String.valueOf(nouvellePartie.getNbTirRate()));
			checkBoutonsPlusMoinsTirRate();
			break;
		case R.id.buttonWikiZap:
			CustomDialog.Builder cd = new CustomDialog.Builder(ActivityNouvellePartie.this);
			cd.setMessage(getString(R.string.msg_zap));
			cd.setImageId(R.drawable.ic_zap);
			cd.setCancelable(true);
			cd.show();
			break;
		case R.id.buttonWikiZap2:
			CustomDialog.Builder cda = new CustomDialog.Builder(ActivityNouvellePartie.this);
			
			String msg = getString(R.string.msg_zap_2);
			// The literal token "%1$" is replaced by hand, not through String.format, with the
			// current fall-back score.
			msg = msg.replace("%1$", String.valueOf(nouvellePartie.getScoreDepasse()));
			cda.setMessage(msg);
			cda.setImageId(R.drawable.ic_zap);
			cda.setCancelable(true);
			cda.show();
			break;
		}
	}
	
	public void onClickJoueur(int position){
		// A tap toggles the player in and out of the game, and the player's jouer flag is kept in
		// step with that membership.
		Joueur joueurCurrent = this.joueursDispo.get(position);
		if(!joueurCurrent.jouer()){
			nouvellePartie.ajouterJoueur(joueurCurrent);
			joueurCurrent.vaJouer(true);
		}else{
			nouvellePartie.supprimerJoueur(joueurCurrent);
			joueurCurrent.vaJouer(false);
		}
		adapterJoueur.notifyDataSetChanged();
		checkBoutonSuivant();
	}
	
	public void onLongClickJoueur(int position, int x, int y){
		Joueur j = joueursDispo.get(position);
		MenuJoueur.newInstance(j,x,y).show(getFragmentManager(), "menu");
	}
	
	/**
	 * Vérifie selon la vue les conditions pour accéder au bouton suivant
	 */
	public void checkBoutonSuivant(){
		// The rules page has no case here, so the next button keeps whatever visibility it had.
		switch (vueAffiche) {
		case VUE_JOUEUR:
			// At least 2 players are needed to move on.
			if(nouvellePartie.getNbJoueurs() >= 2)
				this.btSuivant.setVisibility(View.VISIBLE);
			else
				this.btSuivant.setVisibility(View.INVISIBLE);
			break;
		case VUE_EQUIPE:
			if(nouvellePartie.equipesFaites())
				this.btSuivant.setVisibility(View.VISIBLE);
			else
				this.btSuivant.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * Vérifie les conditions pour activer/désactiver le bouton moins et plus pour la gestion des équipes
	 */
	public void checkBoutonsPlusMoinsEquipe(){
		// A game with teams keeps at least 2 teams.
		if(nouvellePartie.nombreEquipe() > 2)
			this.btMoinsEquipe.setVisibility(View.VISIBLE);
		else
			this.btMoinsEquipe.setVisibility(View.INVISIBLE);
		
		// The plus button shows only while there are fewer than 8 teams and fewer teams than
		// players minus one. For example, with 5 players it hides once there are 4 teams.
		if(nouvellePartie.nombreEquipe() < 8 && nouvellePartie.nombreEquipe() < (nouvellePartie.getNbJoueurs() - 1))
			this.btPlusEquipe.setVisibility(View.VISIBLE);
		else
			this.btPlusEquipe.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Vérifie les conditions pour activer/désactiver le bouton moins et plus pour la gestion de la pénalité
	 */
	public void checkBoutonsPlusMoinsTirRate(){
		// The number of missed shots before a penalty stays between 1 and 8 through these buttons.
		if(nouvellePartie.getNbTirRate() >= 8)
			this.btPlusTirRate.setVisibility(View.INVISIBLE);
		else
			this.btPlusTirRate.setVisibility(View.VISIBLE);
		
		if(nouvellePartie.getNbTirRate() <= 1)
			this.btMoinsTirRate.setVisibility(View.INVISIBLE);
		else
			this.btMoinsTirRate.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case INTENT_NOUVEAU_JOUEUR:
				//On ajoute ce joueur.
				Joueur joueur = bddJoueurs.getJoueur(intent.getIntExtra(EXTRA_ID_JOUEUR, -1));
				// Only a non-null player from the database is added to the list.
				if(joueur != null){
					joueursDispo.add(joueur);
					
					// A size of exactly 1 means the list was empty until now, so the empty-list
					// placeholder gives way to the grid.
					if(joueursDispo.size()==1){
				    	llListeVide.setVisibility(View.GONE);
				    	gvJoueurs.setVisibility(View.VISIBLE);
				    }
					adapterJoueur.notifyDataSetChanged();
				}
				break;
			case INTENT_MODIFIER_JOUEUR:
			case INTENT_STATS_JOUEUR://Rafraîchissement du joueur modifié
				int id = intent.getIntExtra(EXTRA_ID_JOUEUR, -1);
				// Only the first player with the returned ID is reloaded from the database, in
				// place.
				for(Joueur j : joueursDispo)
					if(j.getID() == id){
						bddJoueurs.refreshJoueur(j);
						break;
					}
				adapterJoueur.notifyDataSetChanged();
				break;
			case INTENT_SUPPRIMER_JOUEUR://Suppression du joueur selectionné
				int idj = intent.getIntExtra(EXTRA_ID_JOUEUR, -1);
				// The break right after remove is required, because removing from joueursDispo
				// inside a for-each and then continuing the loop would throw
				// ConcurrentModificationException.
				for(Joueur j : joueursDispo)
					if(j.getID() == idj){
						joueursDispo.remove(j);
						nouvellePartie.supprimerJoueur(j);
						checkBoutonSuivant();
						break;
					}
				adapterJoueur.notifyDataSetChanged();
				break;
			case INTENT_MODIFIER_EQUIPE:
				adapterChoixEquipe.notifyDataSetChanged();
				adapterEquipes.notifyDataSetChanged();
				break;
			}
		}
		
		// This is checked outside the RESULT_OK test, so this screen closes whenever the game
		// activity returns, whatever its result code.
		if(requestCode == INTENT_JOUER){
			setResult(RESULT_OK);
			this.finish();
			overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
		}
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) stops the load when the activity is destroyed, and onPostExecute is then
		// not called, so no view is touched afterwards.
		if(thread != null)
			thread.cancel(true);
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// With false, moveTaskToBack only acts when this activity is the root of its task. The
		// back key then behaves like the previous button.
		moveTaskToBack(false);
		this.btPrecedent.performClick();
	}
	
	/*
	 * 						GESTION DES TACHES ASYNCHRONES
	 */
	
	/**
	 * Cette {@link AsyncTask} permet de charger la liste des joueurs en arrière-plan.
	 */
	class ChargerJoueurs extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			//On affiche le layout de chargement, on cache celui de la liste vide ainsi que la liste elle-même le temps du chargement
			llChargement.setVisibility(View.VISIBLE);
			llListeVide.setVisibility(View.GONE);
			gvJoueurs.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The grid gets its adapter only here, because adapterJoueur is created by the
			// background load.
			gvJoueurs.setAdapter(adapterJoueur);
			llChargement.setVisibility(View.GONE);
			
			if(joueursDispo.isEmpty()){
				llListeVide.setVisibility(View.VISIBLE);
				gvJoueurs.setVisibility(View.GONE);
			}else{
				llListeVide.setVisibility(View.GONE);
				gvJoueurs.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the UI thread. joueursDispo and adapterJoueur stay null until it
			// finishes, and onPostExecute reads them.
			joueursDispo = bddJoueurs.getJoueurs();
			adapterJoueur = new AdapterJoueurs(ActivityNouvellePartie.this, joueursDispo);
			return null;
		}
	}
}
