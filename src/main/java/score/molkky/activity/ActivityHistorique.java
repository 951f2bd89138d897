package score.molkky.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import score.molkky.R;
import score.molkky.adapter.AdapterHisto;
import score.molkky.ihm.AutofitRecyclerView;
import score.molkky.sqlite.BddJoueurs;

/**
 * ACTIVITY pour l'historique des parties
 * extends MesActivity
 * implements View.OnClickListener
 */
public class ActivityHistorique extends MesActivity implements View.OnClickListener{

    //Base de donnee de l'application
    private BddJoueurs bddJoueurs;
    //Cursor des parties
    private Cursor cursorHisto;
    //Adapter pour les parties
    private AdapterHisto adapterHisto;
    //IHM
    private ImageButton btPrecedent;
    private AutofitRecyclerView gvDate;
    private LinearLayout llListeVide;
    private LinearLayout llChargement;
    //Element pour charger les elements en arriere plan
    protected AsyncTask thread;

    /**
     *      ******************** CYCLE DE VIE ********************
     */
    //Recuperer les IHM
    public void initIHM() {
        //Animation de transition
        overridePendingTransition(R.anim.entre_a_droite, R.anim.sort_a_gauche);
        setContentView(R.layout.activity_historique);

        btPrecedent = (ImageButton) findViewById(R.id.imageButtonPrecedent);
        gvDate = (AutofitRecyclerView) findViewById(R.id.gridViewDate);
        llListeVide = (LinearLayout) findViewById(R.id.aucunHisto);
        llChargement = (LinearLayout) findViewById(R.id.chargement);
    }

    //Recuperer certaines informations
    public void initVariable(Bundle savedInstanceState) {
        //Creation de la base de donnee
        bddJoueurs = new BddJoueurs(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            // From Honeycomb on, the thread pool lets loading run in parallel rather than wait
            // behind other AsyncTasks on the serial executor.
            thread = new ChargerHisto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            thread = new ChargerHisto().execute();
        }
    }

    //Initialiser l'affichage
    public void initAffichage() {
        // rien
    }

    //Init les actions sur les IHM
    public void initActions() {
        btPrecedent.setOnClickListener(this);
    }

    /**
     *      ******************** GESTION BOUTON ********************
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageButtonPrecedent:
                finish();
                //Animation de transition
                overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
                break;
        }
    }

    /**
     *      ******************** CLASSES INTERNES ********************
     */
    //Chargement de l'activity en arriere plan
    class ChargerHisto extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            //Ne montrer que le chargement
            llChargement.setVisibility(View.VISIBLE);
            llListeVide.setVisibility(View.GONE);
            gvDate.setVisibility(View.GONE);
        }
        @Override
        protected void onPostExecute(Void aVoid){
            //Rafraichir la gridView
            gvDate.setAdapter(adapterHisto);
            //Ne plus montrer le chargement
            llChargement.setVisibility(View.GONE);
            //Montrer la bonne liste
            if(cursorHisto.getCount() == 0){
                llListeVide.setVisibility(View.VISIBLE);
                gvDate.setVisibility(View.GONE);
            }
            else {
                llListeVide.setVisibility(View.GONE);
                gvDate.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The query and adapter are built off the UI thread; onPostExecute reads them once
            // they are set.
            cursorHisto = bddJoueurs.chargerHisto();
            adapterHisto = new AdapterHisto(ActivityHistorique.this, cursorHisto);

            return null;
        }

        // Runs instead of onPostExecute once cancelled, after the query: the cursor that
        // onDestroy may not have seen is closed here.
        @Override
        protected void onCancelled() {
            if (cursorHisto != null) cursorHisto.close();
        }
    }

    //Fermer le cursor
    @Override
    protected void onDestroy() {
        // The cursor is closed here because the adapter keeps using it for the whole life of the
        // activity.
        if (cursorHisto != null) cursorHisto.close();
        // Cancelling stops onPostExecute from running on a destroyed activity.
        if (thread != null) thread.cancel(true);

        super.onDestroy();
    }

    //Fermer l'activity si retour en arriere
    public void onBackPressed() {
        moveTaskToBack(false);
        // Back behaves like the previous button, finishing with the reverse animation.
        btPrecedent.performClick();
    }

    /**
     *      ******************** FONCTIONS DIVERSES ********************
     */
    public void voirPartie(int idPartie){
        Intent intent = new Intent(this, ActivityResultats.class);
        intent.putExtra(EXTRA_ID_PARTIE, idPartie);
        // INTENT_RESULTAT identifies the results screen opened from the history.
        startActivityForResult(intent, INTENT_RESULTAT);
    }
}
