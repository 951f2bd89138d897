/*
 * Checks that a stored game reads back whole after its players change: two games are stored, one
 * player is then renamed and another deleted, and getResultat must still return the names, sex,
 * throws, teams, date, duration and options as they were when the game was stored. The history
 * cursor is checked too: newest game first, with its player count.
 */
package score.molkky.sqlite;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import score.molkky.game.Equipe;
import score.molkky.game.Joueur;
import score.molkky.game.Resultats;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BddJoueursTest {

    /** Une partie relue est entiere, meme apres le renommage et la suppression de ses joueurs. */
    @Test
    public void partieRelueEntiere() {
        BddJoueurs bdd = new BddJoueurs(RuntimeEnvironment.getApplication());
        Joueur a = new Joueur("Alice", 0);
        // The row ID from insertJoueur becomes the player's ID, so the later rename and deletion
        // reach the stored rows.
        a.setId((int) bdd.insertJoueur(a));
        a.tableauScore.addAll(Arrays.asList(3, 0, 12));
        Joueur b = new Joueur("Bob", 1);
        b.setId((int) bdd.insertJoueur(b));
        Equipe e1 = new Equipe("Rouges", 0xFFFF0000, 15, Equipe.ETAT_EQUIPE_GAGNE);
        e1.ajouterJoueur(a);
        e1.ajouterJoueur(b);
        Equipe e2 = new Equipe("Bleus", 0xFF0000FF, 7, Equipe.ETAT_EQUIPE_ELIMINE);
        Joueur c = new Joueur("Carole", 0);
        c.tableauScore.add(7);
        e2.ajouterJoueur(c);
        Calendar date = Calendar.getInstance();
        date.set(2024, Calendar.MARCH, 5, 18, 30, 15);
        Calendar avant = (Calendar) date.clone();
        avant.add(Calendar.DAY_OF_MONTH, -1);
        // A one-team game from the day before, stored first, so the history has to put the later
        // game ahead.
        bdd.insertResultat(new Resultats(new ArrayList<>(Arrays.asList(e2)), avant, 1000, false, 0));
        int id = (int) bdd.insertResultat(new Resultats(new ArrayList<>(Arrays.asList(e1, e2)), date, 125000, true, 2));

        a.setNom("Zoe");
        bdd.updateJoueur(a);
        bdd.supprimerJoueur(b.getID());
        Resultats r = bdd.getResultat(id);

        // Only whole seconds are compared.
        assertEquals(date.getTimeInMillis() / 1000, r.getDate().getTimeInMillis() / 1000);
        assertEquals(125000, r.getDureeDuJeu());
        assertTrue(r.isParEquipe());
        assertEquals(2, r.getTypeGage());
        Equipe l1 = r.getEquipe(0), l2 = r.getEquipe(1);
        // 0xFF0000FF read as a signed int is -16776961.
        assertEquals("Rouges 15 3 -16776961 Bleus 7 2", l1.getName() + " " + l1.getScore() + " " + l1.getEtat()
                + " " + l2.getColor() + " " + l2.getName() + " " + l2.getScore() + " " + l2.getEtat());
        // The game keeps "Alice" although the player is now "Zoe".
        assertEquals("Alice 0 3,0,12", l1.getJoueur(0).getNom() + " " + l1.getJoueur(0).getSexe() + " " + l1.getJoueur(0).parserScores());
        // The deleted player is still in the game, with no throws.
        assertEquals("Bob 0", l1.getJoueur(1).getNom() + " " + l1.getJoueur(1).getNbTir());
        assertEquals("7", l2.getJoueur(0).parserScores());

        Cursor h = bdd.chargerHisto();
        assertTrue(h.moveToFirst());
        assertEquals(id, h.getInt(0));
        assertEquals(date.getTimeInMillis() / 1000, MonSQLite.toCalendar(h.getString(1)).getTimeInMillis() / 1000);
        assertEquals(125000, h.getInt(2));
        // Column 3 counts the players: 3 here, 1 in the older game.
        assertEquals(3, h.getInt(3));
        assertTrue(h.moveToNext());
        assertEquals(1, h.getInt(3));
        h.close();
    }
}
