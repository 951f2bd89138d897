/*
 * Opens the app's SQLite file and creates four tables on first use: players, finished games, their
 * teams and their players. The table and column names are public constants, which BddJoueurs
 * imports statically to build every query, so renaming one changes both the schema and the
 * queries. toText and toCalendar turn a game's date into the stored text and back, using the same
 * pattern and locale.
 */
package score.molkky.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Base de donnees de l'application : les joueurs et les parties terminees.
 * Une partie garde ses equipes dans l'ordre du classement, et chaque equipe ses joueurs avec leur
 * nom au moment de la partie, pour que l'historique survive au renommage ou a la suppression.
 */
public class MonSQLite extends SQLiteOpenHelper {

    private static final String NOM_BDD = "joueurs.db";
    /**
     * onUpgrade runs only when this number is higher than the version recorded in the existing
     * file.
     */
    private static final int VERSION_BDD = 1;

    public static final String TABLE_JOUEURS = "joueurs";
    /**
     * Every table uses this name for its primary key, which is why chargerHisto prefixes columns
     * with table aliases.
     */
    public static final String COL_ID = "id";
    public static final String COL_NOM = "nom";
    /**
     * COL_NOM and COL_SEXE are shared by the players table and the table of players in a game.
     */
    public static final String COL_SEXE = "sexe";
    public static final String COL_MATCH_JOUE = "match_joue";
    public static final String COL_MATCH_GAGNE = "match_gagne";
    public static final String COL_SCORE_TOT = "score_tot";
    public static final String COL_TIR_TOT = "tir_tot";
    public static final String COL_TIR_RATE = "tir_rate";
    public static final String COL_PHOTO = "photo";

    public static final String TABLE_PARTIES = "parties";
    public static final String COL_DATE = "date";
    public static final String COL_DUREE = "duree";
    public static final String COL_PAR_EQUIPE = "par_equipe";
    public static final String COL_TYPE_GAGE = "type_gage";

    public static final String TABLE_EQUIPES = "equipes_partie";
    public static final String COL_ID_PARTIE = "id_partie";
    /**
     * Used in both the teams and the players-in-a-game tables for the 0-based position: ranking
     * among teams, and order within a team.
     */
    public static final String COL_RANG = "rang";
    public static final String COL_COULEUR = "couleur";
    public static final String COL_SCORE = "score";
    public static final String COL_ETAT = "etat";

    public static final String TABLE_JOUEURS_PARTIE = "joueurs_partie";
    public static final String COL_ID_EQUIPE = "id_equipe";
    public static final String COL_ID_JOUEUR = "id_joueur";
    public static final String COL_SCORES = "scores";

    //Format du texte de la date d'une partie : il se trie comme les dates
    private static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";

    public MonSQLite(Context context) {
        super(context, NOM_BDD, null, VERSION_BDD);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted player, so a stored id
        // refers to at most one player.
        db.execSQL("CREATE TABLE " + TABLE_JOUEURS + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NOM + " TEXT NOT NULL, "
                + COL_SEXE + " INTEGER NOT NULL, "
                + COL_MATCH_JOUE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_MATCH_GAGNE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_SCORE_TOT + " INTEGER NOT NULL DEFAULT 0, "
                + COL_TIR_TOT + " INTEGER NOT NULL DEFAULT 0, "
                + COL_TIR_RATE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_PHOTO + " BLOB)");
        db.execSQL("CREATE TABLE " + TABLE_PARTIES + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_DATE + " TEXT NOT NULL, "
                + COL_DUREE + " INTEGER NOT NULL, "
                + COL_PAR_EQUIPE + " INTEGER NOT NULL, "
                + COL_TYPE_GAGE + " INTEGER NOT NULL)");
        // SQLite checks these REFERENCES only when foreign key enforcement is switched on for the
        // connection. The team name column is the one that may be NULL.
        db.execSQL("CREATE TABLE " + TABLE_EQUIPES + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ID_PARTIE + " INTEGER NOT NULL REFERENCES " + TABLE_PARTIES + "(" + COL_ID + "), "
                + COL_RANG + " INTEGER NOT NULL, "
                + COL_NOM + " TEXT, "
                + COL_COULEUR + " INTEGER NOT NULL, "
                + COL_SCORE + " INTEGER NOT NULL, "
                + COL_ETAT + " INTEGER NOT NULL)");
        // id_joueur n'a pas de cle etrangere : le joueur peut etre supprime, la partie reste.
        db.execSQL("CREATE TABLE " + TABLE_JOUEURS_PARTIE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ID_EQUIPE + " INTEGER NOT NULL REFERENCES " + TABLE_EQUIPES + "(" + COL_ID + "), "
                + COL_RANG + " INTEGER NOT NULL, "
                + COL_ID_JOUEUR + " INTEGER NOT NULL, "
                + COL_NOM + " TEXT NOT NULL, "
                + COL_SEXE + " INTEGER NOT NULL, "
                + COL_SCORES + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // une seule version pour l'instant
    }

    /** Texte enregistre pour la date d'une partie. */
    public static String toText(Calendar c) {
        // Locale.US keeps the digits ASCII whatever the device language is; the time is written in
        // the device's default time zone.
        return new SimpleDateFormat(FORMAT_DATE, Locale.US).format(c.getTime());
    }

    /** Relit une date ecrite par toText. */
    public static Calendar toCalendar(String texte) {
        // Parsing also uses the default time zone, so the text reads back as the same instant
        // while that zone is unchanged.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(FORMAT_DATE, Locale.US).parse(texte));
        } catch (ParseException e) {
            // The checked ParseException is turned into an unchecked exception that carries the
            // bad text.
            throw new IllegalArgumentException(texte, e);
        }
        return c;
    }
}
