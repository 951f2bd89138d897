/*
 * Robolectric tests of player management: creating a player from the new-game screen, taking the
 * photo from the camera, the gallery or a contact, editing, clearing stats and deleting.
 * Activities started for a result are captured with suivant and built from their intent with
 * ouvrir. Their result is handed back to the caller with receiveResult, after which grille checks
 * the refreshed player grid. Every outcome is also checked in BddJoueurs, opened on the same
 * application as the activities. Faux answers queries under both the media and contacts
 * authorities with one row taken from its static map.
 */
package score.molkky.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import score.molkky.R;
import score.molkky.game.Joueur;
import score.molkky.sqlite.BddJoueurs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoueursTest {

    /** Fournisseur factice (galerie, contacts) : chaque colonne demandee recoit sa valeur de V. */
    public static class Faux extends ContentProvider {
        /**
         * Shared by all instances, so the media and contacts providers created in the gallery test
         * answer from the same values; a column with no value put comes out null.
         */
        static final HashMap<String, Object> V = new HashMap<>();
        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort order, and returns a single row shaped by the
         * requested projection.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            Object[] ligne = new Object[p.length];
            for (int i = 0; i < p.length; i++) ligne[i] = V.get(p[i]);
            c.addRow(ligne);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    BddJoueurs bdd;

    @Before
    public void avant() {
        // AsyncTask work runs directly on the calling thread, so database loads finish before the
        // next line instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Opened on the application context, so it reads the rows the activities under test write.
        bdd = new BddJoueurs(RuntimeEnvironment.getApplication());
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void clic(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    static IntentForResult suivant(Activity a, int requete) {
        // Consumes the next start-for-result recorded by the shadow and fails if its request code
        // differs.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requete, r.requestCode);
        return r;
    }

    /** Clique un bouton du menu (MenuPhoto ou MenuJoueur) ouvert par l'activite. */
    static void menu(Activity a, int bouton) {
        // Drains the looper so the menu fragment's transaction is committed before the fragment is
        // looked up.
        idle();
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("menu")).getView().findViewById(bouton).performClick();
        idle();
    }

    static String textes(View v) {
        // A TextView, EditText included, contributes its text plus a newline; groups are walked
        // depth first, and other views add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        String s = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += textes(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static ActivityNouvellePartie jouer() {
        // Started without an intent; the grid loads the players already in the database.
        ActivityNouvellePartie np = Robolectric.buildActivity(ActivityNouvellePartie.class).setup().get();
        idle();
        return np;
    }

    /** L'ecran que l'activite a lance pour un resultat, demarre avec son intent. */
    static <T extends Activity> T ouvrir(Class<T> c, IntentForResult r) {
        return Robolectric.buildActivity(c, r.intent).setup().get();
    }

    static ActivityEditerJoueur nouveau() {
        // Opens the editor directly with the mode extra set to 0, for tests that do not go through
        // the new-game screen.
        return Robolectric.buildActivity(ActivityEditerJoueur.class, new Intent().putExtra(MesActivity.EXTRA_MODE, 0)).setup().get();
    }

    static void nommer(Activity a, String nom) { ((EditText) a.findViewById(R.id.editTextName)).setText(nom); }

    /**
     * Drains the looper first so that a pending reload of the grid is shown.
     */
    static String grille(ActivityNouvellePartie np) { idle(); return textes(np.findViewById(R.id.gridViewJoueurs)); }

    static void refuse(ActivityEditerJoueur ed, int message) {
        // Pressing OK with invalid input must show the given toast and leave the editor open.
        clic(ed, R.id.imageButtonOk);
        assertEquals(ed.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
    }

    static void permettre(String... p) { shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p); }

    /**
     * Stores a player with fixed counters, which the stats test reads back as 4 games played, 3
     * lost, 3.0 points per throw and 20.0 % missed; returns the new row id.
     */
    int ajouter(String nom, Bitmap bmp) { return (int) bdd.insertJoueur(new Joueur(nom, -1, 1, 4, 1, 30, 10, 2, bmp)); }

    @Test
    public void creerJoueurAvecPhotoPrise() {
        ActivityNouvellePartie np = jouer();
        clic(np, R.id.imageButtonAjoutJoueur);
        // Request code 5 is the add-player request.
        IntentForResult r = suivant(np, 5);
        ActivityEditerJoueur ed = ouvrir(ActivityEditerJoueur.class, r);
        // An empty name is refused and nothing is written.
        refuse(ed, R.string.toast_nom_joueur_vide);
        assertTrue(bdd.getJoueurs().isEmpty());

        nommer(ed, "Alice");
        clic(ed, R.id.radioFemale);
        // Both the camera feature and the CAMERA permission are granted so the photo menu can take
        // a picture.
        shadowOf(ed.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        permettre(Manifest.permission.CAMERA);
        clic(ed, R.id.imageViewPlayerPhoto);
        menu(ed, R.id.imageButtonPrendre);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // Request code 11 is the camera capture; its result carries a 300 by 200 bitmap under
        // "data".
        shadowOf(ed).receiveResult(suivant(ed, 11).intent, Activity.RESULT_OK, photo);
        clic(ed, R.id.imageButtonOk);

        assertTrue(ed.isFinishing());
        Joueur j = bdd.getJoueurs().get(0);
        assertEquals("Alice", j.getNom());
        assertEquals(0, j.getSexe());
        // The saved photo is scaled down: the 300-pixel-wide capture is stored 120 pixels wide.
        assertEquals(120, j.getBmp().getWidth());
        // Handing the editor's result back makes the new-game screen show the new player.
        shadowOf(np).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
        assertTrue(grille(np).contains("Alice"));

        ed = nouveau();
        nommer(ed, "Alice");
        // A second player named Alice is refused, and the table keeps its single row.
        refuse(ed, R.string.toast_nom_joueur_existe_deja);
        assertEquals(1, bdd.getJoueurs().size());
    }

    @Test
    // LEGACY : en NATIVE, BitmapFactory.decodeFile demande --add-opens java.base/java.io
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void creerJoueurDepuisGalerieEtContact() throws Exception {
        // JPEG 40x20 marque "tourne de 90 degres"
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        // The image is written first; its EXIF orientation is then set to a 90-degree turn, so the
        // gallery import has to rotate it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // _data gives the gallery file path; display_name, photo_id and data15 give the contact's
        // name and photo, a 50 by 30 PNG.
        Faux.V.put("_data", f.getPath());
        Faux.V.put("display_name", "Bob");
        Faux.V.put("photo_id", 3);
        Faux.V.put("data15", png.toByteArray());
        // One Faux instance is registered per authority, so both gallery and contact URIs resolve
        // to it.
        Robolectric.buildContentProvider(Faux.class).create("media");
        Robolectric.buildContentProvider(Faux.class).create("com.android.contacts");
        permettre(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);

        ActivityEditerJoueur ed = nouveau();
        nommer(ed, "Alice");
        clic(ed, R.id.imageViewPlayerPhoto);
        menu(ed, R.id.imageButtonCharger);
        // Request code 10 is the gallery pick, and the URI points at the media authority.
        shadowOf(ed).receiveResult(suivant(ed, 10).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        clic(ed, R.id.imageButtonOk);
        Bitmap b = bdd.getJoueurs().get(0).getBmp();
        // The 40 by 20 image comes back 20 by 40, so the EXIF rotation was applied.
        assertEquals(20, b.getWidth());
        assertEquals(40, b.getHeight());

        ed = nouveau();
        // No name is typed here: request code 12 is the contact pick, and the name comes from
        // display_name.
        clic(ed, R.id.buttonImporter);
        shadowOf(ed).receiveResult(suivant(ed, 12).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        clic(ed, R.id.imageButtonOk);
        // Read as the second row, after Alice from the gallery step.
        Joueur j = bdd.getJoueurs().get(1);
        assertEquals("Bob", j.getNom());
        // The contact photo keeps the PNG's 50-pixel width.
        assertEquals(50, j.getBmp().getWidth());
    }

    @Test
    public void modifierJoueur() {
        int id = ajouter("Alice", Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888));
        ajouter("Bob", null);
        ActivityNouvellePartie np = jouer();
        // A long click on the first player opens the player menu; request code 6 is the edit.
        np.onLongClickJoueur(0, 0, 0);
        menu(np, R.id.imageButtonEditer);
        IntentForResult r = suivant(np, 6);
        ActivityEditerJoueur ed = ouvrir(ActivityEditerJoueur.class, r);
        nommer(ed, "Bob");
        // Renaming to another existing player's name is refused.
        refuse(ed, R.string.toast_nom_joueur_existe_deja);

        nommer(ed, "Carole");
        clic(ed, R.id.radioFemale);
        clic(ed, R.id.imageButtonOk);
        Joueur j = bdd.getJoueur(id);
        assertEquals("Carole", j.getNom());
        assertEquals(0, j.getSexe());
        // Editing keeps the stored photo and the match counter while the name and sex change.
        assertEquals(50, j.getBmp().getWidth());
        assertEquals(4, j.getMatchJoue());
        shadowOf(np).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
        assertTrue(grille(np).contains("Carole"));
    }

    @Test
    public void statsJoueurEffacees() {
        int id = ajouter("Alice", null);
        ActivityNouvellePartie np = jouer();
        np.onLongClickJoueur(0, 0, 0);
        menu(np, R.id.imageButtonStats);
        // Request code 7 opens the stats screen.
        ActivityStatsJoueur st = ouvrir(ActivityStatsJoueur.class, suivant(np, 7));
        String stats = textes(st.findViewById(R.id.textViewStats));
        assertTrue(stats, stats.contains("jouées : 4") && stats.contains("perdues : 3")
                && stats.contains("lancer : 3.0") && stats.contains("ratés : 20.0 %"));

        clic(st, R.id.imageButtonEffacer);
        // Confirming the clear dialog zeroes every counter in the database, and the screen then
        // shows 0 games.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonOk).performClick();
        Joueur j = bdd.getJoueur(id);
        assertEquals("0 0 0 0 0", j.getMatchJoue() + " " + j.getMatchGagne() + " " + j.getScoreTot()
                + " " + j.getTirTot() + " " + j.getTirRate());
        assertTrue(textes(st.findViewById(R.id.textViewStats)).contains("jouées : 0"));
    }

    @Test
    public void supprimerJoueur() {
        int id = ajouter("Alice", null);
        ajouter("Bob", null);
        ActivityNouvellePartie np = jouer();
        assertTrue(grille(np).contains("Alice"));
        np.onLongClickJoueur(0, 0, 0);
        menu(np, R.id.imageButtonSupprimer);
        // Request code 8 opens the delete confirmation, which names the player.
        IntentForResult r = suivant(np, 8);
        ActivitySupprimerJoueur sup = ouvrir(ActivitySupprimerJoueur.class, r);
        assertEquals("Supprimer le joueur Alice ?", ((TextView) sup.findViewById(R.id.textViewText)).getText().toString());
        clic(sup, R.id.imageButtonOk);

        // Confirming removes the row, so getJoueur returns null.
        assertNull(bdd.getJoueur(id));
        // Returning the result reloads the grid without Alice, while Bob stays.
        shadowOf(np).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(sup).getResultIntent());
        String g = grille(np);
        assertFalse(g.contains("Alice"));
        assertTrue(g.contains("Bob"));
    }
}
