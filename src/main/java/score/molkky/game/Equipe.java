/*
 * Keeps one team's name, color, running score and state, plus the players who throw in rotation. A
 * throw count lancers maps to a member by lancers modulo the member count, and to that member's
 * turn by lancers divided by it; addToScore, getPlayerScore and the zero-counting scans all rely
 * on this mapping. Snapshots of score and state are kept in histoScores and histoEtats under a
 * numTir index, and saving or restoring one also saves or restores every member at that same
 * index. Teams sort by score, then by throw count, and are passed around as a Parcelable.
 */
package score.molkky.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Equipe implements Parcelable, Comparable<Equipe> {

    public static final int ETAT_EQUIPE_NORMAL = 0;
    public static final int ETAT_EQUIPE_GAGE = 1;
    public static final int ETAT_EQUIPE_ELIMINE = 2;
    public static final int ETAT_EQUIPE_GAGNE = 3;

    private String nom = "";
    private int couleurEquipe = 0;
    private int score = 0;
    private int etat = ETAT_EQUIPE_NORMAL;
    private ArrayList<Joueur> membres = new ArrayList<>();

    /**
     * Both lists are indexed by numTir and are appended to or overwritten together in saveHisto.
     */
    public ArrayList<Integer> histoScores = new ArrayList<>();
    public ArrayList<Integer> histoEtats = new ArrayList<>();

    public Equipe(String nom, int couleurEquipe) {
        this.nom = nom;
        this.couleurEquipe = couleurEquipe;
        this.score = 0;
        this.etat = ETAT_EQUIPE_NORMAL;
        histoScores = new ArrayList<>();
        histoEtats = new ArrayList<>();
    }

    /**
     * The history lists start empty here through the field initializers.
     */
    public Equipe(String nom, int couleurEquipe, int score, int etat ) {
        this.nom = nom;
        this.couleurEquipe = couleurEquipe;
        this.score = score;
        this.etat = etat;
    }

    public void ajouterJoueur(Joueur joueur) {
        membres.add(joueur);
    }

    public void supprimerJoueur(Joueur joueur) {
        membres.remove(joueur);
    }

    public Joueur getJoueur(int i) {
        return membres.get(i);
    }

    public void supprimerTousLesJoueurs() {
        membres.clear();
    }

    public int getNbJoueurs() {
        return membres.size();
    }

    public void setColor(int couleurEquipe) {
        this.couleurEquipe = couleurEquipe;
    }

    public int getColor() {
        return couleurEquipe;
    }

    public int getEtat()
    {
        return etat;
    }

    /**
     * numTir must be below the number of snapshots saved so far.
     */
    public int getEtat( int numTir )
    {
        return histoEtats.get(numTir);
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public void saveHisto( int numTir ) {
        // numTir may be at most the current size. The add then appends a new slot, and any larger
        // index throws.
        if ( numTir >= histoScores.size() ) {
            histoScores.add( numTir, score);
            histoEtats.add( numTir, etat);
        } else {
            histoScores.set(numTir, score);
            histoEtats.set(numTir, etat);
        }

        // Members keep their own history under the same numTir index, so a later restore stays in
        // step with the team.
        for( Joueur joueur : membres ) {
            joueur.saveHisto( numTir );
        }

    }

    /**
     * numTir must already have been saved; each member is rolled back to the same index.
     */
    public void restoreHisto( int numTir ) {
        score = histoScores.get(numTir);
        etat = histoEtats.get(numTir);

        for( Joueur joueur : membres ) {
            joueur.restoreHisto( numTir );
        }

    }

    public String getName() {
        return nom;
    }

    public void setName(String nom) {
        this.nom = nom;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    // @return new score
    int addToScore(int lancers, int score)
    {
        // Example with three members and lancers 7: member 1 (7 % 3) records the score for its
        // turn 2 (7 / 3).
        getNextPlayer(lancers).addToTableauScore(lancers / membres.size(), score);

        // -1 is recorded for the player but not added to the team score
        if (score != -1)
            this.score += score;
        return this.score;
    }

    public String getAllPlayersName()
    {
        // Names are separated by a space and a newline, with nothing after the last one; an empty
        // team gives an empty string.
        String result = "";

        for (int i=0; i<membres.size(); i++)
        {
            if (i != membres.size()-1)
                result += membres.get(i).getNom() + " \n";
            else
                result += membres.get(i).getNom();
        }
        return result;
    }
    Joueur getNextPlayer(int lancers)
    {
        // For non-negative lancers both branches equal lancers % size, e.g. 5 throws on a
        // two-member team selects member 1.
        int i = (lancers>= membres.size())
            ?(lancers%membres.size())
            :lancers;
        return membres.get(i);
    }
    int getNextPlayerTir(int lancers)
    {
        // Like the branch above, this equals lancers / size for non-negative input, giving the
        // selected member's own turn number.
        return (lancers< membres.size())?0:(lancers/ membres.size());
    }

    int getPlayerScore(int lancers)
    {
        return getNextPlayer(lancers).getScore(getNextPlayerTir(lancers));
    }


    /**
     * Walks back one throw at a time from lancers to 0 across all members, counting zero scores;
     * with arret set the walk ends at the first non-zero score, so only the latest run of misses
     * is counted.
     */
    int getNbZero( int lancers, boolean arret )
    {
        int i=lancers;
        int nbZero=0;
        while (i >=0)
        {
            if ( getPlayerScore(i) == 0 ) {
                nbZero++;
            } else {
                if (arret) {
                 i=-1;
                }
            }
            i--;
        }
        return nbZero;
    }

    int getNbZeroJoueur( int lancers, boolean arret )
    {
        int i=lancers;
        int nbZero=0;
        while (i >=0)
        {
            if ( getPlayerScore(i) == 0 ) {
                nbZero++;
            }
            else {
                if (arret) {
                    i=-1;
                }
            }
            // Stepping back by the member count visits only throws by the same member, e.g.
            // lancers 7 with three members checks 7, 4 and 1.
            i-=getNbJoueurs();
        }
        return nbZero;
    }

    void reset() {
        // History is cleared too, so saved numTir slots start again from 0.
        etat = ETAT_EQUIPE_NORMAL;
        score = 0;
        histoScores.clear();
        histoEtats.clear();
        for( Joueur joueur : membres ) {
            joueur.reset();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or fields are
        // read into the wrong places.
        dest.writeInt(couleurEquipe);
        dest.writeString(nom);
        dest.writeInt(score);
        dest.writeInt(etat);
        dest.writeInt(membres.size());
        for( int i = 0; i < membres.size(); i++ ) {
            dest.writeParcelable(membres.get(i), flags);
        }
    }

    public static final Parcelable.Creator<Equipe> CREATOR = new Parcelable.Creator<Equipe>() {
        public Equipe createFromParcel(Parcel in) {
            return new Equipe(in);
        }

        public Equipe[] newArray(int size) {
            return new Equipe[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    public Equipe(Parcel in) {
        couleurEquipe = in.readInt();
        nom = in.readString();
        score = in.readInt();
        etat = in.readInt();
        int nbMembres = in.readInt();
        // Members are rebuilt in the order they were written, using the count read just before
        // them.
        membres.clear();
        for( int i = 0; i<nbMembres; i++ ) {
            membres.add(in.readParcelable(Joueur.class.getClassLoader()));
        }
    }

    public int getNbJoueurRestant(){
        int nbJoueurRestant = 0;

        for( Joueur joueur : membres ) {
            if ( joueur.getEtat() != Joueur.ETAT_JOUEUR_ELIMINE ) {
                nbJoueurRestant++;
            }
        }
        return nbJoueurRestant;
    }

    /**
     * Same count as above, but based on each member's state saved at numTir.
     */
    public int getNbJoueurRestant(int numTir){
        int nbJoueurRestant = 0;
        for( Joueur joueur : membres ) {
            if ( joueur.getEtat(numTir) != Joueur.ETAT_JOUEUR_ELIMINE ) {
                nbJoueurRestant++;
            }
        }
        return nbJoueurRestant;
    }

    /**
     * Sums the members' throw counts; compareTo uses this total to break ties in score.
     */
    public int getNbTir(){
        int nbTir = 0;
        for( Joueur joueur : membres ) {
            nbTir += joueur.getNbTir();
        }
        return nbTir;
    }

    public Joueur getJoueurLePlusFort(){
        Joueur joueurLePlusFort = null;
        for( Joueur joueur : membres ) {
            // Strict greater-than keeps the earlier member when averages tie; an empty team gives
            // null.
            if ( joueurLePlusFort == null || joueur.getScoreMoyPartie() > joueurLePlusFort.getScoreMoyPartie() ) {
                joueurLePlusFort = joueur;
            }
        }
        return joueurLePlusFort;
    }

    public Joueur getJoueurLePlusNul(){
        Joueur joueurLePlusNul = null;
        for( Joueur joueur : membres ) {
            // Because of <=, the later member wins ties, unlike getJoueurLePlusFort.
            if ( joueurLePlusNul == null || joueur.getScoreMoyPartie() <= joueurLePlusNul.getScoreMoyPartie() ) {
                joueurLePlusNul = joueur;
            }
        }
        return joueurLePlusNul;
    }

    public void saveStatsJoueur( boolean matchGagne ) {
        for( Joueur joueur : membres ) {
            joueur.saveStatsPartie( matchGagne );
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * compare: plus il y en à —> plus petit
     */
    @Override
    public int compareTo(Equipe e) {
        // Higher score sorts first: 40 against 35 returns -1. With equal scores, fewer throws
        // sorts first, e.g. 10 against 12 falls through to -1; equal score and equal throws return
        // 0.
        if (getScore() <= e.getScore()) {
            if (getScore() < e.getScore()) {
                return 1;
            }
            if (getNbTir() >= e.getNbTir()) {
                if (getNbTir() > e.getNbTir()) {
                    return 1;
                }
                return 0;
            }
        }
        return -1;
    }
}
