/*
 * Shows a ranking of the players stored in BddJoueurs, sorted by one of five criteria the user
 * picks with card buttons. The ChargerJoueurs AsyncTask does the loading: it reads and sorts the
 * players off the UI thread, then swaps in a new list and adapter and switches between the
 * loading, empty and list views. The current criterion lives in tri, which the click handler, the
 * highlight logic in changeBtColor and the load task all share. A criterion click re-sorts the
 * shown list in place, while a result from a player screen reloads from the database. Each
 * criterion has its own comparator class that breaks ties across the other statistics in a fixed
 * order.
 */
package score.molkky.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import score.molkky.R;
import score.molkky.adapter.AdapterClassement;
import score.molkky.game.Joueur;
import score.molkky.menu.MenuJoueur;
import score.molkky.menu.MenuLegendeClassement;
import score.molkky.sqlite.BddJoueurs;

public class ActivityClassement extends MesActivity implements View.OnClickListener{

    /**
     * Each finished load replaces this list as a whole. Criterion clicks sort it in place and
     * onDestroy clears it. onClickJoueur indexes into it, so it must be the list the attached
     * adapter shows.
     */
    protected ArrayList<Joueur> joueurs = new ArrayList<>();
    /**
     * Built over the initial empty list when the activity object is created. It is not attached to
     * lvJoueurs until onPostExecute swaps in the adapter of the first load.
     */
    private AdapterClassement adapterJoueur = new AdapterClassement(this, joueurs);
    /**
     * Written by doInBackground and read by onPostExecute, so each load gets a fresh manager.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private BddJoueurs bddJoueurs;
    private ImageButton btPrecedent;
    private ImageButton btLegende;
    private CardView btJoue;
    private CardView btVictoire;
    private CardView btDefaite;
    private CardView btMoyenne;
    private CardView btPourcent;
    private LinearLayout llChargement;
    private LinearLayout llListeVide;
    /**
     * Holds the most recently started load so onDestroy can cancel it. Earlier loads are not kept.
     */
    protected AsyncTask thread;
    private RecyclerView lvJoueurs;
    /**
     * Sort codes stored in tri. changeBtColor and doInBackground map each code to its button and
     * comparator, and both fall back to the victory ones for any other value.
     */
    static final int TRI_JOUE = 0;
    static final int TRI_VICTOIRE = 1;
    static final int TRI_DEFAITE = 2;
    static final int TRI_MOYENNE = 3;
    static final int TRI_POURCENT_RATE = 4;
    /**
     * Current sort code. initVariable sets it to TRI_VICTOIRE and only the criterion clicks change
     * it after that.
     */
    int tri;


    /**
     * The views must be bound here before initVariable starts a load, because onPreExecute runs as
     * soon as the task is executed and touches llChargement, llListeVide and lvJoueurs.
     */
    public void initIHM(){
        overridePendingTransition(R.anim.entre_a_droite, R.anim.sort_a_gauche);
        setContentView(R.layout.activity_classement);

        // Association des éléments du design avec leur variable
        btPrecedent = (ImageButton)findViewById(R.id.imageButtonPrecedent);
        btJoue = (CardView) findViewById(R.id.buttonJoue);
        btVictoire = (CardView) findViewById(R.id.buttonVictoire);
        btDefaite = (CardView) findViewById(R.id.buttonDefaite);
        btMoyenne = (CardView) findViewById(R.id.buttonMoyenne);
        btPourcent = (CardView) findViewById(R.id.buttonRate);
        lvJoueurs = (RecyclerView) findViewById(R.id.listViewJoueurs);
        llListeVide = (LinearLayout) findViewById(R.id.aucunJoueur);
        llChargement = (LinearLayout) findViewById(R.id.chargement);
        btLegende = (ImageButton) findViewById(R.id.imageButtonLegende);
    }

    // Initialisation de variables
    public void initVariable(Bundle bundle){
        // Récupération de la liste des joueurs enregistrés en base de donnée
        bddJoueurs = new BddJoueurs(this);

        // Configuration de l'affichage par défaut de la liste des joueurs
        tri = TRI_VICTOIRE;
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool is chosen explicitly. Older versions already run tasks in parallel
        // with execute().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            thread = new ChargerJoueurs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            thread = new ChargerJoueurs().execute();
    }

    // Association des actions à effectuer pour chaque élément du design
    public void initActions(){
        // All seven views share this activity as their listener, and onClick tells them apart by
        // view id.
        btPrecedent.setOnClickListener(this);
        btJoue.setOnClickListener(this);
        btVictoire.setOnClickListener(this);
        btDefaite.setOnClickListener(this);
        btMoyenne.setOnClickListener(this);
        btPourcent.setOnClickListener(this);
        btLegende.setOnClickListener(this);
    }

    // Configuration de l'affichage des éléments
    public void initAffichage(){}

    public void onClick(View v){
        switch (v.getId()){
            case R.id.imageButtonPrecedent:
                finish();
                overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
                break;
            // Change le tri de la liste des joueurs si ce n'est pas déjà le cas
            case R.id.buttonJoue:
                // Every criterion case follows the same steps. The old button goes back to
                // colorPrimary before tri changes, because changeBtColor finds the button from the
                // code it is given. The new button is then lit with colorAccent. Clicking the
                // criterion that is already active does nothing.
                if(tri != TRI_JOUE) {
                    changeBtColor(tri, R.color.colorPrimary);
                    tri = TRI_JOUE;
                    changeBtColor(tri, R.color.colorAccent);

                    // The shown list is sorted in place, and the adapter is notified so it shows the
                    // new order. Before the first load ends the list is empty, and the load then
                    // sorts by the new tri.
                    Collections.sort(joueurs, new MatchComparator());
                    adapterJoueur.notifyDataSetChanged();
                }
                break;

            case R.id.buttonVictoire:
                if(tri != TRI_VICTOIRE) {
                    changeBtColor(tri, R.color.colorPrimary);
                    tri = TRI_VICTOIRE;
                    changeBtColor(tri, R.color.colorAccent);

                    Collections.sort(joueurs, new VictoireComparator());
                    adapterJoueur.notifyDataSetChanged();
                }
                break;

            case R.id.buttonDefaite:
                if(tri != TRI_DEFAITE) {
                    changeBtColor(tri, R.color.colorPrimary);
                    tri = TRI_DEFAITE;
                    changeBtColor(tri, R.color.colorAccent);

                    Collections.sort(joueurs, new DefaiteComparator());
                    adapterJoueur.notifyDataSetChanged();
                }
                break;

            case R.id.buttonMoyenne:
                if(tri != TRI_MOYENNE) {
                    changeBtColor(tri, R.color.colorPrimary);
                    tri = TRI_MOYENNE;
                    changeBtColor(tri, R.color.colorAccent);

                    Collections.sort(joueurs, new MoyenneComparator());
                    adapterJoueur.notifyDataSetChanged();
                }
                break;

            case R.id.buttonRate:
                if(tri != TRI_POURCENT_RATE) {
                    changeBtColor(tri, R.color.colorPrimary);
                    tri = TRI_POURCENT_RATE;
                    changeBtColor(tri, R.color.colorAccent);

                    Collections.sort(joueurs, new TauxEchecComparator());
                    adapterJoueur.notifyDataSetChanged();
                }
                break;

            // Affiche la légende du classement
            case R.id.imageButtonLegende:
                MenuLegendeClassement.newInstance().show(getFragmentManager(), "legende");
                break;
        }
    }

    //Appeler par l'adapter lorsque l'on appuie sur un joueur
    public void onClickJoueur(int position, int debut, int fin){
        // position comes from the adapter and indexes joueurs, which after a load is the same list
        // the adapter holds. debut and fin are passed through to MenuJoueur unchanged.
        MenuJoueur.newInstance(joueurs.get(position), debut, fin).show(getFragmentManager(), "menu");
    }

    // Change les couleurs des boutons trier après un clique
    public void changeBtColor(int codeTri, int couleur){
        CardView bouton;
        // Any code outside the five constants falls to the default and colors btVictoire.
        switch (codeTri){
            case TRI_JOUE:
                bouton = btJoue;
                break;

            case TRI_DEFAITE:
                bouton = btDefaite;
                break;

            case TRI_MOYENNE:
                bouton = btMoyenne;
                break;

            case TRI_POURCENT_RATE:
                bouton = btPourcent;
                break;

            default:
                bouton = btVictoire;
                break;
        }
        // ContextCompat.getColor turns the color resource id into the ARGB value that
        // setCardBackgroundColor expects.
        bouton.setCardBackgroundColor(ContextCompat.getColor(this, couleur));
    }

    //Action appeler lors de la destruction de l'activity
    @Override
    protected void onDestroy()
    {
        // cancel(true) interrupts a load that is still running. A cancelled AsyncTask does not
        // call onPostExecute, so the load touches no views after destruction.
        joueurs.clear();
        if(thread != null){
            thread.cancel(true);
        }
        super.onDestroy();
    }

    // Action appeler lors de l'appuie sur le bouton retour du téléphone
    @Override
    public void onBackPressed(){
        // moveTaskToBack(false) only sends the task back when this activity is the task's root,
        // and otherwise returns false. In both cases the simulated click on btPrecedent finishes
        // the screen with the backward transition.
        moveTaskToBack(false);
        btPrecedent.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Appeler lorsque l'on fait une action sur un joueur depuis l'antémenu, fait une mise à jour de la liste des joueurs
        if(resultCode == RESULT_OK && (requestCode == INTENT_MODIFIER_JOUEUR || requestCode == INTENT_STATS_JOUEUR || requestCode == INTENT_SUPPRIMER_JOUEUR)) {
            // Reloads from the database because the player screen may have changed the stored
            // data. The new load sorts by the current tri, so the highlighted button stays
            // correct.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                thread = new ChargerJoueurs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                thread = new ChargerJoueurs().execute();
        }
        // INTENT_JOUER closes this screen whatever its result code and reports RESULT_CANCELED to
        // the caller.
        if(requestCode == INTENT_JOUER){
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
        }
    }

    // Comparateur de joueur par rapport à son nombre de victoire, puis match joué, puis moyenne par manche, puis taux d'échec
    public class VictoireComparator implements Comparator<Joueur>{

        @Override
        public int compare(Joueur j1, Joueur j2) {
            // A 1 from compareVictoire returns -1, so j1 sorts first. Ties go to compareMatch,
            // where a 1 puts j2 first, then to compareMoyenne (a 1 puts j1 first) and
            // compareTauxEchec (a 1 puts j2 first). Example: equal compareVictoire and a
            // compareMatch of 1 return 1, placing j2 before j1. Any value other than -1, 0 or 1
            // from these methods ends the comparison with 0 at that level.
            switch(j1.compareVictoire(j2)){
                case 0:
                    switch(j1.compareMatch(j2)){
                        case 0:
                            switch(j1.compareMoyenne(j2)){
                                case 0:
                                    switch(j1.compareTauxEchec(j2)){
                                        case 1:
                                            return 1;

                                        case -1:
                                            return -1;

                                        default:
                                            return 0;
                                    }

                                case 1:
                                    return -1;

                                case -1:
                                    return 1;

                                default:
                                    return 0;
                            }

                        case 1:
                            return 1;

                        case -1:
                            return -1;

                        default:
                            return 0;
                    }

                case 1:
                    return -1;

                case -1:
                    return 1;
            }
            return 0;
        }
    }

    // Comparateur de joueur par rapport à son nombre de défaite, puis victoire, puis moyenne par manche, puis taux d'échec
    public class DefaiteComparator implements Comparator<Joueur>{

        @Override
        public int compare(Joueur j1, Joueur j2) {
            // A 1 from compareDefaite puts j1 first. On ties, a 1 from compareVictoire or
            // compareMoyenne puts j2 first, and a 1 from compareTauxEchec puts j1 first.
            // Collections.sort is stable, so players equal on all four keys keep the order
            // getJoueurs returned.
            switch(j1.compareDefaite(j2)){
                case 0:
                    switch(j1.compareVictoire(j2)){
                        case 0:
                            switch(j1.compareMoyenne(j2)){
                                case 0:
                                    switch(j1.compareTauxEchec(j2)){
                                        case 1:
                                            return -1;

                                        case -1:
                                            return 1;

                                        default:
                                            return 0;
                                    }

                                case 1:
                                    return 1;

                                case -1:
                                    return -1;

                                default:
                                    return 0;
                            }

                        case 1:
                            return 1;

                        case -1:
                            return -1;

                        default:
                            return 0;
                    }

                case 1:
                    return -1;

                case -1:
                    return 1;
            }
            return 0;
        }
    }

    // Comparateur de joueur par rapport à leur moyenne par manche, puis victoire, puis match joué, puis taux d'échec
    public class MoyenneComparator implements Comparator<Joueur>{

        @Override
        public int compare(Joueur j1, Joueur j2) {
            // A 1 from compareMoyenne or from compareVictoire puts j1 first. A 1 from compareMatch
            // or from compareTauxEchec puts j2 first.
            switch(j1.compareMoyenne(j2)){
                case 0:
                    switch(j1.compareVictoire(j2)){
                        case 0:
                            switch(j1.compareMatch(j2)){
                                case 0:
                                    switch(j1.compareTauxEchec(j2)){
                                        case 1:
                                            return 1;

                                        case -1:
                                            return -1;

                                        default:
                                            return 0;
                                    }

                                case 1:
                                    return 1;

                                case -1:
                                    return -1;

                                default:
                                    return 0;
                            }

                        case 1:
                            return -1;

                        case -1:
                            return 1;

                        default:
                            return 0;
                    }

                case 1:
                    return -1;

                case -1:
                    return 1;
            }
            return 0;
        }
    }

    // Comparateur de joueur par rapport à leur taux d'échec, puis victoire, puis match joué, puis moyenne par manche
    public class TauxEchecComparator implements Comparator<Joueur>{

        @Override
        public int compare(Joueur j1, Joueur j2) {
            // Unlike the other comparators, a 1 from the primary key returns 1 and puts j2 first.
            // On ties, a compareVictoire of 1 puts j1 first, a compareMatch of 1 puts j2 first and
            // a compareMoyenne of 1 puts j1 first.
            switch(j1.compareTauxEchec(j2)){
                case 0:
                    switch(j1.compareVictoire(j2)){
                        case 0:
                            switch(j1.compareMatch(j2)){
                                case 0:
                                    switch(j1.compareMoyenne(j2)){
                                        case 1:
                                            return -1;

                                        case -1:
                                            return 1;

                                        default:
                                            return 0;
                                    }

                                case 1:
                                    return 1;

                                case -1:
                                    return -1;

                                default:
                                    return 0;
                            }

                        case 1:
                            return -1;

                        case -1:
                            return 1;

                        default:
                            return 0;
                    }

                case 1:
                    return 1;

                case -1:
                    return -1;
            }
            return 0;
        }
    }


    // Comparateur de joueur par rapport à leur nombre de match joué, puis victoire, puis moyenne par manche, puis taux d'échec
    public class MatchComparator implements Comparator<Joueur>{

        @Override
        public int compare(Joueur j1, Joueur j2) {
            // A 1 from compareMatch, compareVictoire or compareMoyenne puts j1 first. Only
            // compareTauxEchec, the last tie-break, reverses this, with a 1 there putting j2
            // first.
            switch(j1.compareMatch(j2)){
                case 0:
                    switch(j1.compareVictoire(j2)){
                        case 0:
                            switch(j1.compareMoyenne(j2)){
                                case 0:
                                    switch(j1.compareTauxEchec(j2)){
                                        case 1:
                                            return 1;

                                        case -1:
                                            return -1;

                                        default:
                                            return 0;
                                    }

                                case 1:
                                    return -1;

                                case -1:
                                    return 1;

                                default:
                                    return 0;
                            }

                        case 1:
                            return -1;

                        case -1:
                            return 1;

                        default:
                            return 0;
                    }

                case 1:
                    return -1;

                case -1:
                    return 1;
            }
            return 0;
        }
    }

    /**
     * Reloads the players from the database and sorts them by tri. The list, a new adapter and
     * layout manager are built off the UI thread. They replace joueurs and adapterJoueur in
     * onPostExecute, so the UI thread never reads them while the task runs.
     */
    class ChargerJoueurs extends AsyncTask<Void, Void, Void>{
        private ArrayList<Joueur> liste;
        private AdapterClassement adapter;

        // Action à exécuter avant le thread
        @Override
        protected void onPreExecute(){
            // Affiche l'animation de chargement
            llChargement.setVisibility(View.VISIBLE);
            // The list stays hidden while the load runs, so its rows cannot be clicked while
            // joueurs is about to be replaced.
            llListeVide.setVisibility(View.GONE);
            lvJoueurs.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void réussi) {
            // Affiche la liste des joueurs triée
            joueurs = liste;
            // joueurs and adapterJoueur are swapped together so that onClickJoueur and the
            // criterion clicks act on the list the displayed adapter holds.
            adapterJoueur = adapter;
            lvJoueurs.setAdapter(adapterJoueur);
            lvJoueurs.setLayoutManager(mLayoutManager);
            llChargement.setVisibility(View.GONE);

            // Si la liste est vide y affiche une alerte
            if(joueurs.isEmpty()){
                // When the database has no players, the aucunJoueur panel is shown instead of the
                // list.
                llListeVide.setVisibility(View.VISIBLE);
                lvJoueurs.setVisibility(View.GONE);
            }
            else{
                llListeVide.setVisibility(View.GONE);
                lvJoueurs.setVisibility(View.VISIBLE);
            }
        }

        // Récupère la liste des joueurs triée selon le tri choisi
        @Override
        protected Void doInBackground(Void... args) {
            // Runs on a worker thread, where the result of getJoueurs is sorted and wrapped. The
            // views are left to onPostExecute, which runs on the UI thread.
            liste = bddJoueurs.getJoueurs();
            Comparator<Joueur> comparateur;

            switch (tri) {
                case TRI_JOUE:
                    comparateur = new MatchComparator();
                    break;

                case TRI_VICTOIRE:
                    comparateur = new VictoireComparator();
                    break;

                case TRI_DEFAITE:
                    comparateur = new DefaiteComparator();
                    break;

                case TRI_MOYENNE:
                    comparateur = new MoyenneComparator();
                    break;

                case TRI_POURCENT_RATE:
                    comparateur = new TauxEchecComparator();
                    break;

                // Any code outside the five constants sorts by victories, which matches the
                // default in changeBtColor.
                default:
                    comparateur = new VictoireComparator();
                    break;
            }

            Collections.sort(liste, comparateur);
            // The layout manager and adapter are built here with the activity as context, ready
            // for onPostExecute to attach them in one step.
            mLayoutManager = new LinearLayoutManager(ActivityClassement.this);
            adapter = new AdapterClassement(ActivityClassement.this, liste);

            return null;
        }
    }
}
