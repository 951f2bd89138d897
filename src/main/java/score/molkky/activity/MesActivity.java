/*
 * Abstract base for the app's screens. onCreate fixes a four-step order: initIHM binds views,
 * initVariable loads data, initAffichage fills the views and initActions attaches listeners;
 * subclasses depend on each step having run before the next. It also holds the shared request
 * codes, result code, intent extra keys and preference keys. It adds helpers to hide the keyboard,
 * downscale pictures and show an error with a vibration.
 */
package score.molkky.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MesActivity extends AppCompatActivity {

	public static final int MODE_NOUVEAU = 0;
	public static final int MODE_MODIFICATION = 1;

	public static String TAG = "skittles";
	public static final int INTENT_NOUVEAU_JEU = 1;
	public static final int INTENT_CLASSEMENT = 2;
	public static final int INTENT_INFO = 3;
	public static final int INTENT_HISTORIQUE = 4;
	public static final int INTENT_NOUVEAU_JOUEUR = 5;
	public static final int INTENT_MODIFIER_JOUEUR = 6;
	public static final int INTENT_STATS_JOUEUR = 7;
	public static final int INTENT_SUPPRIMER_JOUEUR = 8;
	public static final int INTENT_MODIFIER_EQUIPE = 9;
	public static final int INTENT_CHARGER_PHOTO = 10;
	public static final int INTENT_PRENDRE_PHOTO = 11;
	public static final int INTENT_IMPORTER_CONTACT = 12;
	public static final int INTENT_JOUER = 14;
	public static final int INTENT_RESULTAT = 15;
	public static final int REQUEST_CONTACT_PERMISSIONS = 16;
	public static final int REQUEST_CAMERA_PERMISSIONS = 17;
	public static final int REQUEST_FILE_PERMISSIONS = 18;

	// Notifer l'utilisateur de noter l'application
	public static final String PARAMETRES = "parametres"; // nom du fichier de préférences
	/**
	 * Keys inside the "parametres" preferences file; PARAMETRE_NOTE stores NOTE (0) or NON_NOTE
	 * (1) as defined in the main menu.
	 */
	public static final String PARAMETRE_NB_PARTIE = "F";
	public static final String PARAMETRE_NOTE = "G"; //vaut 0 si l'utilisateur a déja noté l'application
	/**
	 * Used as the divisor of the modulo in checkNote, so it must stay positive.
	 */
	public static int NB_PARTIE_AVANT_NOTE = 5; //nombre de parties terminées avant de demander de noter l'app

	/**
	 * RESULT_FIRST_USER is 1, so this is 3. Custom codes start from RESULT_FIRST_USER to stay
	 * clear of RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static int RESULT_REVANCHE = RESULT_FIRST_USER + 2;

	public static String EXTRA_ID_JOUEUR = "joueur_id";
	public static String EXTRA_ID_EQUIPE = "equipe_id";
	public static String EXTRA_ID_PARTIE = "partie_id";
	public static String EXTRA_MODE = "mode";


	/**
	 * Appelé lors de la création de l'activité
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass must run first so the activity is set up before the subclass steps touch
		// views.
		super.onCreate(savedInstanceState);
		this.initIHM();
		this.initVariable(savedInstanceState);
		this.initAffichage();
		this.initActions();
	}

	public abstract void initIHM();

	public abstract void initVariable(Bundle savedInstanceState);

	public abstract void initAffichage();

	public abstract void initActions();
	
	/** Cacher le clavier */
	public void cacherClavier() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to use, and nothing to hide.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * Decodes in two passes: the first reads only the size, and the second decodes with a sample
	 * factor equal to the smaller of width/newSize and height/newSize. For 4000x3000 with newSize
	 * 500 the factor is min(8, 6) = 6, which the decoder rounds down to 4, giving 1000x750. For
	 * 600x300 the factor is 0, which the decoder treats as 1. newSize 0 returns null.
	 */
	Bitmap scalePicture(String path, int newSize) {
        if (newSize == 0) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;

        if (height > newSize || width > newSize) {

            int scale = Math.min(width / newSize, height / newSize);

            // Decode bitmap with inSampleSize set
            bounds.inJustDecodeBounds = false;
            bounds.inSampleSize = scale;
            bounds.inPurgeable = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, bounds);

            // now read the exif tags and rotate it
            return ExifUtil.rotateBitmap(path, bmp);
        } else {
            // ne pas réduire l'image
            Bitmap bmp = BitmapFactory.decodeFile(path);
            return ExifUtil.rotateBitmap(path, bmp);
        }
    }

    /**
     * Larger bitmaps are forced to a newSize by newSize square without keeping the aspect ratio,
     * so 800x600 becomes 500x500. Smaller ones are returned as the same object, and newSize 0
     * returns null.
     */
    Bitmap scalePicture(Bitmap bmp, int newSize) {
        if (newSize == 0) return null;

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        if (height > newSize || width > newSize) {
            bmp = Bitmap.createScaledBitmap(bmp, newSize, newSize, false);
            return bmp;
        } else {
            // ne pas réduire l'image
            return bmp;
        }

    }

    /**
     * Shows a long toast centred on screen and vibrates for 300 ms.
     */
    public void afficherErreur(String msg) {
        Toast toast = Toast
                .makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

}
