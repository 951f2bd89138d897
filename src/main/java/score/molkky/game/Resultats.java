/*
 * Builds an end-of-game summary: the ranked team list, date, duration, team-mode flag, type value,
 * and the best and worst players by current-game average. The Jeu constructor copies and sorts the
 * teams so index 0 is read as the winner, then scans each team's best and worst player. The other
 * constructor uses the list as given and computes neither player, so the name getters return ""
 * until the trouver methods are called.
 */
package score.molkky.game;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class Resultats {

    private Calendar date;
    public ArrayList<Equipe> classement = new ArrayList<>();
    private long dureeDuJeu;
    private Joueur leZappeur;
    private Joueur leSnipper;
    private Joueur lePlusFort;
    private Joueur lePlusNul;
    private Joueur lePrecis;
    private Joueur leBoulet;
    private Joueur joueurDuMatch;
    private boolean parEquipe;
    private int typeGage;



    /**
     * The list is stored as passed, neither copied nor sorted.
     */
    public Resultats(ArrayList<Equipe> lesEquipes, Calendar d, int timeDeJeu, boolean parEquipe, int typeGage) {
        classement = lesEquipes;
        date = d;
        dureeDuJeu = timeDeJeu;
        this.parEquipe = parEquipe;
        this.typeGage = typeGage;
    }

    public Resultats(Jeu jeu) {
        date = jeu.getDate();
        parEquipe = jeu.isParEquipe();
        // Shallow clone: sorting leaves the game's own list order untouched, but the Equipe
        // objects are shared.
        classement = (ArrayList<Equipe>) jeu.getLesEquipes().clone();
        Collections.sort(classement);
        dureeDuJeu = jeu.getDuree();
        typeGage = jeu.getTypeGage();

        trouverJoueurLePlusFort();
        trouverJoueurLePlusNul();

    }

    /********************
     * Getter et setter *
     *******************/

    public boolean isParEquipe() {
        return parEquipe;
    }

    public int getTypeGage() {
        return typeGage;
    }

    public Calendar getDate() {
        return date;
    }

    public long getDureeDuJeu() {
        return dureeDuJeu;
    }

    public Equipe getEquipe(int i){
        return classement.get(i);
    }

    public int getNbEquipe(){return classement.size();}

    /**
     * In team mode it returns the top team's name; otherwise it returns the first player of the
     * top-ranked team.
     */
    public String getVainqueur(){
        if(parEquipe)
            return classement.get(0).getName();
        return classement.get(0).getJoueur(0).getNom();
    }

    /**
     * Strict > keeps the earlier candidate on ties. The current value is not cleared first, so a
     * repeated call compares against the previous result.
     */
    public void trouverJoueurLePlusFort(){

        for(Equipe e : classement){
            Joueur tmp = e.getJoueurLePlusFort();
            if(lePlusFort == null)
                lePlusFort = tmp;
            else if(tmp.getScoreMoyPartie() > lePlusFort.getScoreMoyPartie()){
                lePlusFort = tmp;
            }
        }
    }

    public void trouverJoueurLePlusNul(){

        for(Equipe e : classement){
            Joueur tmp = e.getJoueurLePlusNul();
            if(lePlusNul == null)
                lePlusNul = tmp;
            else if(tmp.getScoreMoyPartie() <= lePlusNul.getScoreMoyPartie()){
                lePlusNul = tmp;
            }
        }
    }

    /**
     * Truncates milliseconds to whole minutes: 119999 gives 1, and anything under 60000 gives
     * "<1".
     */
    public String getDureeDeJeuEnMinutes(){

        int min = (int)(dureeDuJeu/1000/60);

        if(min > 0)
            return String.valueOf(min);

        return "<1";
    }

    public String getNomJoueurLePlusFort(){
        if(lePlusFort != null)
            return lePlusFort.getNom();

        return "";
    }

    public String getNomJoueurLePlusNul(){
        if(lePlusNul != null)
            return lePlusNul.getNom();

        return "";
    }

}
