/*
 * Robolectric tests that play games on ActivityJeu and check its labels, score rows, dialogs and
 * menu. Each test first builds the shared Jeu with partie and then starts the screen with
 * demarrer. The activity gets a bare intent, so it shows whatever game is already set up. Every
 * click goes through clic or repondre, which drain the main looper so posted UI work and dialogs
 * are in place before the next assertion. Dialog texts are read from the latest dialog shown, and
 * the results screen is checked through the next activity started for a result.
 */
package score.molkky.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import score.molkky.R;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JeuTest {

    private ActivityJeu ecran;
    private Jeu jeu;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets up Jeu as ActivityNouvellePartie does (players F, M, F, M; teams by taps: 0 1 0 1, renamed). */
    private Jeu partie(boolean equipes, String... noms) {
        // Creates a fresh game on the application context; tests that call partie twice replace
        // the first game before the second demarrer.
        jeu = Jeu.nouvellePartie(RuntimeEnvironment.getApplication());
        for (int i = 0; i < noms.length; i++) {
            // Sex alternates with the index, 0 for Alice and Carole and 1 for Bob and David, and
            // ids start at 1.
            Joueur j = new Joueur(noms[i], i % 2);
            j.setId(i + 1);
            jeu.ajouterJoueur(j);
        }
        jeu.setParEquipe(equipes);
        // Player i gets i % 2 + 1 calls to changerEquipe: Alice and Carole one each, Bob and David
        // two each, giving teams 0 1 0 1. The equipes test in the loop condition skips the loop
        // entirely for solo games.
        for (int i = 0; equipes && i < noms.length; i++)
            for (int k = 0; k <= i % 2; k++)
                jeu.changerEquipe(jeu.getJoueur(i));
        jeu.initPartie();
        // Names are set after initPartie; Rouge and Bleu are the strings the team tests expect on
        // the next-team label and in dialogs.
        if (equipes) {
            jeu.getEquipe(0).setName("Rouge");
            jeu.getEquipe(1).setName("Bleu");
        }
        return jeu;
    }

    private void demarrer() {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        ecran = Robolectric.buildActivity(ActivityJeu.class, new Intent(RuntimeEnvironment.getApplication(), ActivityJeu.class)).setup().get();
        idle();
    }

    private View vue(int id) {
        return ecran.findViewById(id);
    }

    private void clic(int id) {
        vue(id).performClick();
        idle();
    }

    private String texte(int id) {
        return ((TextView) vue(id)).getText().toString();
    }

    /** Each score: its button, then Suivant. */
    private void jouer(int... scores) {
        for (int s : scores) {
            // Finds the button by its resource name, so each score passed must have a matching
            // imageButton id in the layout; the Suivant click then records it.
            clic(ecran.getResources().getIdentifier("imageButton" + s, "id", ecran.getPackageName()));
            clic(R.id.imageButtonSuivant);
        }
    }

    private static String dialogue() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewText)).getText().toString();
    }

    private static void repondre(int bouton) {
        ShadowDialog.getLatestDialog().findViewById(bouton).performClick();
        idle();
    }

    /** Row of the score list. */
    private View ligne(int i) {
        // The row's view holder must already be laid out; the games here have at most two rows,
        // which fit on screen.
        return ((RecyclerView) vue(R.id.listViewScores)).findViewHolderForAdapterPosition(i).itemView;
    }

    private String dans(int i, int id) {
        return ((TextView) ligne(i).findViewById(id)).getText().toString();
    }

    /** Opens the in-game menu and returns its view. */
    private View menu() {
        clic(R.id.imageButtonMenu);
        // The menu is a framework DialogFragment tagged "menu"; clic has already drained the
        // looper, so the fragment transaction is committed before the lookup.
        return ((DialogFragment) ecran.getFragmentManager().findFragmentByTag("menu")).getView();
    }

    private void resultatsLances() {
        // Takes the next queued start-for-result from the shadow, so it sees only the first such
        // launch not yet consumed.
        assertEquals(ActivityResultats.class.getName(), shadowOf(ecran).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void partieIndividuelle() {
        partie(false, "Alice", "Bob");
        demarrer();
        assertEquals("Alice", texte(R.id.textViewProchainJoueur));
        // Alice has sex 0 and her name shows in the pink colour; Suivant stays hidden until a
        // score is chosen.
        assertEquals(ContextCompat.getColor(ecran, R.color.md_pink_700), ((TextView) vue(R.id.textViewProchainJoueur)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        jouer(5);
        assertEquals("Bob", texte(R.id.textViewProchainJoueur));
        // Bob, who plays next, has a white card in the score list.
        assertEquals(ContextCompat.getColor(ecran, R.color.md_white_1000), ((CardView) ligne(1)).getCardBackgroundColor().getDefaultColor());
        jouer(3, 4);
        // Alice's 5 plus 4 give row 0 a total of 9; Bob's 3 falls between them.
        assertEquals("9", dans(0, R.id.totalJoueur));
        // Three steps back undo Alice's 4, then Bob's 3, then Alice's 5. This lands on her first
        // throw, and the button of the score already recorded for it is disabled.
        clic(R.id.imageButtonPrecedent);
        clic(R.id.imageButtonPrecedent);
        clic(R.id.imageButtonPrecedent);
        assertEquals("Alice", texte(R.id.textViewProchainJoueur));
        assertFalse(vue(R.id.imageButton5).isEnabled());
        // her first throw becomes 6: her later 4 is replayed on top
        jouer(6);
        // Play resumes after the last recorded throw, so Bob is next; Alice totals 6 + 4 = 10 and
        // Bob keeps 3.
        assertEquals("Bob", texte(R.id.textViewProchainJoueur));
        assertEquals("10", dans(0, R.id.totalJoueur));
        assertEquals("3", dans(1, R.id.totalJoueur));
    }

    @Test
    public void partieParEquipes() {
        partie(true, "Alice", "Bob", "Carole", "David");
        demarrer();
        // Turns alternate between teams and rotate within each team: Rouge is Alice then Carole,
        // and Bleu is Bob then David.
        String[] tour = {"Alice (Rouge)", "Bob (Bleu)", "Carole (Rouge)", "David (Bleu)", "Alice (Rouge)"};
        for (int i = 0; i < 5; i++) {
            assertEquals(tour[i], texte(R.id.textViewProchainJoueur) + " " + texte(R.id.textViewProchaineEquipe));
            jouer(i + 1);
        }
        // Scores 1 to 5 go out in turn order, so Rouge gets 1 + 3 + 5 = 9.
        assertEquals("9", dans(0, R.id.totalJoueur));
        // Each team row holds a nested list of its players, with David second in Bleu.
        RecyclerView joueurs = ligne(1).findViewById(R.id.listViewJoueurs);
        assertEquals(2, joueurs.getChildCount());
        assertEquals("David", ((TextView) joueurs.getChildAt(1).findViewById(R.id.textViewNomJoueur)).getText().toString());
        // After five throws Bob is next; going back twice undoes Alice's 5 and then David's 4, so
        // David is up again.
        clic(R.id.imageButtonPrecedent);
        clic(R.id.imageButtonPrecedent);
        assertEquals("David (Bleu)", texte(R.id.textViewProchainJoueur) + " " + texte(R.id.textViewProchaineEquipe));
    }

    @Test
    public void victoireContinuerPuisTerminer() {
        // With a target of 12, Alice wins on her single throw of 12.
        partie(false, "Alice", "Bob").setScoreCible(12);
        demarrer();
        jouer(12);
        assertEquals("Alice atteint 12 points et gagne !\nContinuer la partie pour les places suivantes ?", dialogue());
        // Continuing after the first winner leaves one player, which raises a second question
        // before play resumes.
        repondre(R.id.imageButtonOk);
        assertEquals("Il ne reste plus que Bob en jeu.\nContinuer la partie ?", dialogue());
        repondre(R.id.imageButtonOk);
        jouer(12);
        assertEquals("Bob atteint 12 points et gagne !\nContinuer la partie pour les places suivantes ?", dialogue());
        // Declining to continue after the second win opens the results screen.
        repondre(R.id.imageButtonAnnuler);
        resultatsLances();
    }

    @Test
    public void depassement() {
        partie(false, "Alice", "Bob").setScoreCible(12);
        // The target is 12 and the fall-back is 6. Alice's 7 + 7 = 14 passes 12 (Bob's 1 comes
        // between her throws), so she drops to 6.
        jeu.setScoreDepasse(6);
        demarrer();
        jouer(7, 1, 7);
        assertEquals("Alice dépasse 12 points et retombe à 6 points !", dialogue());
        assertEquals("6", dans(0, R.id.totalJoueur));
    }

    @Test
    public void zapEtZap2() {
        partie(false, "Alice", "Bob").setModeZap(true);
        demarrer();
        // Bob's 5 equals Alice's 5, so in plain zap mode she is zapped back to 0.
        jouer(5, 5);
        assertEquals("Alice est zappé par Bob et retombe à 0 points !", dialogue());
        assertEquals("0", dans(0, R.id.totalJoueur));

        // A new game and a new screen within the same test; with zap2 the zapped player falls to
        // the scoreDepasse value of 4 instead of 0.
        partie(false, "Alice", "Bob").setModeZap2(true);
        jeu.setScoreDepasse(4);
        demarrer();
        jouer(5, 5);
        assertEquals("Alice est zappé par Bob et retombe à 4 points !", dialogue());
    }

    @Test
    public void eliminationDesJoueursPuisFin() {
        partie(false, "Alice", "Bob").setNbTirRate(2);
        demarrer();
        // Two misses are allowed. Alice's 0, Bob's 3 and Alice's 0 still count as two misses in a
        // row for her, because Bob's throw between them does not break her run.
        jouer(0, 3, 0);
        assertEquals("Alice a raté 2 lancers de suite.\nAlice est éliminé !", dialogue());
        // Answering Annuler to the elimination notice still moves on to the question about the one
        // remaining player.
        repondre(R.id.imageButtonAnnuler);
        assertEquals("Il ne reste plus que Bob en jeu.\nContinuer la partie ?", dialogue());
        repondre(R.id.imageButtonOk);
        // The eliminated player's name gets a background in her row.
        assertNotNull(ligne(0).findViewById(R.id.textViewNomJoueur).getBackground());
        // Only Bob throws now, so his two misses in a row end the game.
        jouer(0, 0);
        assertEquals("Bob a raté 2 lancers de suite.\nBob est éliminé !", dialogue());
        repondre(R.id.imageButtonAnnuler);
        assertEquals("La partie est terminée.", dialogue());
        repondre(R.id.imageButtonAnnuler);
        resultatsLances();
    }

    @Test
    public void eliminationEquipe() {
        // Penalties count per team. Alice's miss, Bob's 1 and Carole's miss make two misses in a
        // row for Rouge, even though two different players made them.
        partie(true, "Alice", "Bob", "Carole", "David").setPenaliteParJoueur(false);
        jeu.setNbTirRate(2);
        demarrer();
        jouer(0, 1, 0);
        assertEquals("Rouge a raté 2 lancers de suite.\nRouge est éliminé !", dialogue());
        // The eliminated team's name in row 0 gets a background.
        assertNotNull(ligne(0).findViewById(R.id.textViewNomEquipe).getBackground());
        repondre(R.id.imageButtonAnnuler);
        assertEquals("Il ne reste plus que Bleu en jeu.\nContinuer la partie ?", dialogue());
    }

    @Test
    public void gageEtPerteDePoints() {
        partie(false, "Alice", "Bob").setTypePenalite(Jeu.PEN_GAGE);
        // With one miss allowed, Alice's first 0 triggers the gage, and her row shows it.
        jeu.setNbTirRate(1);
        demarrer();
        jouer(0);
        assertEquals("Alice a raté 1 lancers de suite.\nGage : Alice lance désormais de l'autre main !", dialogue());
        assertEquals("(Gage : changer de main)", dans(0, R.id.textViewGage));

        partie(false, "Alice", "Bob").setTypePenalite(Jeu.PEN_PERTE_POINT);
        jeu.setNbTirRate(2);
        demarrer();
        // Alice scores 5, then misses twice, with Bob's 1s in between; losing points takes her
        // total from 5 to 0.
        jouer(5, 1, 0, 1, 0);
        assertEquals("Alice a raté 2 lancers de suite.\nAlice perd tous ses points !", dialogue());
        assertEquals("0", dans(0, R.id.totalJoueur));
    }

    @Test
    public void menuQuitter() {
        partie(false, "Alice", "Bob");
        demarrer();
        menu().findViewById(R.id.buttonQuitter).performClick();
        // Quitting from the menu ends the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ecran).getResultCode());
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void menuTerminer() {
        partie(false, "Alice", "Bob");
        demarrer();
        jouer(5);
        // After Alice's single throw the end-game button is gone; it is used below once Bob has
        // thrown his 3.
        assertEquals(View.GONE, menu().findViewById(R.id.buttonFin).getVisibility());
        ((DialogFragment) ecran.getFragmentManager().findFragmentByTag("menu")).dismiss();
        // The menu is dismissed first so that menu() opens a fresh one.
        idle();
        jouer(3);
        menu().findViewById(R.id.buttonFin).performClick();
        resultatsLances();
        // Ending the game also writes 1 under the key "F" in the "parametres" preferences.
        assertEquals(1, ecran.getSharedPreferences("parametres", 0).getInt("F", 0));
    }

    @Test
    public void menuRecommencer() {
        partie(false, "Alice", "Bob");
        demarrer();
        jouer(5, 3, 4);
        // Restarting brings back Alice and a zero total, and hides Precedent because there is no
        // throw left to undo.
        menu().findViewById(R.id.buttonRecommencer).performClick();
        idle();
        assertEquals("Alice", texte(R.id.textViewProchainJoueur));
        assertEquals("0", dans(0, R.id.totalJoueur));
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonPrecedent).getVisibility());
    }

    @Test
    public void menuRegles() {
        partie(false, "Alice", "Bob").setScoreCible(40);
        demarrer();
        menu().findViewById(R.id.buttonRegles).performClick();
        idle();
        View regles = ((DialogFragment) ecran.getFragmentManager().findFragmentByTag("regles")).getView();
        assertEquals("40", texte(regles, R.id.editTextCible));
        // The rules dialog shows the game's target of 40 in a field that cannot be edited during
        // play.
        assertFalse(regles.findViewById(R.id.editTextCible).isEnabled());
    }

    /**
     * Overload of texte that reads from any view tree; it is used for the rules dialog's fragment
     * view.
     */
    private static String texte(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
