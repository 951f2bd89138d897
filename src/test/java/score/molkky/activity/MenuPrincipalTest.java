/*
 * Robolectric tests of the main menu. They check that its buttons open their screens, that the
 * info message fits its dialog, that the rating prompt appears after the fifth finished game and
 * that the about screen closes. finirPartie plays out a finished game: it stores a game count in
 * the preferences, then returns RESULT_OK for the play request. The rating prompt then appears or
 * not according to that stored count.
 */
package score.molkky.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import score.molkky.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

    private ActivityMenuPrincipal lancer() {
        Context context = RuntimeEnvironment.getApplication();
        // Started with the package's launch intent, as from the home screen.
        Intent lanceur = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(ActivityMenuPrincipal.class, lanceur).setup().get();
    }

    private void finirPartie(ActivityMenuPrincipal menu, int nbParties) {
        // commit() writes synchronously, so the count is stored before the result arrives.
        menu.getSharedPreferences(MesActivity.PARAMETRES, Context.MODE_PRIVATE).edit()
                .putInt(MesActivity.PARAMETRE_NB_PARTIE, nbParties).commit();
        menu.findViewById(R.id.boutonJouer).performClick();
        Intent jouer = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The result has no data intent; RESULT_OK together with the stored count decides whether
        // the prompt shows.
        shadowOf(menu).receiveResult(jouer, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texte(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textViewText)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void lesQuatreBoutonsOuvrentLeursEcrans() {
        ActivityMenuPrincipal menu = lancer();
        int[] boutons = {R.id.boutonJouer, R.id.boutonClassement, R.id.boutonHistorique, R.id.boutonApropos};
        Class<?>[] ecrans = {ActivityNouvellePartie.class, ActivityClassement.class, ActivityHistorique.class, ActivityAPropos.class};
        for (int i = 0; i < boutons.length; i++) {
            menu.findViewById(boutons[i]).performClick();
            // getNextStartedActivity takes each launch in order, so each click is matched to its
            // own screen.
            assertEquals(ecrans[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        menu.findViewById(R.id.imageButtonInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.info), texte(ShadowDialog.getLatestDialog()));
        // the whole message fits in the room its TextView gets
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewText);
        assertTrue(message.getLayout().getHeight() <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
    }

    @Test
    public void laNoteEstDemandeeApresLaCinquiemePartie() {
        ActivityMenuPrincipal menu = lancer();
        // Four games bring no prompt; five bring the rating message.
        finirPartie(menu, 4);
        assertNull(ShadowDialog.getLatestDialog());

        finirPartie(menu, 5);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.msg_note), texte(note));

        // no store on this device: the user is told, and the prompt never comes back
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        note.findViewById(R.id.imageButtonOk).performClick();
        // With no store to handle the intent, the menu shows a toast and stores NOTE, so the
        // prompt counts as answered.
        assertEquals("Could not launch Play Store!", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityMenuPrincipal.NOTE, menu.getSharedPreferences(MesActivity.PARAMETRES, Context.MODE_PRIVATE)
                .getInt(MesActivity.PARAMETRE_NOTE, ActivityMenuPrincipal.NON_NOTE));
        finirPartie(menu, 10);
        // Ten games later the latest dialog is still the old one, so no new prompt appeared.
        assertTrue(ShadowDialog.getLatestDialog() == note);
    }

    @Test
    public void leStoreSOuvreQuandIlExiste() {
        ActivityMenuPrincipal menu = lancer();
        finirPartie(menu, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonOk).performClick();
        // Without activity checks the start is recorded, and its data is the store's market
        // details URI for the app.
        assertEquals("market://details?id=finnish.skittles", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void aProposSeFermeParSonBoutonRetourEtLaToucheRetour() {
        ActivityMenuPrincipal menu = lancer();
        menu.findViewById(R.id.boutonApropos).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        ActivityAPropos aPropos = Robolectric.buildActivity(ActivityAPropos.class, intent).setup().get();
        // Both the screen's own back button and the system back key finish it; a fresh instance is
        // built for the second check.
        aPropos.findViewById(R.id.imageButtonPrecedent).performClick();
        assertTrue(aPropos.isFinishing());

        aPropos = Robolectric.buildActivity(ActivityAPropos.class, intent).setup().get();
        aPropos.onBackPressed();
        assertTrue(aPropos.isFinishing());
    }
}
