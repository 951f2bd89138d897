/*
 * Robolectric tests of the new-game screen: choosing players from the grid, answering the teams
 * question, forming and editing teams, then setting rules and launching the game. ouvrir stores
 * the players, starts the activity and waits for its background load. It then returns the Jeu the
 * screen fills, so assertions on jeu see the same object the screen changes. A view flipper holds
 * the steps; Suivant moves forward and stays hidden while the current step is incomplete. Player
 * additions and team edits go through activities started for a result, built from their intent and
 * answered with receiveResult.
 */
package score.molkky.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import score.molkky.R;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;
import score.molkky.sqlite.BddJoueurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NouvellePartieTest {

    private ActivityNouvellePartie ecran;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View vue(int id) {
        return ecran.findViewById(id);
    }

    private String texte(int id) {
        return ((TextView) vue(id)).getText().toString();
    }

    private void clic(int id) {
        vue(id).performClick();
        idle();
    }

    /** Answers the latest CustomDialog with Ok or Annuler. */
    private static void repondre(int bouton) {
        ShadowDialog.getLatestDialog().findViewById(bouton).performClick();
        idle();
    }

    /** Stores the players, opens Play as the menu does, waits for the background load. */
    private Jeu ouvrir(String... noms) throws Exception {
        for (String nom : noms)
            new BddJoueurs(RuntimeEnvironment.getApplication()).insertJoueur(new Joueur(nom, Joueur.SEXE_FEMME));
        ecran = Robolectric.buildActivity(ActivityNouvellePartie.class).setup().get();
        // The load runs on a real background thread here, and its completion is delivered through
        // the main looper. Each pass therefore drains the looper; without that the status would
        // not reach FINISHED.
        while (ecran.thread.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(5);
            idle();
        }
        idle();
        // getInstance returns the game the screen works on, so tests read its state directly.
        return Jeu.getInstance(ecran);
    }

    private void taper(int... positions) {
        RecyclerView grille = (RecyclerView) vue(R.id.gridViewJoueurs);
        for (int p : positions) {
            // The row must be laid out; each tap toggles that player's selection.
            grille.findViewHolderForAdapterPosition(p).itemView.performClick();
            idle();
        }
    }

    @Test
    public void choisirLesJoueurs() throws Exception {
        Jeu jeu = ouvrir();
        // With no players, the empty notice shows and Suivant stays hidden.
        assertEquals(View.VISIBLE, vue(R.id.aucunJoueur).getVisibility());
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());

        for (String nom : new String[]{"Alice", "Bruno"}) {
            clic(R.id.imageButtonAjoutJoueur);
            IntentForResult demande = shadowOf(ecran).getNextStartedActivityForResult();
            // Request code 5 opens the player editor; its result code and intent are handed back
            // exactly as the editor set them.
            assertEquals(5, demande.requestCode);
            ActivityEditerJoueur editeur = Robolectric.buildActivity(ActivityEditerJoueur.class, demande.intent).setup().get();
            ((EditText) editeur.findViewById(R.id.editTextName)).setText(nom);
            editeur.findViewById(R.id.imageButtonOk).performClick();
            shadowOf(ecran).receiveResult(demande.intent, shadowOf(editeur).getResultCode(), shadowOf(editeur).getResultIntent());
            idle();
        }
        assertEquals(View.GONE, vue(R.id.aucunJoueur).getVisibility());
        RecyclerView grille = (RecyclerView) vue(R.id.gridViewJoueurs);
        assertEquals(View.VISIBLE, grille.getVisibility());
        assertEquals("Bruno", ((TextView) grille.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewNom)).getText().toString());

        // One selected player is not enough to go on; selecting a second one shows Suivant.
        taper(0);
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        taper(1);
        assertEquals(View.VISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        assertEquals(2, jeu.getNbJoueurs());
        View carte = grille.findViewHolderForAdapterPosition(1).itemView;
        // Selected cards take the accent colour.
        assertEquals(ContextCompat.getColor(ecran, R.color.colorAccent), ((CardView) carte).getCardBackgroundColor().getDefaultColor());
        // A long click opens the player menu fragment.
        carte.performLongClick();
        idle();
        assertTrue(ecran.getFragmentManager().findFragmentByTag("menu").isAdded());
        // Deselecting Alice hides Suivant again and leaves Bruno as the game's first player.
        taper(0);
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        assertEquals("Bruno", jeu.getJoueur(0).getNom());
    }

    /** Picks the players, answers the teams question and returns the game. */
    private Jeu choisir(int reponse, String... noms) throws Exception {
        Jeu jeu = ouvrir(noms);
        // Every player is tapped so that all of them take part before the teams question.
        for (int i = 0; i < noms.length; i++)
            taper(i);
        clic(R.id.imageButtonSuivant);
        // Ok means teams and Annuler means none, as the later tests show.
        repondre(reponse);
        return jeu;
    }

    private void placer(int... joueurs) {
        ListView liste = (ListView) vue(R.id.listViewJoueurs);
        for (int j : joueurs) {
            // The index is passed as both position and id.
            liste.performItemClick(liste.getChildAt(j), j, j);
            idle();
        }
    }

    @Test
    public void formerLesEquipes() throws Exception {
        Jeu jeu = choisir(R.id.imageButtonOk, "A", "B", "C", "D");
        assertTrue(jeu.isParEquipe());
        // With teams on, the flipper shows its team step. Two teams is the minimum, so minus is
        // hidden, and Suivant waits until every player has a team.
        assertEquals(1, ((ViewFlipper) vue(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("2", texte(R.id.textViewNbEquipes));
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonMoinsEquipe).getVisibility());
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());

        // 4 players allow 3 teams at most
        clic(R.id.imageButtonPlusEquipe);
        assertEquals("3", texte(R.id.textViewNbEquipes));
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonPlusEquipe).getVisibility());
        assertEquals(View.VISIBLE, vue(R.id.imageButtonMoinsEquipe).getVisibility());

        // each tap moves the player to the next team
        placer(0, 1, 1, 2, 2, 2);
        // The taps so far put A in team 0, B in team 1 and C in team 2, but D in none, so Suivant
        // stays hidden until D's single tap.
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        placer(3);
        assertEquals(View.VISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        assertEquals(2, jeu.getIdEquipeDuJoueur(jeu.getJoueur(2)));
        // Team 0's names are joined by a space and a newline.
        assertEquals("A \nD", jeu.getEquipe(0).getAllPlayersName());

        // removing the last team leaves C without a team
        clic(R.id.imageButtonMoinsEquipe);
        assertEquals("2", texte(R.id.textViewNbEquipes));
        assertEquals(View.INVISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        clic(R.id.imageButtonEquipesAleatoire);
        // Random teams place every player again, two in each of the two teams.
        assertEquals(View.VISIBLE, vue(R.id.imageButtonSuivant).getVisibility());
        assertEquals(2, jeu.getEquipe(1).getNbJoueurs());

        clic(R.id.imageButtonSuivant);
        // The choice between per-player and per-team penalty shows only in team games.
        assertEquals(View.VISIBLE, vue(R.id.radioGroupPenalite).getVisibility());
        clic(R.id.radioPenParEquipe);
        clic(R.id.imageButtonSuivant);
        // Answering the confirmation with Ok launches ActivityJeu with request code 14.
        repondre(R.id.imageButtonOk);
        IntentForResult jeuLance = shadowOf(ecran).getNextStartedActivityForResult();
        assertEquals(14, jeuLance.requestCode);
        assertEquals(ActivityJeu.class.getName(), jeuLance.intent.getComponent().getClassName());
        assertFalse(jeu.isPenaliteParJoueur());
        assertEquals(2, jeu.nombreEquipe());
        // A cancelled game closes this screen as well.
        shadowOf(ecran).receiveResult(jeuLance.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void modifierUneEquipe() throws Exception {
        Jeu jeu = choisir(R.id.imageButtonOk, "A", "B", "C");
        ListView equipes = (ListView) vue(R.id.listViewEquipes);
        equipes.performItemClick(equipes.getChildAt(1), 1, 1);
        // Tapping team 1 opens the team editor with request code 9 and the team index as an extra.
        IntentForResult demande = shadowOf(ecran).getNextStartedActivityForResult();
        assertEquals(9, demande.requestCode);
        assertEquals(1, demande.intent.getIntExtra(MesActivity.EXTRA_ID_EQUIPE, -1));

        ActivityEditerEquipe editeur = Robolectric.buildActivity(ActivityEditerEquipe.class, demande.intent).setup().get();
        EditText nom = (EditText) editeur.findViewById(R.id.editTextName);
        assertEquals(jeu.getEquipe(1).getName(), nom.getText().toString());
        // Empty and duplicate names are refused with their own toasts, and the editor stays open.
        nom.setText("");
        editeur.findViewById(R.id.imageButtonOk).performClick();
        assertEquals(editeur.getString(R.string.toast_nom_equipe_vide), ShadowToast.getTextOfLatestToast());
        nom.setText(jeu.getEquipe(0).getName());
        editeur.findViewById(R.id.imageButtonOk).performClick();
        assertEquals(editeur.getString(R.string.toast_nom_equipe_existe_deja), ShadowToast.getTextOfLatestToast());
        assertFalse(editeur.isFinishing());

        // the spinner offers the current colour, then the free ones
        int ancienne = jeu.getEquipe(1).getColor();
        // Spinner position 0 holds the current colour and free colour i sits at position i + 1, so
        // position 3 is free colour 2.
        int nouvelle = jeu.getLesCouleursDispo().get(2);
        Spinner couleurs = (Spinner) editeur.findViewById(R.id.spinnerCouleurs);
        // 9 entries: the current colour plus the 8 free ones.
        assertEquals(9, couleurs.getCount());
        assertEquals(ancienne, couleurs.getSelectedItem());
        couleurs.setSelection(3);
        nom.setText("Rouges");
        editeur.findViewById(R.id.imageButtonOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editeur).getResultCode());
        assertEquals("Rouges", jeu.getEquipe(1).getName());
        assertEquals(nouvelle, jeu.getEquipe(1).getColor());
        // Saving swaps the colours: the old one goes back first in the free list, the new one
        // leaves it, and the count stays at 8.
        assertEquals(ancienne, (int) jeu.getLesCouleursDispo().get(0));
        assertFalse(jeu.getLesCouleursDispo().contains(nouvelle));
        assertEquals(8, jeu.getLesCouleursDispo().size());

        // Handing back the result refreshes the team list.
        shadowOf(ecran).receiveResult(demande.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Rouges", ((TextView) equipes.getChildAt(1).findViewById(R.id.teamName)).getText().toString());
    }

    @Test
    public void reglerEtLancerSansEquipes() throws Exception {
        Jeu jeu = choisir(R.id.imageButtonAnnuler, "A", "B", "C");
        assertFalse(jeu.isParEquipe());
        // Without teams the flipper skips to the rules step, and the team penalty choice is
        // hidden.
        assertEquals(2, ((ViewFlipper) vue(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(View.GONE, vue(R.id.radioGroupPenalite).getVisibility());

        ((SeekBar) vue(R.id.seekBarChute)).setProgress(40);
        ((SeekBar) vue(R.id.seekBarCible)).setProgress(10);
        // The fall-back bar is set first and the target bar second. This leaves a target of 30 and
        // a fall-back of 29, one under it, in both the game and the text fields.
        assertEquals(30, jeu.getScoreCible());
        assertEquals("30", texte(R.id.editTextCible));
        assertEquals(29, jeu.getScoreDepasse());
        assertEquals("29", texte(R.id.editTextChute));

        CheckBox zap = (CheckBox) vue(R.id.checkBoxZap);
        zap.setChecked(true);
        ((CheckBox) vue(R.id.checkBoxZap2)).setChecked(true);
        // Checking zap2 unchecks zap: the two modes exclude each other.
        assertTrue(jeu.isModeZap2());
        assertFalse(jeu.isModeZap() || zap.isChecked());
        clic(R.id.buttonWikiZap);
        assertEquals(ecran.getString(R.string.msg_zap), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewText)).getText().toString());
        clic(R.id.buttonWikiZap2);
        // The zap2 help text includes the current fall-back score of 29.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewText)).getText().toString().contains(" 29 "));

        // misses before a penalty: 3 at first, then 1..8
        assertEquals("3", texte(R.id.textViewNbPenalite));
        for (int i = 0; i < 5; i++)
            clic(R.id.buttonPlusRate);
        // Starting from 3, five taps give 8, the upper bound, where the plus button hides.
        assertEquals("8", texte(R.id.textViewNbPenalite));
        assertEquals(View.INVISIBLE, vue(R.id.buttonPlusRate).getVisibility());
        for (int i = 0; i < 7; i++)
            clic(R.id.buttonMoinsRate);
        // Seven taps down from 8 reach 1, the lower bound; minus hides and plus shows again.
        assertEquals(1, jeu.getNbTirRate());
        assertEquals(View.INVISIBLE, vue(R.id.buttonMoinsRate).getVisibility());
        assertEquals(View.VISIBLE, vue(R.id.buttonPlusRate).getVisibility());

        Spinner type = (Spinner) vue(R.id.spinnerPenalite);
        type.setSelection(2);
        idle();
        // Spinner position 2 selects the gage penalty with GAGE_YEUX_FERME, and position 3 selects
        // point loss.
        assertEquals(Jeu.PEN_GAGE, jeu.getTypePenalite());
        assertEquals(Jeu.GAGE_YEUX_FERME, jeu.getTypeGage());
        type.setSelection(3);
        idle();
        assertEquals(Jeu.PEN_PERTE_POINT, jeu.getTypePenalite());
        clic(R.id.checkBoxPenalite);
        // Unchecking turns penalties off and hides their section; checking again restores
        // elimination and resets the spinner to position 0.
        assertEquals(Jeu.PEN_AUCUNE, jeu.getTypePenalite());
        assertEquals(View.GONE, vue(R.id.penalite).getVisibility());
        clic(R.id.checkBoxPenalite);
        assertEquals(Jeu.PEN_ELIMINATION, jeu.getTypePenalite());
        assertEquals(0, type.getSelectedItemPosition());

        clic(R.id.imageButtonSuivant);
        // Even after Annuler, the game is launched with request code 14.
        repondre(R.id.imageButtonAnnuler);
        assertEquals(14, shadowOf(ecran).getNextStartedActivityForResult().requestCode);
        // Without teams, each player becomes a one-player team named after them: 3 teams, the
        // third named C.
        assertEquals(3, jeu.nombreEquipe());
        assertEquals("C", jeu.getEquipe(2).getName());
        assertEquals(30, jeu.getScoreCible());
        assertTrue(jeu.isModeZap2() && jeu.isPenaliteParJoueur());
    }
}
