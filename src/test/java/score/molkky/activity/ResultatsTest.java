/*
 * Robolectric tests of the results, ranking and history screens, each working against a BddJoueurs
 * database on the test application and French resources. Helpers store players and start a Jeu
 * with them, enter throws, run the paused main looper, wait for a screen's background load, and
 * flatten a RecyclerView row into "|"-joined text, so each assertion checks a whole row. In
 * finDePartie, control goes from the game screen through the intent it starts for a result, into
 * ActivityResultats, and back to the game screen as a rematch result.
 */
package score.molkky.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import score.molkky.R;
import score.molkky.game.Equipe;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;
import score.molkky.game.Resultats;
import score.molkky.sqlite.BddJoueurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "fr" qualifier loads the French strings, which the expected texts ("Moy.", "Ratés", day and
 * month names) depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class ResultatsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own helper.
     */
    private final BddJoueurs bdd = new BddJoueurs(RuntimeEnvironment.getApplication());

    private static void idle() {
        // Posted work (click effects, the end of a background load) stays queued on the main
        // looper until this runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen's background load (its "chargement" view hides at the end). */
    private static <T extends Activity> T charge(T a) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so about five seconds; idling on each pass lets a
        // finished load reach the screen and hide the view.
        for (int i = 0; i < 500 && a.findViewById(R.id.chargement).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle();
        }
        // One more pass runs anything the load posted after hiding the view.
        idle();
        return a;
    }

    /** The texts of a view's TextViews, in layout order, joined by "|". */
    private static String texte(View v) {
        // A TextView ends the recursion; any other view that is not a ViewGroup yields "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String t = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = texte(((ViewGroup) v).getChildAt(i));
                // Empty texts are skipped, so a row with "1", "Bob", "" and "50" gives "1|Bob|50"
                // and never a doubled "|".
                if (!s.isEmpty()) t += (t.isEmpty() ? "" : "|") + s;
            }
        return t;
    }

    private static String ligne(Activity a, int liste, int i) {
        // getChildAt counts laid-out children, so i matches the adapter position only while no row
        // has scrolled out of view.
        return texte(((RecyclerView) a.findViewById(liste)).getChildAt(i));
    }

    private static int nbLignes(Activity a, int liste) {
        return ((RecyclerView) a.findViewById(liste)).getChildCount();
    }

    /** Stores the players and starts a game with them, in this order. */
    private Jeu partie(boolean parEquipe, String... noms) {
        Jeu jeu = Jeu.nouvellePartie(RuntimeEnvironment.getApplication());
        jeu.setParEquipe(parEquipe);
        for (String nom : noms) bdd.insertJoueur(new Joueur(nom, 0));
        // Players are read back from the database rather than taken from the objects built above,
        // so the game holds stored players with their IDs.
        for (Joueur j : bdd.getJoueurs()) jeu.ajouterJoueur(j);
        return jeu;
    }

    private static void lancers(Jeu jeu, int... scores) {
        for (int s : scores) {
            // Each value is entered as the current player's throw, then tourSuivant records it and
            // passes the turn.
            jeu.setScoreTemp(s);
            jeu.tourSuivant();
        }
    }

    private static int visibilite(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void finDePartie() {
        Jeu jeu = partie(false, "Alice", "Bob");
        jeu.initPartie();
        // Bob, second to play, reaches 50 exactly
        lancers(jeu, 3, 12, 0, 12, 12, 12, 1, 12, 2, 2);
        // The screen plays the game built above: after the rematch, its reset shows in jeu.
        ActivityJeu ecranJeu = Robolectric.buildActivity(ActivityJeu.class).setup().get();
        ecranJeu.finDePartie();
        // The intent captured here builds the results screen and is later handed back with the
        // rematch result.
        ShadowActivity.IntentForResult suivant = shadowOf(ecranJeu).getNextStartedActivityForResult();

        // the statistics are saved, the win going to the winner
        ArrayList<Joueur> joueurs = bdd.getJoueurs();
        // The order is matches played, won, total score, throws, misses, so 18 over 5 throws gives
        // the 3.6 average in the row below.
        assertEquals("[1, 0, 18, 5, 1]", stats(joueurs.get(0)));
        assertEquals("[1, 1, 50, 5, 0]", stats(joueurs.get(1)));

        ActivityResultats res = Robolectric.buildActivity(ActivityResultats.class, suivant.intent).setup().get();
        idle();
        // Opening the results once leaves a single stored game.
        assertEquals(1, bdd.chargerHisto().getCount());
        assertEquals("1|Bob|Total 50 - Moy. 10.0 - Ratés 0|50", ligne(res, R.id.listViewResultats, 0));
        assertEquals("2|Alice|Total 18 - Moy. 3.6 - Ratés 1|18", ligne(res, R.id.listViewResultats, 1));
        res.findViewById(R.id.radioScores).performClick();
        idle();
        // The scores view lists Bob's throws in order instead of his summary.
        assertEquals("1|Bob|12, 12, 12, 12, 2|50", ligne(res, R.id.listViewResultats, 0));
        res.findViewById(R.id.radioStats).performClick();
        idle();
        assertEquals("2|Alice|Total 18 - Moy. 3.6 - Ratés 1|18", ligne(res, R.id.listViewResultats, 1));

        String commentaires = "";
        for (int i = 0; i < nbLignes(res, R.id.listViewCommentaires); i++)
            commentaires += ligne(res, R.id.listViewCommentaires, i) + "/";
        // Each comment row is followed by "/", so the last one ends with it too.
        assertEquals("Partie jouée en <1 min/Vainqueur : Bob/Le plus efficace : Bob/Le moins efficace : Alice/", commentaires);

        res.findViewById(R.id.imageButtonLegende).performClick();
        idle();
        // The legend button opens a dialog tagged "menu" here.
        assertNotNull(res.getFragmentManager().findFragmentByTag("menu"));

        // rematch: back to the game, which starts again, stored with its own start time
        long revanche = System.currentTimeMillis();
        res.findViewById(R.id.buttonRevanche).performClick();
        assertTrue(res.isFinishing());
        assertEquals(MesActivity.RESULT_REVANCHE, shadowOf(res).getResultCode());
        // Robolectric does not deliver results by itself; the test passes the results screen's
        // code to the game screen.
        shadowOf(ecranJeu).receiveResult(suivant.intent, MesActivity.RESULT_REVANCHE, null);
        // Both teams back at zero show that the game started again.
        assertEquals(0, jeu.getEquipe(0).getScore() + jeu.getEquipe(1).getScore());
        assertFalse(jeu.getDate().getTimeInMillis() < revanche);
    }

    private static String stats(Joueur j) {
        return Arrays.toString(new int[]{j.getMatchJoue(), j.getMatchGagne(), j.getScoreTot(), j.getTirTot(), j.getTirRate()});
    }

    @Test
    public void classement() throws InterruptedException {
        // With no stored player, the screen shows its empty message instead of the list.
        ActivityClassement vide = charge(Robolectric.buildActivity(ActivityClassement.class).setup().get());
        assertEquals(View.VISIBLE, visibilite(vide, R.id.aucunJoueur));
        assertEquals(View.GONE, visibilite(vide, R.id.listViewJoueurs));

        bdd.insertJoueur(new Joueur("Ann", 0, 0, 5, 1, 60, 20, 2, null));
        bdd.insertJoueur(new Joueur("Ben", 0, 1, 2, 2, 50, 10, 5, null));
        bdd.insertJoueur(new Joueur("Cid", 0, 1, 8, 0, 10, 10, 0, null));
        ActivityClassement cl = charge(Robolectric.buildActivity(ActivityClassement.class).setup().get());
        // In this first order, the victory sort is highlighted.
        assertEquals("Ben,Ann,Cid", noms(cl));
        assertEquals("2|Ann|5|1|4|3.0|10.0", ligne(cl, R.id.listViewJoueurs, 1));
        int accent = cl.getColor(R.color.colorAccent), primaire = cl.getColor(R.color.colorPrimary);
        assertEquals(accent, couleur(cl, R.id.buttonVictoire));
        assertEquals(primaire, couleur(cl, R.id.buttonJoue));

        // For each button, i and (i + 4) % 5 give the button just clicked and the one before it:
        // at i = 0 that is buttonJoue and buttonVictoire, the button highlighted at start, which
        // must turn back to the primary colour.
        int[] boutons = {R.id.buttonJoue, R.id.buttonDefaite, R.id.buttonMoyenne, R.id.buttonRate, R.id.buttonVictoire};
        String[] ordres = {"Cid,Ann,Ben", "Cid,Ann,Ben", "Ben,Ann,Cid", "Cid,Ann,Ben", "Ben,Ann,Cid"};
        for (int i = 0; i < boutons.length; i++) {
            cl.findViewById(boutons[i]).performClick();
            idle();
            assertEquals(ordres[i], noms(cl));
            assertEquals(accent, couleur(cl, boutons[i]));
            assertEquals(primaire, couleur(cl, boutons[(i + 4) % 5]));
        }

        cl.findViewById(R.id.imageButtonLegende).performClick();
        idle();
        assertNotNull(cl.getFragmentManager().findFragmentByTag("legende"));

        // edit, statistics reset, deletion of Ben from his menu: the list reloads each time
        int[] actions = {R.id.imageButtonEditer, R.id.imageButtonStats, R.id.imageButtonSupprimer};
        // Ben stays in row 0 after his rename, but the stats reset moves him to row 1, hence the
        // rows 0, 0, 1 tapped below.
        String[] apres = {"Bea,Ann,Cid", "Ann,Bea,Cid", "Ann,Cid"};
        for (int i = 0; i < actions.length; i++) {
            ((RecyclerView) cl.findViewById(R.id.listViewJoueurs)).getChildAt(new int[]{0, 0, 1}[i])
                    .findViewById(R.id.fond).performClick();
            idle();
            DialogFragment menu = (DialogFragment) cl.getFragmentManager().findFragmentByTag("menu");
            menu.getView().findViewById(actions[i]).performClick();
            ShadowActivity.IntentForResult demande = shadowOf(cl).getNextStartedActivityForResult();
            // Editing, resetting the stats and deleting ask for request codes 6, 7 and 8.
            assertEquals(6 + i, demande.requestCode);
            // The started activity never runs, so the test changes the second stored player itself
            // before replying RESULT_OK.
            Joueur ben = bdd.getJoueurs().get(1);
            if (i == 0) {
                ben.setNom("Bea");
                bdd.updateJoueur(ben);
            } else if (i == 1) {
                ben.deleteStat();
                bdd.updateStatsJoueur(ben);
            } else bdd.supprimerJoueur(ben.getID());
            shadowOf(cl).receiveResult(demande.intent, Activity.RESULT_OK, null);
            // The reply triggers a new background load, which charge waits for before the order is
            // read.
            charge(cl);
            assertEquals(apres[i], noms(cl));
        }
    }

    @Test
    public void classementPendantLeChargement() {
        bdd.insertJoueur(new Joueur("Ann", 0, 0, 5, 1, 60, 20, 2, null));
        bdd.insertJoueur(new Joueur("Ben", 0, 1, 2, 2, 50, 10, 5, null));
        ArrayList<Runnable> chargements = new ArrayList<>();
        // Background loads are queued here rather than run, so the test decides when each one
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(chargements::add);

        // leaving, or choosing a sort, before the list is loaded
        Robolectric.buildActivity(ActivityClassement.class).setup().destroy();
        ActivityClassement cl = Robolectric.buildActivity(ActivityClassement.class).setup().get();
        cl.findViewById(R.id.buttonJoue).performClick();
        // Load 1 belongs to the second screen; the early sort click queued no load, yet its order
        // applies once the load ends.
        chargements.get(1).run();
        idle();
        assertEquals("Ann,Ben", noms(cl));

        // Ann's statistics erased: until the reload shows, a tap opens the player shown there
        Joueur ann = bdd.getJoueurs().get(0);
        ann.deleteStat();
        bdd.updateStatsJoueur(ann);
        // Request code 7 is the statistics reset's.
        cl.onActivityResult(7, Activity.RESULT_OK, null);
        // The reload runs, but without idling its rows are not shown yet, so row 0 is still Ann.
        chargements.get(2).run();
        ((RecyclerView) cl.findViewById(R.id.listViewJoueurs)).getChildAt(0).findViewById(R.id.fond).performClick();
        // Idling shows the tapped player's menu and then the reloaded list, in which Ben now
        // leads.
        idle();
        View menu = cl.getFragmentManager().findFragmentByTag("menu").getView();
        assertEquals("Ann", ((TextView) menu.findViewById(R.id.textViewNomJoueur)).getText().toString());
        assertEquals("Ben,Ann", noms(cl));
    }

    private static String noms(Activity a) {
        String noms = "";
        for (int i = 0; i < nbLignes(a, R.id.listViewJoueurs); i++)
            noms += (i == 0 ? "" : ",") + ((TextView) ((RecyclerView) a.findViewById(R.id.listViewJoueurs))
                    .getChildAt(i).findViewById(R.id.textViewNom)).getText();
        return noms;
    }

    private static int couleur(Activity a, int bouton) {
        // The card's default colour is the one shown when no state applies.
        return ((CardView) a.findViewById(bouton)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void historique() throws InterruptedException {
        ActivityHistorique vide = charge(Robolectric.buildActivity(ActivityHistorique.class).setup().get());
        assertEquals(View.VISIBLE, visibilite(vide, R.id.aucunHisto));
        assertEquals(View.GONE, visibilite(vide, R.id.gridViewDate));

        // the newer game is stored first
        int recente = (int) bdd.insertResultat(partieIndividuelle(15, 14, 150000, "Eve", "Max", "Zoé"));
        bdd.insertResultat(partieIndividuelle(10, 9, 30000, "Max", "Eve"));

        ActivityHistorique histo = charge(Robolectric.buildActivity(ActivityHistorique.class).setup().get());
        // 150000 ms shows as "2 min", so durations are cut to whole minutes; 30000 ms shows as "<1
        // min".
        assertEquals("vendredi|15|mars|14:05|2 min|3 joueurs", ligne(histo, R.id.gridViewDate, 0));
        assertEquals("dimanche|10|mars|09:05|<1 min|2 joueurs", ligne(histo, R.id.gridViewDate, 1));

        ((RecyclerView) histo.findViewById(R.id.gridViewDate)).getChildAt(0).findViewById(R.id.cadre).performClick();
        Intent voir = shadowOf(histo).getNextStartedActivity();
        // The tapped row sends the ID that insertResultat returned.
        assertEquals(recente, voir.getIntExtra(MesActivity.EXTRA_ID_PARTIE, -1));

        ActivityResultats res = Robolectric.buildActivity(ActivityResultats.class, voir).setup().get();
        idle();
        // Opened from the history, the results screen hides its comments and the rematch button.
        assertEquals(View.GONE, visibilite(res, R.id.commentaires));
        assertEquals(View.GONE, visibilite(res, R.id.buttonRevanche));
        // Each player threw 12 then 0: total 12, average 6.0, one miss; the last column is the
        // team score set by partieIndividuelle.
        assertEquals("1|Eve|Total 12 - Moy. 6.0 - Ratés 1|30", ligne(res, R.id.listViewResultats, 0));
        assertEquals("3|Zoé|Total 12 - Moy. 6.0 - Ratés 1|10", ligne(res, R.id.listViewResultats, 2));
        // Viewing a stored game adds no new game to the history.
        assertEquals(2, bdd.chargerHisto().getCount());

        res.onBackPressed();
        assertTrue(res.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(res).getResultCode());
    }

    /** A game of March 2024, one team per player, scores 30, 20, 10 in ranking order. */
    private static Resultats partieIndividuelle(int jour, int heure, int duree, String... noms) {
        ArrayList<Equipe> equipes = new ArrayList<>();
        for (String nom : noms) {
            // Team scores fall by 10 per team: 30, 20, then 10.
            Equipe e = new Equipe(nom, 0, 30 - 10 * equipes.size(), 0);
            Joueur j = new Joueur(nom, 0);
            j.splitScores("12,0");
            e.ajouterJoueur(j);
            equipes.add(e);
        }
        Calendar date = Calendar.getInstance();
        // Minute 5 and second 0 give the "14:05" and "09:05" times shown in the history.
        date.set(2024, Calendar.MARCH, jour, heure, 5, 0);
        return new Resultats(equipes, date, duree, false, 0);
    }

    @Test
    public void partieParEquipesEtVainqueur() {
        Jeu jeu = partie(true, "Ann", "Ben", "Cid");
        // The rows asserted below show Ann and Ben in team 0 and Cid in team 1 after these moves.
        for (int i : new int[]{0, 1, 2, 2}) jeu.changerEquipe(jeu.getJoueur(i));
        jeu.setScoreCible(12);
        jeu.initPartie();
        // Ann (team 0) scores 5, Cid (team 1) wins with 12; Ben never throws
        lancers(jeu, 5, 12);
        // fin saves the statistics without any screen, which the next two lines check.
        jeu.fin();
        assertEquals("[1, 0, 5, 1, 0]", stats(jeu.getJoueur(0)));
        assertEquals("[1, 1, 12, 1, 0]", stats(jeu.getJoueur(2)));

        // Opened with no intent extras, the screen shows the game just played.
        ActivityResultats res = Robolectric.buildActivity(ActivityResultats.class).setup().get();
        idle();
        assertEquals("1|" + jeu.getEquipe(1).getName() + "|Cid : Total 12 - Moy. 12.0 - Ratés 0|12", ligne(res, R.id.listViewResultats, 0));
        res.findViewById(R.id.radioScores).performClick();
        idle();
        // Ben never threw, so nothing follows "Ben : ".
        assertEquals("2|" + jeu.getEquipe(0).getName() + "|Ann : 5\nBen : |5", ligne(res, R.id.listViewResultats, 1));
    }
}
