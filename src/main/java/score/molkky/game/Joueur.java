/*
 * Holds one player's identity, lifetime statistics and per-game data: a list of throw scores
 * indexed by throw number and a matching history of state values that can be saved and restored by
 * index. During a game, throws go in through addToTableauScore and are read with getScore, and
 * state is snapshotted with saveHisto and rolled back with restoreHisto. At the end,
 * saveStatsPartie folds the game's throws into the lifetime totals and reset clears the per-game
 * lists. The Parcelable form carries only id, name, playing flag, sex and lifetime counters. The
 * compare methods each order players by a single statistic.
 */
package score.molkky.game;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Joueur implements Parcelable{

    /**
     * State values kept in etat and histoEtats; within this class only the normal state is ever
     * assigned.
     */
    public final static int ETAT_JOUEUR_NORMAL = 0;
    public final static int ETAT_JOUEUR_GAGE = 1;
    public final static int ETAT_JOUEUR_ELIMINE = 2;
    public final static int SEXE_FEMME = 0;
    public final static int SEXE_HOMME = 1;

    private String nom;
    private int id;
    private boolean joue;
    /**
     * One entry per throw of the current game, where a value of 0 counts as a missed throw.
     */
    public ArrayList<Integer> tableauScore = new ArrayList<>();
    /**
     * Snapshot of etat per index, written by saveHisto and read by restoreHisto and getEtat(int).
     */
    public ArrayList<Integer> histoEtats = new ArrayList<>();

    private int sexe;
    private int matchJoue;
    private int matchGagne;
    private int scoreTot;
    private int tirTot;
    private int tirRate;

    //Variable pour le jeu
    private int etat;

    /**
     * Not written to the Parcel, so it is null after a Parcel round trip.
     */
    Bitmap bmp;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one order without
     * the other shifts every value. The score list starts empty and the state starts as normal.
     */
    public Joueur(Parcel in) {
        this.id = in.readInt();
        this.nom = in.readString();
        this.joue = (in.readInt() != 0);
        this.sexe = in.readInt();
        this.matchJoue = in.readInt();
        this.matchGagne = in.readInt();
        this.scoreTot = in.readInt();
        this.tirTot = in.readInt();
        this.tirRate = in.readInt();
        this.tableauScore = new ArrayList<>();
        this.etat = ETAT_JOUEUR_NORMAL;
    }



    /**
     * New player with id -1 and all counters at zero until setId and the game update them.
     */
    public Joueur(String name, int s) {
        this.nom = name;
        this.id = -1;
        this.joue = false;
        this.sexe = s;

        this.matchGagne = 0;
        this.matchJoue = 0;
        this.scoreTot = 0;
        this.tirTot = 0;
        this.tirRate = 0;
        this.etat = ETAT_JOUEUR_NORMAL;
    }

    public Joueur(String name, int id, int s, int mJ, int mG, int sc, int tT, int tR, Bitmap bitmap) {
        this.nom = name;
        this.id = id;
        this.joue = false;
        this.tableauScore = new ArrayList<>();
        this.histoEtats = new ArrayList<>();
        this.matchJoue = mJ;
        this.sexe = s;

        this.matchGagne = mG;
        this.scoreTot = sc;
        this.tirTot = tT;
        this.tirRate = tR;
        this.bmp = bitmap;
        this.etat = ETAT_JOUEUR_NORMAL;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getNom() {
        return nom;
    }

    public int getID() {
        return id;
    }

    public void setNom(String name) {
        nom = name;
    }

    public void setId(int i) {
        id = i;
    }

    public int getSexe() {
        return sexe;
    }

    public void setSexe(int s) {
        this.sexe = s;
    }

    public int getTirRate() {
        return tirRate;
    }

    public void setTirRate(int tirRate) {
        this.tirRate = tirRate;
    }

    public int getMatchJoue() {
        return matchJoue;
    }

    public void setMatchJoue(int matchJoue) {
        this.matchJoue = matchJoue;
    }

    public int getMatchGagne() {
        return matchGagne;
    }

    public void setMatchGagne(int matchGagne) {
        this.matchGagne = matchGagne;
    }

    /**
     * Derived rather than stored: for 10 played and 4 won, it gives 6.
     */
    public int getMatchPerdu() {
        return matchJoue - matchGagne;
    }

    /**
     * Average points per throw, rounded to two decimals with floor(x*100+0.5)/100. For scoreTot 25
     * and tirTot 3, 8.333 becomes 833.83, floors to 833 and gives 8.33. With no throws it returns
     * 0 instead of dividing by zero.
     */
    public double getScoreMoy() {
        double sc = 0;

        if(tirTot != 0)
            sc = (Math.floor(((double)scoreTot/tirTot) *100+0.5) /100.0);

        return sc;
    }

    /**
     * Miss percentage with two decimals: tirRate 1 and tirTot 3 give 0.3333*10000+0.5 = 3333.83,
     * which floors to 3333 and gives 33.33.
     */
    public double getPourcentageTirRate(){
        double res = 0;
        if(tirTot != 0)
            res = Math.floor(((double)tirRate/tirTot) *10000+0.5)/100.0;

        return res;
    }

    public int getScoreTot() {
        return scoreTot;
    }

    public void setScoreTot(int sc) {
        scoreTot = sc;
    }

    public int getTirTot() {
        return tirTot;
    }

    public void setTirTot(int tT) {
        tirTot = tT;
    }

    /**
     * Zeroes lifetime counters and empties the game's scores, but leaves histoEtats and etat as
     * they are.
     */
    public void deleteStat(){
        tableauScore = new ArrayList<>();
        matchGagne = 0;
        matchJoue = 0;
        scoreTot = 0;
        tirTot = 0;
        tirRate = 0;
    }

    public void vaJouer(boolean jeu){
        joue = jeu;
    }

    public boolean jouer(){
        return joue;
    }

    /**
     * Overwrites an existing throw and returns false when index is below size. Otherwise it
     * appends and returns true, so any index at or past the end lands at the end.
     */
    boolean addToTableauScore(int index, int tir) {
        if(index < tableauScore.size()){
            tableauScore.set(index, tir);
            return false;
        }
        tableauScore.add(tir);
        return true;
    }

    /**
     * An existing slot is overwritten. Otherwise ArrayList.add(i, ...) requires i to equal the
     * size, so indexes must be saved in order without gaps.
     */
    public void saveHisto(int i){
        if(i < histoEtats.size())
            histoEtats.set(i, etat);
        else
            histoEtats.add(i, etat);
    }

    /**
     * The index must already have been saved by saveHisto, or ArrayList.get throws.
     */
    public void restoreHisto(int i){
        etat = histoEtats.get(i);
    }

    /**
     * Returns -1 for a throw not recorded yet.
     */
    public int getScore(int index){
        if(index >= tableauScore.size())
            return -1;

        return tableauScore.get(index);
    }

    public int getEtat() {
        return etat;
    }

    public int getEtat(int index) {
        return histoEtats.get(index);
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public int getNbTir(){
        return tableauScore.size();
    }

    /**
     * Clears only per-game data and keeps lifetime stats, unlike deleteStat.
     */
    public void reset(){
        tableauScore.clear();
        histoEtats.clear();
        etat = ETAT_JOUEUR_NORMAL;
    }

    /**
     * Call once per finished game and before reset, since each call adds the whole score list
     * again. Throws [5,0,12] add 17 to scoreTot, 3 to tirTot and 1 to tirRate.
     */
    public void saveStatsPartie(boolean matchGagne){
        this.matchJoue++;
        if(matchGagne)
            this.matchGagne++;

        for(int i: tableauScore){
            scoreTot += i;
            tirTot ++;
            if(i == 0)
                tirRate++;
        }
    }

    public int getNbTirRatePartie(){
        int res = 0;
        for(int i: tableauScore)
            if(i == 0)
                res++;

        return res;
    }

    /**
     * Joins the scores with commas: [5,0,12] gives "5,0,12", and an empty list gives "".
     */
    public String parserScores(){
        String res = "";
        for(int i: tableauScore){
            if(res.isEmpty())
                res += String.valueOf(i);
            else
                res += ","+String.valueOf(i);
        }
        return res;
    }

    /**
     * Inverse of parserScores that replaces the whole list. Each piece must parse as an integer,
     * so an empty input string raises NumberFormatException.
     */
    public void splitScores(String scores){
        tableauScore = new ArrayList<>();
        String[] sc = scores.split(",");
        for(String s: sc){
            tableauScore.add(Integer.valueOf(s));
        }
    }

    int getNbOf12InGame(){
        int nb = 0;
        for(int i: tableauScore)
            if(i == 12)
                nb++;

        return nb;
    }

    public int getTotalPartie(){
        int res = 0;
        for(int i: tableauScore)
            res+=i;

        return res;
    }

    /**
     * Same two-decimal rounding as getScoreMoy, but over the current game's throws only, and 0
     * when none are recorded.
     */
    public double getScoreMoyPartie(){
        double res = 0;
        if(tableauScore.size() != 0){
            res = Math.floor(((double)getTotalPartie()/tableauScore.size()) *100+0.5)/100.0;
        }
        return res;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only lifetime fields; the bitmap, score list, state history and current state are not
     * carried.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.id);
        out.writeString(this.nom);
        out.writeInt(this.joue ? 1: 0);
        out.writeInt(this.sexe);
        out.writeInt(this.matchJoue);
        out.writeInt(this.matchGagne);
        out.writeInt(this.scoreTot);
        out.writeInt(this.tirTot);
        out.writeInt(this.tirRate);
    }

    public static final Parcelable.Creator<Joueur> CREATOR
            = new Parcelable.Creator<Joueur>() {
        public Joueur createFromParcel(Parcel in) {
            return new Joueur(in);
        }

        public Joueur[] newArray(int size) {
            return new Joueur[size];
        }
    };

    /**
     * Each compare method returns 1, -1 or 0, ordering ascending by one statistic. compareMoyenne
     * and compareTauxEchec compare rounded values, so players equal to two decimals compare equal.
     */
    public int compareVictoire(Joueur o) {
        if(this.getMatchGagne() > o.getMatchGagne())
            return 1;
        else if(this.getMatchGagne() < o.getMatchGagne())
            return -1;
        else
            return 0;
    }

    public int compareDefaite(Joueur o) {
        if(this.getMatchPerdu() > o.getMatchPerdu())
            return 1;
        else if(this.getMatchPerdu() < o.getMatchPerdu())
            return -1;
        else
            return 0;
    }

    public int compareMatch(Joueur o) {
        if(this.getMatchJoue() > o.getMatchJoue())
            return 1;
        else if(this.getMatchJoue() < o.getMatchJoue())
            return -1;
        else
            return 0;
    }

    public int compareMoyenne(Joueur o) {
        if(this.getScoreMoy() > o.getScoreMoy())
            return 1;
        else if(this.getScoreMoy() < o.getScoreMoy())
            return -1;
        else
            return 0;
    }

    public int compareTauxEchec(Joueur o) {
        if(this.getPourcentageTirRate() > o.getPourcentageTirRate())
            return 1;
        else if(this.getPourcentageTirRate() < o.getPourcentageTirRate())
            return -1;
        else
            return 0;
    }

}
