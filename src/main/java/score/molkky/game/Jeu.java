/*
 * Keeps the state of one score-to-target throwing game behind a shared static instance: players,
 * teams with colours drawn from a pool, the rules, and a cursor over the sequence of throws.
 * Before play, players are moved between teams, and initPartie builds one team per player in
 * individual mode. During play the screen sets scoreTemp and calls tourSuivant, which stores it
 * through saveScore, applies the target, overshoot, penalty and zap rules in checkEvt, and skips
 * inactive teams. Throw i goes to team i modulo the team count, and delta steps back so a past
 * throw can be edited and later throws replayed from per-team snapshots.
 */
package score.molkky.game;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import score.molkky.R;

public class Jeu implements Parcelable {

    /**
     * Event codes returned by tourSuivant, saveScore and checkEvt so the caller can announce what
     * the throw caused; EVT_RIEN means nothing to report.
     */
    public static final int EVT_RIEN = 0;
    public static final int EVT_VICTOIRE = 1;
    public static final int EVT_DEPASSEMENT = 2;
    public static final int EVT_ELIMINATION_JOUEUR = 3;
    public static final int EVT_ELIMINATION_EQUIPE = 4;
    public static final int EVT_GAGE = 5;
    public static final int EVT_PERTE_DE_POINT = 6;
    public static final int EVT_ZAP = 7;
    public static final int EVT_ZAP_2 = 8;
    public static final int EVT_FIN_PARTIE = 9;

    /**
     * Values for typePenalite, applied by checkEvt once a run of zero-point throws reaches
     * nbTirRate; PEN_AUCUNE turns the check off, as isWithPenalite reports.
     */
    public static final int PEN_ELIMINATION = 0;
    public static final int PEN_GAGE = 1;
    public static final int PEN_PERTE_POINT = 2;
    public static final int PEN_AUCUNE = -1;

    /**
     * Values stored in typeGage and carried through the parcel; the game logic in this class does
     * not branch on them.
     */
    public static final int GAGE_CHANGE_MAIN = 0;
    public static final int GAGE_YEUX_FERME = 1;

    public ArrayList<Joueur> lesJoueurs = new ArrayList<>();
    public ArrayList<Equipe> lesEquipes = new ArrayList<>();
    /**
     * Teams reset by the last zap in checkEvt, cleared at the start of each zap check so
     * getNbZappe and getNomZappe describe only the latest throw.
     */
    public ArrayList<Equipe> lesEquipesZappe = new ArrayList<>();
    /**
     * Index into lesEquipes for each player, -1 while the player has no team; every team move must
     * update this map and the team's own player list together.
     */
    private HashMap<Joueur, Integer> lesJoueursEquipes = new HashMap<>();
    /**
     * Colours not yet given to a team; teams draw from the front and returned colours go back to
     * the front, so the last freed colour is reused first.
     */
    ArrayList<Integer> lesCouleursDispo = new ArrayList<>();

    /**
     * Number of throws played so far; the throw shown is numTir - delta.
     */
    private int numTir;
    /**
     * How many throws the cursor sits behind numTir; 0 means the live throw, larger values mean a
     * past throw is being viewed or edited.
     */
    private int delta = 0;
    /**
     * Score entered for the throw under the cursor, or -1 when none is entered yet, which blocks
     * tourSuivantAutorise.
     */
    private int scoreTemp = -1;
    private boolean parEquipe;
    private boolean penaliteParJoueur;
    private int scoreCible;
    private int scoreDepasse;
    private boolean modeZap;
    private boolean modeZap2;
    private int nbTirRate;
    private int typePenalite;
    /**
     * Player and team of the throw just validated by tourSuivant, for getPreviousPlayerName and
     * getPreviousTeamName.
     */
    public Joueur joueurPrec;
    public Equipe equipePrec;
    Context context;
    private long debut;
    private long fin;
    public Calendar date;
    private static Jeu instance;
    private int typeGage;


    /**
     * Returns the shared game, creating it on first use; later calls keep the existing game and
     * its first context.
     */
    public static Jeu getInstance(Context context) {
        if (instance == null) {
            instance = new Jeu(context);
        }
        return instance;
    }

    /**
     * Replaces the shared game with a fresh one holding the default rules and two empty teams.
     */
    public static Jeu nouvellePartie(Context context) {
        instance = new Jeu(context);
        return instance;
    }

    /**
     * Default rules: individual play, target 50, overshoot resets to 25, penalty counted per
     * player, elimination after 3 misses, both zap modes off.
     */
    public Jeu(Context c) {
        context = c;
        parEquipe = false;
        penaliteParJoueur = true;
        scoreCible = 50;
        scoreDepasse = 25;
        modeZap = false;
        modeZap2 = false;
        nbTirRate = 3;
        typePenalite = PEN_ELIMINATION;

        // The colour pool must be filled before the teams are built, because each new team draws
        // its colour from it.
        initColorList();
        initTeamList();
    }

    /**
     * Must read in the same order writeToParcel writes. Only these fields travel, with each
     * player's team; the rest keep their Java defaults, and context stays null.
     */
    public Jeu(Parcel in) {
        parEquipe = in.readInt() != 0;
        scoreCible = in.readInt();
        scoreDepasse = in.readInt();
        penaliteParJoueur = in.readInt() != 0;
        nbTirRate = in.readInt();
        typePenalite = in.readInt();
        modeZap = in.readInt() != 0;
        modeZap2 = in.readInt() != 0;
        typeGage = in.readInt();

        int size = in.readInt();
        lesJoueurs.clear();
        for (int i = 0; i < size; i++) {
            lesJoueurs.add(in.readParcelable(Joueur.class.getClassLoader()));
        }

        size = in.readInt();
        lesEquipes.clear();
        for (int i = 0; i < size; i++) {
            lesEquipes.add(in.readParcelable(Equipe.class.getClassLoader()));
        }

        for (Joueur j : lesJoueurs) {
            lesJoueursEquipes.put(j, in.readInt());
        }
    }

    public static final Creator<Jeu> CREATOR = new Creator<Jeu>() {
        @Override
        public Jeu createFromParcel(Parcel in) {
            return new Jeu(in);
        }

        @Override
        public Jeu[] newArray(int size) {
            return new Jeu[size];
        }
    };

    public int getDelta() {
        return delta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parEquipe ? 1 : 0);
        dest.writeInt(scoreCible);
        dest.writeInt(scoreDepasse);
        dest.writeInt(penaliteParJoueur ? 1 : 0);
        dest.writeInt(nbTirRate);
        dest.writeInt(typePenalite);
        dest.writeInt(modeZap ? 1 : 0);
        dest.writeInt(modeZap2 ? 1 : 0);
        dest.writeInt(typeGage);

        dest.writeInt(lesJoueurs.size());
        for (Joueur j : lesJoueurs) {
            dest.writeParcelable(j, flags);
        }

        dest.writeInt(lesEquipes.size());
        for (Equipe e : lesEquipes) {
            dest.writeParcelable(e, flags);
        }

        // Written after both lists so the reading constructor can pair each id with the player it
        // has already read at the same position.
        for (Joueur j : lesJoueurs) {
            dest.writeInt(getIdEquipeDuJoueur(j));
        }
    }

    private void initColorList() {
        lesCouleursDispo.clear();
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_green_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_yellow_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_deep_purple_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_brown_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_orange_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_pink_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_teal_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_blue_grey_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_blue_200));
        lesCouleursDispo.add(ContextCompat.getColor(context, R.color.md_red_200));
    }

    /**
     * Puts the colour at the front of the pool, so the next tirerCouleur hands it out again.
     */
    private void remettreCouleur(int c) {
        lesCouleursDispo.add(0, c);
    }

    /**
     * Removes by value; the colour must be in the pool, since indexOf gives -1 otherwise and
     * remove(-1) throws IndexOutOfBoundsException.
     */
    private void enleverCouleur(int c) {
        lesCouleursDispo.remove(lesCouleursDispo.indexOf(c));
    }

    /**
     * Takes the front colour; the pool starts with ten and the constructor takes two, so eight
     * more teams can be added before get(0) throws on an empty pool unless colours are returned.
     */
    private int tirerCouleur() {
        int couleur = lesCouleursDispo.get(0);
        lesCouleursDispo.remove(0);
        return couleur;
    }

    /**
     * Order matters: the old colour goes back first so a team can be given its own colour again,
     * then the new one is taken out of the pool.
     */
    public void changerCouleur(int idEquipe, int ancienneCouleur, int nouvelleCouleur) {
        remettreCouleur(ancienneCouleur);
        lesEquipes.get(idEquipe).setColor(nouvelleCouleur);
        enleverCouleur(nouvelleCouleur);
    }

    public ArrayList<Integer> getLesCouleursDispo() {
        return lesCouleursDispo;
    }

    /**
     * Suffix is the team count before the new team is added, so the two default teams end in 0 and
     * 1.
     */
    private String genererNom() {
        return context.getString(R.string.prefix_equipe) + String.valueOf(lesEquipes.size());
    }

    private void initTeamList() {
        lesEquipes.clear();
        ajouterUneEquipe();
        ajouterUneEquipe();
    }

    /**
     * Stamps the start time and date; in individual mode the pre-game teams are discarded and each
     * player gets a one-player team named after them, with colour 0, at the index stored in the
     * map.
     */
    public void initPartie() {
        debut = System.currentTimeMillis();
        date = Calendar.getInstance();
        // Dans le cas où c'est par joueur, on ne peut que faire des equipes à 1 seul joueur
        if (!isParEquipe()) {
            lesEquipes.clear();
            for (Joueur j : lesJoueurs) {
                lesEquipes.add(new Equipe(j.getNom(), 0));
                int idEquipe = lesEquipes.size() - 1;
                lesEquipes.get(idEquipe).ajouterJoueur(j);
                lesJoueursEquipes.put(j, idEquipe);
            }
        }
    }


    /**
     * A new player starts without a team (-1) until changerEquipe or genererEquipesAleatoires
     * places them.
     */
    public void ajouterJoueur(Joueur joueur) {
        lesJoueurs.add(joueur);
        lesJoueursEquipes.put(joueur, -1);
    }

    /**
     * Removes the player from their team's roster first, while the map still holds the team index,
     * then from the list and the map.
     */
    public void supprimerJoueur(Joueur joueur) {
        if (lesJoueursEquipes.containsKey(joueur)) {
            if (lesJoueursEquipes.get(joueur) != -1) {
                lesEquipes.get(lesJoueursEquipes.get(joueur)).supprimerJoueur(joueur);
            }
        }

        lesJoueurs.remove(joueur);
        if (lesJoueursEquipes.containsKey(joueur)) {
            lesJoueursEquipes.remove(joueur);
        }
    }

    /**
     * Turn order follows list position, because getAuTourDeEquipe maps a throw number to an index
     * in lesEquipes.
     */
    public void melangerOrdreDejeu() {
        Collections.shuffle(lesEquipes);
        Collections.shuffle(lesEquipes);
        Collections.shuffle(lesEquipes);
    }

    /**
     * Moves the player one team to the right, wrapping around; a player with no team goes to team
     * 0. With 3 teams, a player in team 2 moves to team 0.
     */
    public void changerEquipe(Joueur joueur) {
        int idEquipe;
        int idEquipeCible;

        idEquipe = lesJoueursEquipes.get(joueur);

        if (idEquipe != -1) {
            idEquipeCible = idEquipe + 1;
            if (idEquipeCible >= lesEquipes.size()) {
                idEquipeCible = 0;
            }

            lesEquipes.get(idEquipe).supprimerJoueur(joueur);
        } else {
            idEquipeCible = 0;
        }

        lesEquipes.get(idEquipeCible).ajouterJoueur(joueur);
        lesJoueursEquipes.put(joueur, idEquipeCible);
    }

    public boolean isNomEquipeExiste(String nom) {
        for (Equipe e : lesEquipes) {
            if (nom.equals(e.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empties every team, then deals players in shuffled order round-robin: with 5 players and 2
     * teams, the teams get 3 and 2 players.
     */
    public void genererEquipesAleatoires() {
        for (Equipe e : lesEquipes) {
            e.supprimerTousLesJoueurs();
        }

        ArrayList<Integer> ordre = new ArrayList<>();
        for (int i = 0; i < getNbJoueurs(); i++) {
            ordre.add(i);
        }

        Collections.shuffle(ordre);
        Collections.shuffle(ordre);
        Collections.shuffle(ordre);

        int idx = 0;
        for (Integer i : ordre) {
            lesJoueursEquipes.put(lesJoueurs.get(i), idx);
            lesEquipes.get(idx).ajouterJoueur(lesJoueurs.get(i));
            idx++;
            if (idx == nombreEquipe()) {
                idx = 0;
            }
        }

    }


    /**
     * True only when every player has a team and no team is empty; an empty player list with
     * non-empty teams still returns true.
     */
    public boolean equipesFaites() {
        for (Joueur j : lesJoueurs) {
            if (lesJoueursEquipes.get(j) == -1) {
                return false;
            }
        }

        for (Equipe e : lesEquipes) {
            if (e.getNbJoueurs() == 0) {
                return false;
            }
        }

        return true;
    }

    public void ajouterUneEquipe() {
        lesEquipes.add(new Equipe(genererNom(), tirerCouleur()));
    }

    public Equipe getEquipe(int idx) {
        return lesEquipes.get(idx);
    }

    /**
     * Drops only the last team and never goes below two; its players are marked teamless in the
     * map and its colour goes back to the pool.
     */
    public void supprimerUneEquipe() {
        Equipe e;

        if (nombreEquipe() > 2) {
            e = lesEquipes.get(lesEquipes.size() - 1);

            for (int i = 0; i < e.getNbJoueurs(); i++) {
                lesJoueursEquipes.put(e.getJoueur(i), -1);
            }

            remettreCouleur(e.getColor());
            lesEquipes.remove(e);
        }
    }

    public ArrayList<Equipe> getLesEquipes() {
        return lesEquipes;
    }

    public int nombreEquipe() {
        return lesEquipes.size();
    }

    public int getScoreTemp() {
        return scoreTemp;
    }

    public void setScoreTemp(int score) {
        scoreTemp = score;
    }

    public boolean isWithPenalite() {
        return typePenalite != PEN_AUCUNE;
    }

    public boolean isModeZap() {
        return modeZap;
    }

    public void setModeZap(boolean b) {
        modeZap = b;
    }

    public boolean isModeZap2() {
        return modeZap2;
    }

    public void setModeZap2(boolean b) {
        modeZap2 = b;
    }

    public boolean isParEquipe() {
        return parEquipe;
    }

    public void setPenaliteParJoueur(boolean b) {
        penaliteParJoueur = b;
    }

    public Calendar getDate() { return date; }

    public boolean isPenaliteParJoueur() {
        return penaliteParJoueur;
    }

    public void setParEquipe(boolean b) {
        parEquipe = b;
    }

    public int getScoreCible() {
        return scoreCible;
    }

    /**
     * Team whose turn it is for a throw number: with 3 teams, throw 7 belongs to team 1.
     */
    public int getAuTourDeEquipe(int numtir) {
        return numtir % nombreEquipe();
    }

    /**
     * How many throws that team made before this one: with 3 teams, throw 7 is team 1's throw 2
     * (counting from 0).
     */
    public int getTirParEquipe(int numTir) {
        return numTir / nombreEquipe();
    }

    public int getTypePenalite() {
        return typePenalite;
    }

    public int getTypeGage() {
        return typeGage;
    }

    public void setTypeGage(int type) {
        typeGage = type;
    }

    public void setScoreCible(int cible) {
        scoreCible = cible;
    }

    public int getNbTirRate() {
        return nbTirRate;
    }

    public void setNbTirRate(int nb) {
        nbTirRate = nb;
    }

    public void setTypePenalite(int p) {
        typePenalite = p;
    }

    public int getScoreDepasse() {
        return scoreDepasse;
    }

    public void setScoreDepasse(int p) {
        scoreDepasse = p;
    }

    public int getNbJoueurs() {
        return lesJoueurs.size();
    }

    public Joueur getJoueur(int id) {
        return lesJoueurs.get(id);
    }

    public int getIdEquipeDuJoueur(Joueur joueur) {
        return lesJoueursEquipes.get(joueur);
    }

    /**
     * Validates scoreTemp for the throw under the cursor and moves to the next throw; the team and
     * player who threw are kept in joueurPrec and equipePrec before anything changes.
     */
    public int tourSuivant() {
        int evtFin = EVT_RIEN;

        // On permet tout de suite d'obtenir les joueurs prec et suiv
        joueurPrec = getNextPlayer();
        equipePrec = getNextTeam();
        Joueur joueur = joueurPrec;
        Equipe equipe = equipePrec;

        // Sauvegarde le score pour la prochaine equipe
        evtFin = saveScore();

        // On vérifie que toutes les équipes ne soient pas passées en revue
        if (getNbEquipeRestante(numTir - delta) == 0) {
            // No team can still play, so numTir stays put and delta grows by one; with numTir 7
            // the cursor then shows throw 6, whose recorded score getNextPlayerScore returns
            // instead of -1. An event from the last throw takes precedence over EVT_FIN_PARTIE.
            delta += 1;
            if (evtFin == EVT_RIEN)
                evtFin = EVT_FIN_PARTIE;
            return evtFin;
        }

        // While browsing history the cursor moves forward by shrinking delta; at the live end a
        // new throw is opened.
        if (delta != 0) {
            delta -= 1;
        } else {
            numTir += 1;
        }

        // On peut en profiter pour mettre à jour la valeur du score
        // Si le joueur actuel est actif, on peut y aller
        // Etat 2 : éliminé, état 3 : victoire
        if (delta != 0) {
            // A won or eliminated team, or an eliminated player, is skipped by recursing; in
            // history the states recorded for that throw are used, at the live end the current
            // ones.
            if (getNextTeam().getEtat(numTir - delta) == Equipe.ETAT_EQUIPE_GAGNE ||
                    getNextTeam().getEtat(numTir - delta) == Equipe.ETAT_EQUIPE_ELIMINE ||
                    getNextPlayer().getEtat(numTir - delta) == Joueur.ETAT_JOUEUR_ELIMINE) {
                tourSuivant();
            } else {
                // Preloads the score already recorded for this throw when browsing history, or -1
                // at the live end, where the player must enter one.
                scoreTemp = getNextPlayerScore(); // Remplacer par score du joueur actif
            }
        } else {
            if (getNextTeam().getEtat() == Equipe.ETAT_EQUIPE_GAGNE ||
                    getNextTeam().getEtat() == Equipe.ETAT_EQUIPE_ELIMINE ||
                    getNextPlayer().getEtat() == Joueur.ETAT_JOUEUR_ELIMINE) {
                tourSuivant();
            } else {
                scoreTemp = getNextPlayerScore(); // Remplacer par score du joueur actif
            }
        }

        // The recursive call that skips an inactive team set them to that team; the event
        // returned is the one of the player who threw.
        joueurPrec = joueur;
        equipePrec = equipe;
        return evtFin;
    }

    /**
     * Moves the cursor one throw back, loads that throw's recorded score, and keeps stepping back
     * over throws by teams or players that were inactive at that point.
     */
    public void tourPrecedent() {
        delta += 1;
        scoreTemp = getNextPlayerScore(); // Remplacer par score du joueur actif
        // Si le joueur actuel est actif, on peut y aller
        if (getNextTeam().getEtat(numTir - delta) == Equipe.ETAT_EQUIPE_GAGNE ||
                getNextTeam().getEtat(numTir - delta) == Equipe.ETAT_EQUIPE_ELIMINE ||
                getNextPlayer().getEtat(numTir - delta) == Joueur.ETAT_JOUEUR_ELIMINE) {
            tourPrecedent();
        }

    }

    /**
     * Allowed once every team has had a turn slot: with 3 teams, from numTir 3.
     */
    public boolean finPartieAutorise() {
        return numTir >= lesEquipes.size();
    }

    /**
     * False on the very first throw, where there is nothing to go back to.
     */
    public boolean tourPrecedentAutorise() {
        return numTir - delta > 0;
    }

    /**
     * A score must be entered; while browsing history moving forward is always possible, at the
     * live end only while some team can still play.
     */
    public boolean tourSuivantAutorise() {
        if (scoreTemp == -1) {
            return false;
        }

        if (delta != 0) {
            return true;
        }

        if (getNbEquipeRestante() == 0) {
            return false;
        }

        return true;
    }

    public void saveHistoScore(int numtir) {
        for (Equipe e : lesEquipes) {
            e.saveHisto(numtir);
        }
    }

    public void restoreHistoScore(int numtir) {
        for (Equipe e : lesEquipes) {
            e.restoreHisto(numtir);
        }
    }

    /**
     * Writes scoreTemp into the throw under the cursor and returns the event it causes; editing a
     * past throw replays every later throw so scores and states stay consistent.
     */
    public int saveScore() {
        int evtFin = EVT_RIEN;
        int score;
        int newScore;

        score = scoreTemp;

        if (delta == 0) {
            // Snapshot of every team taken before the live throw is applied, so going back to this
            // throw can restore the scores as they were before it.
            saveHistoScore(numTir);

            // On vérifie que l'équipe ne soit pas inactive
            // L'idée etant de passer au suivant dans 'tourSuivant'
            if (getNextTeam().getEtat() == Equipe.ETAT_EQUIPE_GAGNE ||
                    getNextTeam().getEtat() == Equipe.ETAT_EQUIPE_ELIMINE ||
                    getNextPlayer().getEtat() == Joueur.ETAT_JOUEUR_ELIMINE) {
                return evtFin;
            }

            // Adds the score at the team's own throw number; checkEvt then compares the new total
            // with the target.
            newScore = getNextTeam().addToScore(getTirParEquipe(numTir), score);
            evtFin = checkEvt(numTir, score, newScore);
        } else {
            if ((getNextTeam().getEtat(numTir - delta) == Equipe.ETAT_EQUIPE_GAGNE) ||
                    (getNextTeam().getEtat(numTir - delta) == Equipe.ETAT_EQUIPE_ELIMINE) ||
                    (getNextPlayer().getEtat(numTir - delta) == Joueur.ETAT_JOUEUR_ELIMINE)) {
                return evtFin;
            }

            // Nothing to recompute if the edited throw keeps its recorded value.
            if (getNextPlayerScore() == score) {
                return evtFin;
            }

            // All teams go back to their state before the edited throw, then the new value is
            // applied on top.
            restoreHistoScore(numTir - delta);
            newScore = lesEquipes.get(getAuTourDeEquipe(numTir - delta)).addToScore(getTirParEquipe(numTir - delta), score);
            evtFin = checkEvt(numTir - delta, score, newScore);

            // Recalcule les tirs suivants à partir du tir modifié
            int j = (numTir - delta) + 1;
            // Snapshot for the throw just after the edited one, now that the edit has been
            // applied.
            saveHistoScore(j);
            // Replays the later throws up to numTir with their recorded scores, stopping early
            // once no team can play; throws by inactive teams or players add nothing.
            while (j != numTir && getNbEquipeRestante() != 0) {
                if ((lesEquipes.get(getAuTourDeEquipe(j)).getEtat() != Equipe.ETAT_EQUIPE_GAGNE) &&
                        (lesEquipes.get(getAuTourDeEquipe(j)).getEtat() != Equipe.ETAT_EQUIPE_ELIMINE) &&
                        (lesEquipes.get(getAuTourDeEquipe(j)).getNextPlayer(getTirParEquipe(j)).getEtat() != Joueur.ETAT_JOUEUR_ELIMINE)) {
                    score = lesEquipes.get(getAuTourDeEquipe(j)).getPlayerScore(getTirParEquipe(j));
                    newScore = lesEquipes.get(getAuTourDeEquipe(j)).addToScore(getTirParEquipe(j), score);
                    // Events caused by replayed throws are not reported, only the one caused by
                    // the edited throw.
                    checkEvt(j, score, newScore);
                }

                j++;
                // Each snapshot is taken before that throw is replayed, and the last one, for
                // numTir, holds the recalculated state at the live throw.
                saveHistoScore(j);
            }
        }

        return evtFin;
    }

    /**
     * Applies the rules for one throw: tour is its throw number, score the points thrown and
     * newScore the team total after adding them. A score of 0 is a miss and goes to the penalty
     * check; any other score goes to the target, overshoot and zap checks.
     */
    public int checkEvt(int tour, int score, int newScore) {
        int evtFin = EVT_RIEN;

        if (score == 0) {
            if (typePenalite == PEN_AUCUNE)
                return evtFin;

            if (!penaliteParJoueur) {
                // Counted per team, the penalty fires only when the run of misses equals nbTirRate
                // exactly, not on later misses.
                if (lesEquipes.get(getAuTourDeEquipe(tour)).getNbZero(getTirParEquipe(tour), true) == nbTirRate) {
                    switch (typePenalite) {
                        case Jeu.PEN_PERTE_POINT:
                            lesEquipes.get(getAuTourDeEquipe(tour)).setScore(0);
                            evtFin = EVT_PERTE_DE_POINT;
                            break;
                        case Jeu.PEN_ELIMINATION:
                            lesEquipes.get(getAuTourDeEquipe(tour)).setEtat(Equipe.ETAT_EQUIPE_ELIMINE);
                            evtFin = Jeu.EVT_ELIMINATION_EQUIPE;
                            break;
                        case Jeu.PEN_GAGE:
                            // A forfeit is given only to a team in its normal state, so further
                            // misses do not raise EVT_GAGE again.
                            if (lesEquipes.get(getAuTourDeEquipe(tour)).getEtat() == Equipe.ETAT_EQUIPE_NORMAL) {
                                lesEquipes.get(getAuTourDeEquipe(tour)).setEtat(Equipe.ETAT_EQUIPE_GAGE);
                                evtFin = EVT_GAGE;
                            }
                            break;
                    }
                }
            } else {
                // Counted per player, for the player who threw; reaching nbTirRate or more fires
                // the penalty.
                if (lesEquipes.get(getAuTourDeEquipe(tour)).getNbZeroJoueur(getTirParEquipe(tour), true) >= nbTirRate) {
                    switch (typePenalite) {
                        case Jeu.PEN_PERTE_POINT:
                            lesEquipes.get(getAuTourDeEquipe(tour)).setScore(0);
                            evtFin = EVT_PERTE_DE_POINT;
                            break;
                        case Jeu.PEN_ELIMINATION:
                            lesEquipes.get(getAuTourDeEquipe(tour)).getNextPlayer(getTirParEquipe(tour)).setEtat(Joueur.ETAT_JOUEUR_ELIMINE);
                            evtFin = EVT_ELIMINATION_JOUEUR;
                            break;
                        case Jeu.PEN_GAGE:
                            if (lesEquipes.get(getAuTourDeEquipe(tour)).getNextPlayer(getTirParEquipe(tour)).getEtat() == Joueur.ETAT_JOUEUR_NORMAL) {
                                lesEquipes.get(getAuTourDeEquipe(tour)).getNextPlayer(getTirParEquipe(tour)).setEtat(Joueur.ETAT_JOUEUR_GAGE);
                                evtFin = EVT_GAGE;
                            }
                            break;
                    }
                }
            }
        } else {
            // Hitting the target exactly wins and marks the team as won, which removes it from the
            // remaining teams.
            if (newScore == scoreCible) {
                lesEquipes.get(getAuTourDeEquipe(tour)).setEtat(Equipe.ETAT_EQUIPE_GAGNE);
                evtFin = EVT_VICTOIRE;
            } else {
                // Going past the target resets the total: with target 50 and reset 25, a team on
                // 46 that throws 7 reaches 53 and drops to 25.
                if (newScore > scoreCible) {
                    lesEquipes.get(getAuTourDeEquipe(tour)).setScore(scoreDepasse);
                    evtFin = EVT_DEPASSEMENT;
                } else {
                    // Zap: any other team whose total equals the new total is sent to 0; in the
                    // second zap mode this applies only when the total is at or below the reset
                    // score.
                    if (modeZap || (modeZap2 && (newScore <= scoreDepasse))) {
                        evtFin = EVT_RIEN;
                        lesEquipesZappe.clear();
                        for (Equipe e : lesEquipes) {
                            if (e.getScore() == newScore) {
                                if (lesEquipes.indexOf(e) != getAuTourDeEquipe(tour)) {
                                    evtFin = EVT_ZAP;
                                    e.setScore(0);
                                    lesEquipesZappe.add(e);
                                }
                            }
                        }
                    } else {
                        // Second zap mode above the reset score: other teams on the same total
                        // fall to the reset score instead of 0, e.g. to 25 rather than 0.
                        if (modeZap2 && (newScore > scoreDepasse)) {
                            lesEquipesZappe.clear();
                            for (Equipe e : lesEquipes) {
                                if (e.getScore() == newScore) {
                                    if (lesEquipes.indexOf(e) != getAuTourDeEquipe(tour)) {
                                        evtFin = EVT_ZAP_2;
                                        e.setScore(scoreDepasse);
                                        lesEquipesZappe.add(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return evtFin;
    }

    public int getNbZappe() {
        return lesEquipesZappe.size();
    }

    /**
     * Comma-separated names of the zapped teams; in individual mode each team holds one player, so
     * that player's name is used.
     */
    public String getNomZappe() {
        String listeZappe = "";

        if (parEquipe) {
            for (Equipe e : lesEquipesZappe) {
                if (!listeZappe.isEmpty())
                    listeZappe += ", ";

                listeZappe += e.getName();
            }
        } else {
            for (Equipe e : lesEquipesZappe) {
                if (!listeZappe.isEmpty())
                    listeZappe += ", ";

                listeZappe += e.getJoueur(0).getNom();
            }
        }
        return listeZappe;
    }

    /**
     * Teams that can still play now: not eliminated, not won, and with at least one player left.
     */
    public int getNbEquipeRestante() {
        int nb = nombreEquipe();

        for (Equipe e : lesEquipes) {
            if ((e.getEtat() == Equipe.ETAT_EQUIPE_ELIMINE) || (e.getEtat() == Equipe.ETAT_EQUIPE_GAGNE) || (e.getNbJoueurRestant() == 0)) {
                nb -= 1;
            }
        }

        return nb;
    }

    /**
     * Same count but from the states recorded for throw idxTour, so history browsing sees the game
     * as it was then.
     */
    public int getNbEquipeRestante(int idxTour) {
        int nb = nombreEquipe();

        for (Equipe e : lesEquipes) {
            if ((e.getEtat(idxTour) == Equipe.ETAT_EQUIPE_ELIMINE) || (e.getEtat(idxTour) == Equipe.ETAT_EQUIPE_GAGNE) || (e.getNbJoueurRestant(idxTour) == 0)) {
                nb -= 1;
            }
        }

        return nb;
    }

    public int getNextTeamId() {
        return getAuTourDeEquipe(numTir - delta);
    }

    private Equipe getNextTeam() {
        return lesEquipes.get(getNextTeamId());
    }

    public String getNextTeamName() {
        return getNextTeam().getName();
    }

    public int getNextTeamColor() {
        return getNextTeam().getColor();
    }

    public Joueur getNextPlayer() {
        return lesEquipes.get(getAuTourDeEquipe(numTir - delta)).getNextPlayer(getTirParEquipe(numTir - delta));
    }

    public int getNextPlayerId() {
        return getNextPlayer().getID();
    }

    public int getNextPlayerSexe() {
        return getNextPlayer().getSexe();
    }

    public String getNextPlayerName() {
        return getNextPlayer().getNom();
    }

    /**
     * -1 at the live end, where no score is recorded yet; otherwise the score recorded for the
     * throw under the cursor.
     */
    public int getNextPlayerScore() {
        if (delta == 0)
            return -1;
        return getNextTeam().getPlayerScore(getTirParEquipe(numTir - delta));
    }

    public int getNextPlayerTir() {
        return getNextTeam().getNextPlayerTir(getTirParEquipe(numTir - delta));
    }

    public String getPreviousPlayerName() {
        return joueurPrec.getNom();
    }

    public String getPreviousTeamName() {
        return equipePrec.getName();
    }

    /**
     * Restarts play with the same teams and rules: new start time, cursor and entered score
     * cleared, each team reset.
     */
    public void reset() {
        debut = System.currentTimeMillis();
        date = Calendar.getInstance();
        numTir = 0;
        delta = 0;
        scoreTemp = -1;

        for (Equipe e : lesEquipes) {
            e.reset();
        }
    }

    public void fin() {
        fin = System.currentTimeMillis();
        majStatsJoueur();
    }

    /**
     * Milliseconds between the start recorded by initPartie or reset and the end recorded by fin.
     */
    public long getDuree() {
        return fin - debut;
    }

    /**
     * The team that Collections.min picks under Equipe's ordering gets true; identity comparison
     * means only that one team is flagged, even on a tie.
     */
    public void majStatsJoueur() {
        Equipe gagnante = Collections.min(lesEquipes);
        for (Equipe e : lesEquipes) {
            e.saveStatsJoueur(e == gagnante);
        }
    }
}
