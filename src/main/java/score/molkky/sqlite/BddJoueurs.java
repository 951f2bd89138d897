/*
 * Reads and writes the database described by MonSQLite. Stored players are loaded with their
 * statistics, and their photo is turned from a PNG blob back into a Bitmap. Names, sex and photo
 * are updated apart from the statistics. A finished game is written to three tables in one
 * transaction: the game row, then each team with its rank, then each player of that team with its
 * rank and its throws as text. getResultat reads the same rows back in rank order to rebuild a
 * Resultats, and chargerHisto returns a cursor over every game.
 */
package score.molkky.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import score.molkky.game.Equipe;
import score.molkky.game.Joueur;
import score.molkky.game.Resultats;

import static score.molkky.sqlite.MonSQLite.*;

/**
 * Acces aux joueurs enregistres et aux parties terminees.
 */
public class BddJoueurs {

    /**
     * cursorToJoueur reads these columns by position, so the order here and the indexes there must
     * change together.
     */
    private static final String[] COLONNES_JOUEUR = {COL_ID, COL_NOM, COL_SEXE, COL_MATCH_JOUE,
            COL_MATCH_GAGNE, COL_SCORE_TOT, COL_TIR_TOT, COL_TIR_RATE, COL_PHOTO};

    private final MonSQLite maBase;

    public BddJoueurs(Context context) {
        maBase = new MonSQLite(context);
    }

    /**
     * Called for every operation; the helper keeps one open database and returns it again, and
     * nothing here closes it.
     */
    private SQLiteDatabase getBdd() {
        return maBase.getWritableDatabase();
    }

    /**
     *      ******************** JOUEURS ********************
     */
    //Tous les joueurs, dans l'ordre de creation
    public ArrayList<Joueur> getJoueurs() {
        ArrayList<Joueur> joueurs = new ArrayList<>();
        // Ordering by the AUTOINCREMENT id gives creation order.
        Cursor c = getBdd().query(TABLE_JOUEURS, COLONNES_JOUEUR, null, null, null, null, COL_ID);
        while (c.moveToNext())
            joueurs.add(cursorToJoueur(c));
        c.close();
        return joueurs;
    }

    //Le joueur de cet id, null s'il n'existe pas
    public Joueur getJoueur(int id) {
        Cursor c = getBdd().query(TABLE_JOUEURS, COLONNES_JOUEUR, COL_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        // Only the first row is read; the id is the primary key, so there is at most one.
        Joueur joueur = c.moveToFirst() ? cursorToJoueur(c) : null;
        c.close();
        return joueur;
    }

    //Recharge le joueur depuis la base, sur place
    public void refreshJoueur(Joueur joueur) {
        Joueur lu = getJoueur(joueur.getID());
        // When the row no longer exists the object keeps all its current values; the id itself is
        // never changed.
        if (lu == null) return;
        joueur.setNom(lu.getNom());
        joueur.setSexe(lu.getSexe());
        joueur.setMatchJoue(lu.getMatchJoue());
        joueur.setMatchGagne(lu.getMatchGagne());
        joueur.setScoreTot(lu.getScoreTot());
        joueur.setTirTot(lu.getTirTot());
        joueur.setTirRate(lu.getTirRate());
        joueur.setBmp(lu.getBmp());
    }

    //Renvoie l'id du nouveau joueur
    public long insertJoueur(Joueur joueur) {
        // A new row gets both the identity columns and the statistics; insert returns -1 if the
        // row could not be written.
        ContentValues values = valeursJoueur(joueur);
        values.putAll(valeursStats(joueur));
        return getBdd().insert(TABLE_JOUEURS, null, values);
    }

    //Nom, sexe et photo
    public void updateJoueur(Joueur joueur) {
        // The statistics are left as they are; a null photo sets the column to NULL.
        getBdd().update(TABLE_JOUEURS, valeursJoueur(joueur), COL_ID + " = ?", new String[]{String.valueOf(joueur.getID())});
    }

    //Matchs joues et gagnes, score total, lancers et lancers rates
    public void updateStatsJoueur(Joueur joueur) {
        getBdd().update(TABLE_JOUEURS, valeursStats(joueur), COL_ID + " = ?", new String[]{String.valueOf(joueur.getID())});
    }

    private static ContentValues valeursJoueur(Joueur joueur) {
        ContentValues values = new ContentValues();
        values.put(COL_NOM, joueur.getNom());
        values.put(COL_SEXE, joueur.getSexe());
        // A player without a photo is stored with NULL in this column.
        values.put(COL_PHOTO, bitmapToPng(joueur.getBmp()));
        return values;
    }

    private static ContentValues valeursStats(Joueur joueur) {
        ContentValues values = new ContentValues();
        values.put(COL_MATCH_JOUE, joueur.getMatchJoue());
        values.put(COL_MATCH_GAGNE, joueur.getMatchGagne());
        values.put(COL_SCORE_TOT, joueur.getScoreTot());
        values.put(COL_TIR_TOT, joueur.getTirTot());
        values.put(COL_TIR_RATE, joueur.getTirRate());
        return values;
    }

    public boolean isNameExist(String nom) {
        // With SQLite's default comparison the match is exact and case-sensitive, so "Alice" does
        // not find "alice".
        return DatabaseUtils.queryNumEntries(getBdd(), TABLE_JOUEURS, COL_NOM + " = ?", new String[]{nom}) > 0;
    }

    //Les parties deja jouees gardent le nom du joueur
    public void supprimerJoueur(int id) {
        // No foreign key points to this table, so the delete succeeds even when saved games still
        // hold this id.
        getBdd().delete(TABLE_JOUEURS, COL_ID + " = ?", new String[]{String.valueOf(id)});
    }

    private Joueur cursorToJoueur(Cursor c) {
        // Index 8 is COL_PHOTO. The other indexes follow COLONNES_JOUEUR: name 1, id 0, then
        // columns 2 to 7 in order.
        byte[] photo = c.getBlob(8);
        Bitmap bmp = photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
        return new Joueur(c.getString(1), c.getInt(0), c.getInt(2), c.getInt(3), c.getInt(4),
                c.getInt(5), c.getInt(6), c.getInt(7), bmp);
    }

    private static byte[] bitmapToPng(Bitmap bmp) {
        if (bmp == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on it.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     *      ******************** PARTIES ********************
     */
    //Enregistre une partie terminee, equipes dans l'ordre du classement ; renvoie son id
    public long insertResultat(Resultats partie) {
        SQLiteDatabase db = getBdd();
        // If any insertOrThrow below throws, the finally block ends the transaction without
        // marking it successful, and none of this game's rows are kept.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // The date is written as text in a format that sorts like the dates, which
            // chargerHisto relies on for its ordering.
            values.put(COL_DATE, MonSQLite.toText(partie.getDate()));
            values.put(COL_DUREE, partie.getDureeDuJeu());
            values.put(COL_PAR_EQUIPE, partie.isParEquipe() ? 1 : 0);
            values.put(COL_TYPE_GAGE, partie.getTypeGage());
            long idPartie = db.insertOrThrow(TABLE_PARTIES, null, values);

            for (int i = 0; i < partie.getNbEquipe(); i++) {
                Equipe equipe = partie.getEquipe(i);
                values = new ContentValues();
                values.put(COL_ID_PARTIE, idPartie);
                // The rank is the index in Resultats, starting at 0, and getResultat orders by it
                // to restore the ranking.
                values.put(COL_RANG, i);
                values.put(COL_NOM, equipe.getName());
                values.put(COL_COULEUR, equipe.getColor());
                values.put(COL_SCORE, equipe.getScore());
                values.put(COL_ETAT, equipe.getEtat());
                // The new team id links the player rows below to this team.
                long idEquipe = db.insertOrThrow(TABLE_EQUIPES, null, values);

                for (int j = 0; j < equipe.getNbJoueurs(); j++) {
                    Joueur joueur = equipe.getJoueur(j);
                    values = new ContentValues();
                    values.put(COL_ID_EQUIPE, idEquipe);
                    values.put(COL_RANG, j);
                    values.put(COL_ID_JOUEUR, joueur.getID());
                    values.put(COL_NOM, joueur.getNom());
                    values.put(COL_SEXE, joueur.getSexe());
                    // The throws text is later split again by splitScores in getResultat.
                    values.put(COL_SCORES, joueur.parserScores());
                    db.insertOrThrow(TABLE_JOUEURS_PARTIE, null, values);
                }
            }
            db.setTransactionSuccessful();
            return idPartie;
        } finally {
            db.endTransaction();
        }
    }

    //Relit une partie enregistree, null si elle n'existe pas
    public Resultats getResultat(int id) {
        SQLiteDatabase db = getBdd();
        Cursor c = db.query(TABLE_PARTIES, new String[]{COL_DATE, COL_DUREE, COL_PAR_EQUIPE, COL_TYPE_GAGE},
                COL_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        // An unknown id closes the cursor and returns null before any team is read.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        String date = c.getString(0);
        int duree = c.getInt(1);
        boolean parEquipe = c.getInt(2) != 0;
        int typeGage = c.getInt(3);
        c.close();

        ArrayList<Equipe> classement = new ArrayList<>();
        Cursor ce = db.query(TABLE_EQUIPES, new String[]{COL_ID, COL_NOM, COL_COULEUR, COL_SCORE, COL_ETAT},
                COL_ID_PARTIE + " = ?", new String[]{String.valueOf(id)}, null, null, COL_RANG);
        while (ce.moveToNext()) {
            // The arguments are name, colour, score and state, in the order the query's columns 1
            // to 4 are read.
            Equipe equipe = new Equipe(ce.getString(1), ce.getInt(2), ce.getInt(3), ce.getInt(4));
            // One extra query runs for each team, selecting its players ordered by their rank
            // within the team.
            Cursor cj = db.query(TABLE_JOUEURS_PARTIE, new String[]{COL_ID_JOUEUR, COL_NOM, COL_SEXE, COL_SCORES},
                    COL_ID_EQUIPE + " = ?", new String[]{ce.getString(0)}, null, null, COL_RANG);
            while (cj.moveToNext()) {
                // Only the data saved with the game is restored: the statistics are zero and there
                // is no photo.
                Joueur joueur = new Joueur(cj.getString(1), cj.getInt(0), cj.getInt(2), 0, 0, 0, 0, 0, null);
                // splitScores("") leve une exception : un joueur sans lancer garde sa liste vide
                String scores = cj.getString(3);
                if (!scores.isEmpty())
                    joueur.splitScores(scores);
                equipe.ajouterJoueur(joueur);
            }
            cj.close();
            classement.add(equipe);
        }
        ce.close();

        // toCalendar throws IllegalArgumentException if the stored date text does not match the
        // format.
        return new Resultats(classement, MonSQLite.toCalendar(date), duree, parEquipe, typeGage);
    }

    //Colonnes : 0 id, 1 date (texte), 2 duree en ms, 3 nombre de joueurs ; la plus recente d'abord
    public Cursor chargerHisto() {
        // The LEFT JOINs keep a game without teams or players, with a count of 0, and COUNT of the
        // player id counts only real player rows. For example, two teams of two players give 4.
        // Games saved in the same second are ordered by the higher id first.
        return getBdd().rawQuery("SELECT p." + COL_ID + ", p." + COL_DATE + ", p." + COL_DUREE
                + ", COUNT(j." + COL_ID + ") FROM " + TABLE_PARTIES + " p"
                + " LEFT JOIN " + TABLE_EQUIPES + " e ON e." + COL_ID_PARTIE + " = p." + COL_ID
                + " LEFT JOIN " + TABLE_JOUEURS_PARTIE + " j ON j." + COL_ID_EQUIPE + " = e." + COL_ID
                + " GROUP BY p." + COL_ID
                + " ORDER BY p." + COL_DATE + " DESC, p." + COL_ID + " DESC", null);
    }
}
