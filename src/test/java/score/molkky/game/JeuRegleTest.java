package score.molkky.game;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JeuRegleTest {

    private Jeu jeu;

    /** Players A, B, C, ...; with teams: A, C in team 0 and B, D in team 1. */
    private Jeu partie(boolean equipes, String... noms) {
        jeu = Jeu.nouvellePartie(RuntimeEnvironment.getApplication());
        for (int i = 0; i < noms.length; i++) {
            Joueur j = new Joueur(noms[i], Joueur.SEXE_HOMME);
            j.setId(i + 1);
            jeu.ajouterJoueur(j);
            for (int k = 0; equipes && k <= i % 2; k++)
                jeu.changerEquipe(j);
        }
        jeu.setParEquipe(equipes);
        return jeu;
    }

    /** Enters the throws; returns the event of the last one. */
    private int jouer(int... scores) {
        int evt = -1;
        for (int s : scores) {
            jeu.setScoreTemp(s);
            evt = jeu.tourSuivant();
        }
        return evt;
    }

    private int score(int equipe) {
        return jeu.getEquipe(equipe).getScore();
    }

    @Test
    public void depassementPuisVictoire() {
        partie(false, "A", "B").setScoreCible(12);
        jeu.setScoreDepasse(6);
        jeu.initPartie();
        assertEquals(Jeu.EVT_DEPASSEMENT, jouer(10, 1, 3));
        assertEquals(6, score(0));
        assertEquals(Jeu.EVT_VICTOIRE, jouer(1, 6));
        assertEquals(Equipe.ETAT_EQUIPE_GAGNE, jeu.getEquipe(0).getEtat());
        // the winner no longer throws
        jouer(1);
        assertEquals("B", jeu.getNextPlayerName());
        assertEquals(1, jeu.getNbEquipeRestante());
    }

    @Test
    public void zapDePlusieurs() {
        partie(false, "A", "B", "C").setScoreCible(12);
        jeu.setScoreDepasse(6);
        jeu.setModeZap(true);
        jeu.initPartie();
        // A and B fall back to 6 (a fall-back does not zap), then C reaches 6
        assertEquals(Jeu.EVT_ZAP, jouer(9, 8, 1, 9, 9, 5));
        assertEquals(2, jeu.getNbZappe());
        assertEquals("A, B", jeu.getNomZappe());
        assertEquals(0, score(0));
        assertEquals(0, score(1));
        assertEquals(6, score(2));
    }

    @Test
    public void zap2SelonLeScoreDeChute() {
        partie(false, "A", "B").setScoreDepasse(6);
        jeu.setModeZap2(true);
        jeu.initPartie();
        // at or below the fall-back score: back to 0
        assertEquals(Jeu.EVT_ZAP, jouer(3, 3));
        assertEquals(0, score(0));
        // above it: back to the fall-back score
        assertEquals(Jeu.EVT_ZAP_2, jouer(7, 4));
        assertEquals(6, score(0));
    }

    @Test
    public void penaliteParEquipeGageUneFois() {
        partie(true, "A", "B", "C", "D").setPenaliteParJoueur(false);
        jeu.setTypePenalite(Jeu.PEN_GAGE);
        jeu.setNbTirRate(2);
        jeu.initPartie();
        // C's hit breaks the team's run of misses
        assertEquals(Jeu.EVT_RIEN, jouer(0, 1, 5, 1, 0));
        // A then C miss: two in a row for the team
        assertEquals(Jeu.EVT_GAGE, jouer(1, 0));
        assertEquals(Equipe.ETAT_EQUIPE_GAGE, jeu.getEquipe(0).getEtat());
        assertEquals(Jeu.EVT_RIEN, jouer(1, 0, 1, 0));
    }

    @Test
    public void penaliteParJoueurElimination() {
        partie(true, "A", "B", "C", "D").setNbTirRate(2);
        jeu.initPartie();
        // A and C miss in turn: one miss each
        assertEquals(Jeu.EVT_RIEN, jouer(0, 1, 0, 1));
        assertEquals(Jeu.EVT_ELIMINATION_JOUEUR, jouer(0));
        assertEquals(Joueur.ETAT_JOUEUR_ELIMINE, jeu.getJoueur(0).getEtat());
        assertEquals(2, jeu.getNbEquipeRestante());
        // A's next turn is skipped
        jouer(1, 1, 1);
        assertEquals("B", jeu.getNextPlayerName());

        partie(false, "A", "B").setTypePenalite(Jeu.PEN_AUCUNE);
        jeu.initPartie();
        assertEquals(Jeu.EVT_RIEN, jouer(0, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void modifierUnTirPasse() {
        partie(false, "A", "B").setScoreCible(12);
        jeu.setScoreDepasse(3);
        jeu.setModeZap(true);
        jeu.initPartie();
        jouer(5, 5, 6);
        assertEquals(6, score(0));
        jeu.tourPrecedent();
        jeu.tourPrecedent();
        jeu.tourPrecedent();
        assertEquals(5, jeu.getScoreTemp());
        // A's first throw becomes 7: B's 5 no longer zaps A, and A's 6 now goes over 12
        jouer(7);
        assertEquals(3, score(0));
        assertEquals(5, score(1));
        assertEquals("B", jeu.getNextPlayerName());
        assertEquals(5, jeu.getScoreTemp());
    }

    @Test
    public void partieRestaureeDepuisUnParcel() {
        partie(false, "A", "B").setScoreDepasse(6);
        jeu.setModeZap2(true);
        jeu.setTypePenalite(Jeu.PEN_GAGE);
        jeu.setTypeGage(Jeu.GAGE_YEUX_FERME);
        jeu.initPartie();
        jeu.getEquipe(1).setEtat(Equipe.ETAT_EQUIPE_GAGE);
        Parcel parcel = Parcel.obtain();
        jeu.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        jeu = Jeu.CREATOR.createFromParcel(parcel);
        assertEquals(Jeu.GAGE_YEUX_FERME, jeu.getTypeGage());
        assertEquals(Equipe.ETAT_EQUIPE_GAGE, jeu.getEquipe(1).getEtat());
        assertEquals(1, jeu.getIdEquipeDuJoueur(jeu.getJoueur(1)));
        // the restored game still plays Zap 2.0
        assertEquals(Jeu.EVT_ZAP, jouer(3, 3));
        // a team rebuilt from stored values keeps a history as well
        new Equipe("C", 0, 5, Equipe.ETAT_EQUIPE_NORMAL).saveHisto(0);
    }
}
